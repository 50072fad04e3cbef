/*
 * Stand-in for AMap's Marker. A marker set by pixels stays on that spot of the screen while the
 * camera moves, so its position is read through the projection; animations apply at once.
 */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.animation.Animation;

import java.util.List;

/**
 * Animations apply at once here: startAnimation sets the end state right away, where AMap's marker
 * animations play out over their set duration.
 */
public final class Marker {
    private final List<Marker> layer;
    private final Projection projection;
    private LatLng position;
    private Point pixels;
    private float rotateAngle;
    private float alpha = 1f;
    private Animation animation;

    public Marker(MarkerOptions options, List<Marker> layer, Projection projection) {
        this.layer = layer;
        this.projection = projection;
        position = options.position;
    }

    public LatLng getPosition() {
        return pixels != null ? projection.fromScreenLocation(pixels) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        animation.applyTo(this);
        return true;
    }

    public void remove() {
        layer.remove(this);
    }
}
