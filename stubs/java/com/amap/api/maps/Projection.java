/*
 * Stand-in for AMap's Projection: web-mercator mapping between the camera and the view's
 * pixels, 256 px for the world at zoom 0, the camera target at the view's centre.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;
    private final View view;

    Projection(AMap map, View view) {
        this.map = map;
        this.view = view;
    }

    /**
     * Tilt and bearing are left out of this mapping, whereas the SDK's projection follows a
     * rotated or tilted camera.
     */
    public Point toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        double s = scale(c.zoom);
        return new Point((int) Math.round(view.getWidth() / 2.0 + (x(latLng.longitude) - x(c.target.longitude)) * s),
                (int) Math.round(view.getHeight() / 2.0 + (y(latLng.latitude) - y(c.target.latitude)) * s));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition c = map.getCameraPosition();
        double s = scale(c.zoom);
        double px = x(c.target.longitude) + (point.x - view.getWidth() / 2.0) / s;
        double py = y(c.target.latitude) + (point.y - view.getHeight() / 2.0) / s;
        return new LatLng(latitude(py), px * 360 - 180);
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    static double scale(float zoom) {
        return 256 * Math.pow(2, zoom);
    }
}
