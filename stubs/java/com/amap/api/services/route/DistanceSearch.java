/*
 * Stand-in for AMap's DistanceSearch (the SDK asks Gaode's servers): from each origin to the
 * destination, the straight-line metres and the seconds at RouteSearch's assumed speed, answered
 * on the main looper with code 1000, or 1901 with no result when a point is missing.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DistanceSearch {
    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult result, int errorCode);
    }

    public static class DistanceQuery {
        private List<LatLonPoint> origins = new ArrayList<>();
        private LatLonPoint destination;

        public void setOrigins(List<LatLonPoint> origins) {
            this.origins = origins;
        }

        public List<LatLonPoint> getOrigins() {
            return origins;
        }

        public void setDestination(LatLonPoint destination) {
            this.destination = destination;
        }

        public LatLonPoint getDestination() {
            return destination;
        }

        // 0 straight, 1 driving: both are the straight line here.
        public void setType(int type) {
        }
    }

    private OnDistanceSearchListener listener;

    public DistanceSearch(Context context) {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRouteDistanceAsyn(DistanceQuery query) {
        DistanceResult result = measure(query);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onDistanceSearched(result, result == null ? RouteSearch.INVALID_PARAMETER : 1000);
            }
        });
    }

    private static DistanceResult measure(DistanceQuery query) {
        if (query.getOrigins() == null || query.getOrigins().contains(null) || query.getDestination() == null) {
            return null;
        }
        List<DistanceItem> items = new ArrayList<>();
        for (LatLonPoint origin : query.getOrigins()) {
            float metres = RouteSearch.metres(origin, query.getDestination());
            items.add(new DistanceItem(metres, (float) (metres / RouteSearch.METRES_PER_SECOND)));
        }
        return new DistanceResult(query, items);
    }
}
