/*
 * Stand-in for AMap's TranslateAnimation: moves a marker towards a target point.
 */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Sets the marker at once to where AMap's animation would end, not over time.
 */
public class TranslateAnimation extends Animation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }

    @Override
    public void applyTo(Marker marker) {
        float f = end();
        if (f != 0) {
            LatLng from = marker.getPosition();
            marker.setPosition(new LatLng(from.latitude + (target.latitude - from.latitude) * f,
                    from.longitude + (target.longitude - from.longitude) * f));
        }
    }
}
