/*
 * Stand-in for AMap's UiSettings: the on-map controls, which this map doesn't draw, so turning
 * them on or off changes nothing.
 */
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
