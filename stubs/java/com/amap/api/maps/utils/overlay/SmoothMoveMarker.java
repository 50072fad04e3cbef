/*
 * Stand-in for AMap's SmoothMoveMarker: a marker that steps along its points, one at a time on
 * the main looper, so the whole walk takes the total duration.
 */
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Jumps the marker from point to point, each jump after an equal share of the total time (10 s
 * over five points gives 2500 ms per jump), where AMap's glides along the line.
 */
public class SmoothMoveMarker {
    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BitmapDescriptor descriptor;
    private List<LatLng> points = new ArrayList<>();
    private long totalMillis;
    private Marker marker;
    private int next;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            marker.setPosition(points.get(next++));
            if (next < points.size()) {
                handler.postDelayed(this, stepMillis());
            }
        }
    };

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setPoints(List<LatLng> points) {
        handler.removeCallbacks(step);
        this.points = new ArrayList<>(points);
        if (points.isEmpty()) {
            return;
        }
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor));
        } else {
            marker.setPosition(points.get(0));
        }
    }

    /** In seconds. */
    public void setTotalDuration(int seconds) {
        totalMillis = seconds * 1000L;
    }

    public void startSmoothMove() {
        handler.removeCallbacks(step);
        next = 1;
        if (marker != null && points.size() > 1) {
            handler.postDelayed(step, stepMillis());
        }
    }

    public void destroy() {
        handler.removeCallbacks(step);
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    private long stepMillis() {
        return totalMillis / (points.size() - 1);
    }
}
