/*
 * Declares an empty class in this package with no fields or methods.
 */
package com.zalmetec.sunny.module.charge.adapter;

public class InfoWinAdapter {}
