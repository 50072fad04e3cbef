/*
 * Stand-in for AMap's GeocodeSearch (the SDK asks Gaode's servers). Reverse geocoding hands on to
 * android.location.Geocoder and answers on the main looper: 1000 with the first address (none
 * when the Geocoder knows none), or 1804 when the Geocoder can't be reached.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Geocoder geocoder;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        geocoder = new Geocoder(context);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            RegeocodeAddress address = null;
            int code = 1000;
            try {
                List<Address> found = geocoder.getFromLocation(
                        query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = new RegeocodeAddress(found.get(0));
                }
            } catch (IOException e) {
                code = 1804;
            }
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(address), code);
            }
        });
    }
}
