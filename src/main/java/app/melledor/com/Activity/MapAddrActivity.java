package app.melledor.com.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.melledor.com.MainActivity;
import app.melledor.com.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 地图选点：地图中心点逆地理编码得到地址，按 addrType（start_id / end_id / changeAddr）写回 MainActivity
 */
public class MapAddrActivity extends Activity implements View.OnClickListener,
        AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    private MapView mapView;
    private AMap aMap;
    private GeocodeSearch geocoderSearch;
    private TextView m_addrTv;
    private String m_addr = "";
    private String m_addrType, m_pre;
    private double m_lat, m_lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_addr);

        m_addrTv = (TextView) findViewById(R.id.map_addr_tv_id);
        findViewById(R.id.backid).setOnClickListener(this);
        findViewById(R.id.m_do_btn_id).setOnClickListener(this);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(this);

        // 地图初始中心：本类型已选的点，否则首页地图中心，否则定位点
        SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
        m_addrType = sp.getString("addrType", "");
        m_pre = m_addrType.equals("end_id") ? "t_end_map_" : m_addrType.equals("changeAddr") ? "t_addr_map_" : "t_start_map_";
        String[][] keys = {{m_pre + "lat", m_pre + "lng"}, {"t_current_map_lat", "t_current_map_lng"}, {"t_currentLatStr", "t_currentLngStr"}};
        for (String[] k : keys) {
            String lat = sp.getString(k[0], ""), lng = sp.getString(k[1], "");
            if (!lat.equals("") && !lat.equals("0") && !lng.equals("") && !lng.equals("0")) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(lat), Double.valueOf(lng)), 17));
                break;
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        m_lat = cameraPosition.target.latitude;
        m_lng = cameraPosition.target.longitude;
        m_addr = "";
        geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(m_lat, m_lng), 200, GeocodeSearch.AMAP));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null
                && result.getRegeocodeAddress().getFormatAddress() != null) {
            m_addr = result.getRegeocodeAddress().getFormatAddress();
            m_addrTv.setText(m_addr);
        } else {
            m_addrTv.setText(R.string.screen_dizhijiexishibai);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    //确定：写入 MainActivity 的 initSetFullControl 读取的值
    private void confAddr() {
        if (m_addr.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.screen_qingzaiditushangxuanzedizhi), Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences("car", MODE_PRIVATE).edit();
        editor.putString("t_map_addr", m_addr);
        editor.putString(m_addrType.equals("end_id") ? "endTv" : m_addrType.equals("changeAddr") ? "addrTv" : "startTv", m_addr);
        editor.putString(m_pre + "lat", m_lat + "");
        editor.putString(m_pre + "lng", m_lng + "");
        editor.commit();

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backid:
                finish();
                break;
            case R.id.m_do_btn_id:
                confAddr();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
