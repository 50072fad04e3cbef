/*
 * Reads a start and an end coordinate from the "car" preferences and shows the straight-line
 * distance between them in a text row. Below the text, a map draws a line and a marker at each
 * point. The layout is built in code, with the map taking the remaining height. This activity
 * forwards its own lifecycle callbacks, from onCreate through onDestroy, to the MapView.
 */
package app.melledor.com.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.Arrays;

/**
 * 步行到上车点：从首次定位点（t_stepGpsStartLat/Lng）到上车点（t_stepGpsEndLat/Lng）画线并显示距离
 */
public class WalkRouteCalculateActivity extends Activity {
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
        // Missing keys default to "0", and parse turns strings it cannot read into 0, so a point
        // that was never saved lands at latitude 0, longitude 0.
        final LatLng start = new LatLng(parse(sp.getString("t_stepGpsStartLat", "0")), parse(sp.getString("t_stepGpsStartLng", "0")));
        final LatLng end = new LatLng(parse(sp.getString("t_stepGpsEndLat", "0")), parse(sp.getString("t_stepGpsEndLng", "0")));

        float[] result = new float[1];
        // result[0] receives the distance in metres.
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, result);
        TextView distanceTv = new TextView(this);
        distanceTv.setGravity(Gravity.CENTER);
        distanceTv.setPadding(0, 30, 0, 30);
        distanceTv.setTextSize(16);
        // Under 1000 metres the text shows whole metres, so 742.6 becomes 743. From 1000 on it
        // shows kilometres with one decimal, so 1530 becomes 1.5.
        distanceTv.setText(result[0] < 1000 ? "步行距离约" + Math.round(result[0]) + "米"
                : String.format("步行距离约%.1f公里", result[0] / 1000));

        mMapView = new MapView(this, null);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(distanceTv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height 0 with weight 1 gives the map all the space left below the text.
        root.addView(mMapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The MapView gets its onCreate call before its map is read and drawn on.
        mMapView.onCreate(savedInstanceState);
        final AMap aMap = mMapView.getMap();
        aMap.addPolyline(new PolylineOptions().addAll(Arrays.asList(start, end)).width(12));
        aMap.addMarker(new MarkerOptions().position(start));
        aMap.addMarker(new MarkerOptions().position(end));
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The camera is fitted to both points only once the map has loaded, with 100 as
                // the padding around them.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(start, end), 100));
            }
        });
    }

    /**
     * Any parse failure, including a null string, yields 0 instead of an exception.
     */
    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call reaches the map after the activity's own handling.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
