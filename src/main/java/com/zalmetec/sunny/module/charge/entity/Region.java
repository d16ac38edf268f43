/*
 * Declares Region as a FilterEntity subtype that adds no members.
 */
package com.zalmetec.sunny.module.charge.entity;

public class Region extends FilterEntity {
	

}
