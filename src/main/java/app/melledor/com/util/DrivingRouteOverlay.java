/*
 * Draws one driving route on an AMap: addToMap gathers the start point, every step's polyline
 * points and the end point into mLatLngsOfPath, draws them as a single polyline, and adds markers
 * for start, end, each step's first point and any through points. The markers and polylines it
 * creates are kept in lists so removeFromMap can take them off the map again, and zoomToSpan fits
 * the camera to the gathered points. The two setters take effect only if called before addToMap.
 */
package app.melledor.com.util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：整条路线画成一条线，起点终点加标记，可选每段的节点标记
 */
public class DrivingRouteOverlay {
    private final AMap mAMap;
    private final DrivePath mDrivePath;
    private final LatLng mStartPoint, mEndPoint;
    private final List<LatLonPoint> mThroughPoints;
    private boolean mNodeIconVisible = true;
    private boolean mIsColorfulline;
    /**
     * Holds only items this overlay added; removeFromMap removes each from the map and then
     * empties both lists.
     */
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    // 路线上的全部点（起点、各段的点、终点），addToMap 时填充
    public List<LatLng> mLatLngsOfPath = new ArrayList<>();

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        mAMap = amap;
        mDrivePath = path;
        // Start and end are converted once here; a null point would throw in toLatLng.
        mStartPoint = toLatLng(start);
        mEndPoint = toLatLng(end);
        mThroughPoints = throughPointList;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public void setNodeIconVisibility(boolean visible) {
        mNodeIconVisible = visible;
    }

    public void setIsColorfulline(boolean colorful) {
        mIsColorfulline = colorful;
    }

    public void addToMap() {
        // A fresh list each call keeps points from doubling, but markers and the line from an
        // earlier call stay shown, so call removeFromMap before drawing again.
        mLatLngsOfPath = new ArrayList<>();
        addPathPoint(mStartPoint);
        for (DriveStep step : mDrivePath.getSteps()) {
            List<LatLonPoint> points = step.getPolyline();
            // A node marker goes on the first point of each non-empty step; a step with no points
            // adds neither a marker nor path points.
            if (mNodeIconVisible && !points.isEmpty()) {
                mMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(points.get(0)))));
            }
            for (LatLonPoint point : points) {
                addPathPoint(toLatLng(point));
            }
        }
        addPathPoint(mEndPoint);
        // 没有路况数据，彩色线以渐变线表示
        mPolylines.add(mAMap.addPolyline(new PolylineOptions().addAll(mLatLngsOfPath).width(18)
                .useGradient(mIsColorfulline)));
        // Start and end markers are added after the line.
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mStartPoint)));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mEndPoint)));
        // Through points only get markers; they are not added to the path list.
        if (mThroughPoints != null) {
            for (LatLonPoint point : mThroughPoints) {
                mMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(point))));
            }
        }
    }

    // 起点、终点总在其中（相同也保留），所以至少两个点
    private void addPathPoint(LatLng point) {
        mLatLngsOfPath.add(point);
    }

    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        for (Polyline polyline : mPolylines) {
            polyline.remove();
        }
        mMarkers.clear();
        mPolylines.clear();
    }

    /**
     * 镜头移到能看到整条路线
     */
    public void zoomToSpan() {
        // Copies the path and adds start and end again, so the bounds cover both even if addToMap
        // was never called.
        List<LatLng> points = new ArrayList<>(mLatLngsOfPath);
        points.add(mStartPoint);
        points.add(mEndPoint);
        // Extremes start at the opposite limits so the first point sets all four; e.g. points (30,
        // 120) and (31, 121) give the box from (30, 120) to (31, 121).
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : points) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        LatLngBounds bounds = new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
        // 50 is the padding in pixels kept around the bounds.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
    }
}
