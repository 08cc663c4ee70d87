/*
 * Declares one permission name string constant.
 */
package com.readystatesoftware;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="ua.renlalix.suncitynew.permission.MAPS_RECEIVE";
  }
}
