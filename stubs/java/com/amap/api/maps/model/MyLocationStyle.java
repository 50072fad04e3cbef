/*
 * Stand-in for AMap's MyLocationStyle: the look of the location layer, which isn't drawn.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public MyLocationStyle interval(long interval) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
