/*
 * Holds the permission name string declared for JPush messages.
 */
package com.zalmetec.sunny;

public final class Manifest {
  public static final class permission {
    /**
     * Permission required for JPush.
     */
    public static final String JPUSH_MESSAGE="com.zalmetec.sunny.permission.JPUSH_MESSAGE";
  }
}
