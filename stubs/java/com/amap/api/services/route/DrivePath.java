/*
 * Stand-in for AMap's DrivePath: one step per straight leg between its points, the length in
 * metres and the duration in seconds.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps = new ArrayList<>();
    private float distance;

    DrivePath(List<LatLonPoint> points) {
        for (int i = 1; i < points.size(); i++) {
            steps.add(new DriveStep(Arrays.asList(points.get(i - 1), points.get(i))));
            distance += RouteSearch.metres(points.get(i - 1), points.get(i));
        }
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return Math.round(distance / RouteSearch.METRES_PER_SECOND);
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
