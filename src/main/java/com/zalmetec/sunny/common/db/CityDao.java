/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalmetec.sunny.common.db;

public class CityDao {
}
