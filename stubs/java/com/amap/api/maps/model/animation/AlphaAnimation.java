/*
 * Stand-in for AMap's AlphaAnimation: fades a marker from one alpha to another.
 */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

public class AlphaAnimation extends Animation {
    private final float from;
    private final float to;

    public AlphaAnimation(float from, float to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public void applyTo(Marker marker) {
        marker.setAlpha(from + (to - from) * end());
    }
}
