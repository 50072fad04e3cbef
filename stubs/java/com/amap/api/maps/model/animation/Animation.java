/*
 * Stand-in for AMap's marker Animation. It applies at once: the marker is left as the run would
 * leave it, at the interpolation of the end (1 when no interpolator is set).
 */
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.Marker;

public abstract class Animation {
    private Interpolator interpolator;

    public void setDuration(long duration) {
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    float end() {
        return interpolator == null ? 1f : interpolator.getInterpolation(1f);
    }

    public abstract void applyTo(Marker marker);
}
