/*
 * Stand-in for AMap's AMapLocation: an Android Location with AMap's error code
 * (0 located, 12 no location permission, 13 no location known).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;

    AMapLocation(Location location, int errorCode) {
        super(location != null ? location : new Location("lbs"));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
