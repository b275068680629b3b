/*
 * Holds the app-specific location service permission name as a string constant.
 */
package com.fenvetix.hicard;

public final class Manifest {
   public static final class permission {
    public static final String hicard="android.permission.BAIDU_LOCATION_SERVICE.com.fenvetix.hicard";
  }
}
