/*
 * Stand-in for AMap's RegeocodeQuery: the point to name, the search radius and the point's kind.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    // The Geocoder takes no radius and the points are already in its coordinates.
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
