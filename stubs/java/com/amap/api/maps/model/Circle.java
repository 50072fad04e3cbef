/*
 * Stand-in for AMap's Circle: a circle kept on the map, radius in metres.
 */
package com.amap.api.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> layer;
    private volatile LatLng center;
    private volatile double radius;

    public Circle(CircleOptions options, List<Circle> layer) {
        this.layer = layer;
        center = options.center;
        radius = options.radius;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void remove() {
        layer.remove(this);
    }
}
