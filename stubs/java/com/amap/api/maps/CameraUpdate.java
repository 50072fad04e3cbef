/*
 * Stand-in for AMap's CameraUpdate: the camera position an update leads to.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition from, int width, int height) {
        if (position != null) {
            return position;
        }
        if (bounds == null) {
            return new CameraPosition(target, Float.isNaN(zoom) ? from.zoom : zoom, from.tilt, from.bearing);
        }
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        double dx = Projection.x(ne.longitude) - Projection.x(sw.longitude);
        double dy = Projection.y(sw.latitude) - Projection.y(ne.latitude);
        double fit = Math.min(Math.max(1, width - 2 * padding) / dx, Math.max(1, height - 2 * padding) / dy) / 256;
        float z = (float) Math.max(3, Math.min(20, Math.log(fit) / Math.log(2)));
        double cy = (Projection.y(sw.latitude) + Projection.y(ne.latitude)) / 2;
        LatLng centre = new LatLng(Projection.latitude(cy), (sw.longitude + ne.longitude) / 2);
        return new CameraPosition(centre, z, from.tilt, from.bearing);
    }
}
