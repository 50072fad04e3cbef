package app.melledor.com;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import app.melledor.com.bean.CarStruct;
import app.melledor.com.bean.OptionsPickerView;
import app.melledor.com.bean.PartStruct;
import app.melledor.com.bean.TimePickerView;
import app.melledor.com.util.INotifyListener;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.RouteSearch;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, LocationSource,
        AMapLocationListener, AMap.OnMapTouchListener, GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener,
        AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener, DistanceSearch.OnDistanceSearchListener, INotifyListener {

    private List<PartStruct> m_partStructlist;
    private AMap aMap;
    boolean useMoveToLocationWithMapMode = true;
    Projection projection;
    MyCancelCallback myCancelCallback;
    private Marker locMarker;
    private Circle c;
    private Circle ac;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private RadioButton m_WxPayBtn;
    private RadioButton m_AliPayBtn;
    private RadioButton m_pointsPayBtn;
    private String d_tel;

    LatLonPoint m_currentlatLonPoint = new LatLonPoint(39.90865, 116.39751);
    private String m_payType = "1";
    private String m_city = "";
    private String m_detailAddr = "";
    private List<Marker> m_showMarksData;//显示物体图形集合
    private List<SmoothMoveMarker> m_smoothMarkersData;//物体的实例指针集合
    private List<CarStruct> m_carStructlist;
    private List<LatLng> m_carsLatLng;
    private List<LatLng> m_goLatLng;

    private TextView m_startTv;
    private TextView m_sendTimeTV;

    private String m_setTimeTVFlag;
    private TextView m_addrChoseTv;
    private TextView m_chosedCityTv;

    private boolean m_isSameWebCar;

    TimePickerView pvTime;
    OptionsPickerView pvOptions;

    private double m_lng;
    private double m_lat;

    /**
     * Posts the point as body fields "lat" and "lng". The lists are only replaced when status is
     * "1"; any other status leaves cars, parts and counters untouched.
     */
    private void loadNearbyCarData(String lat, String lng) {
        RequestParams params = new RequestParams("http://app.example/");
        params.addQueryStringParameter("action", "getuserinfo");
        params.addBodyParameter("lng", lng);
        params.addBodyParameter("lat", lat);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject rootJson = new JSONObject(result);
                    String status = rootJson.getString("status");
                    SharedPreferences pregetSharedPreferences = getSharedPreferences("car", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pregetSharedPreferences.edit();
                    if (status.equals("1")) {
                        JSONArray messageJSON = rootJson.getJSONArray("data");
                        List<CarStruct> tCarStruct = JSON.parseArray(messageJSON.toString(), CarStruct.class);
                        // m_carStructlist and m_partStructlist must already exist; they are
                        // cleared and refilled here, never created.
                        m_carStructlist.clear();
                        m_carStructlist.addAll(tCarStruct);
                        m_partStructlist.clear();
                        // The three counters are zeroed before drawMarkers runs, so t_allPartCount
                        // ends up counting only the driver markers drawn from this response.
                        editor.putInt("t_allPartCount", 0);
                        editor.putInt("t_matchedCount", 0);
                        editor.putInt("t_allStructCount", 0);
                        editor.commit();

                        String mSecondStep = pregetSharedPreferences.getString("m_second_step", "0");
                        String m_trace_status = pregetSharedPreferences.getString("m_trace_status", "0");
                        // Markers are drawn only while both m_trace_status and m_second_step are
                        // still "0"; in any later order step the list is refreshed but the map is
                        // left as it is.
                        if (m_trace_status.equals("0") && mSecondStep.equals("0")) {
                            m_timeHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    drawMarkers();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // A parse failure, such as a missing "status" or "data", shows the message in
                    // a toast instead of crashing.
                    Toast.makeText(getApplicationContext(), "loadNearbyCarData" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), "1007", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "loadNearbyCarDataonCancelledcancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * Redraws every car in m_carStructlist. m_showMarksData is created on first use.
     */
    private void drawMarkers() {
        int i = 0;
        int markersSize = 0;
        if (m_smoothMarkersData != null) {
            for (i = 0; i < m_smoothMarkersData.size(); i++) {
                m_smoothMarkersData.get(i).destroy();
            }
        }
        if (m_showMarksData == null) {
            m_showMarksData = new ArrayList<Marker>();
        }
        markersSize = m_showMarksData.size();
        for (i = 0; i < markersSize; i++) {
            m_showMarksData.get(i).remove();
        }
        m_carsLatLng = new ArrayList<LatLng>();
        m_goLatLng = new ArrayList<LatLng>();
        // Drawing stops at the first car whose lat is the literal "(null)", so no car after it is
        // drawn even if its position is valid.
        for (i = 0; i < m_carStructlist.size(); i++) {

            if (m_carStructlist.get(i).getLat().equals("(null)")) {
                break;
            }
            // Double.parseDouble throws on any other non-numeric lat or lng.
            LatLng latLng = new LatLng(Double.parseDouble(m_carStructlist.get(i).getLat()), Double.parseDouble(m_carStructlist.get(i).getLng()));
            m_carsLatLng.add(latLng);
            // Every car gets the same fixed target point, so m_goLatLng always has as many entries
            // as m_carsLatLng.
            LatLng goLatlng = new LatLng(39.96782, 116.403775);
            m_goLatLng.add(goLatlng);


            BitmapDescriptor mCarIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_car);
            BitmapDescriptor mDriverIcon = BitmapDescriptorFactory.fromResource(R.drawable.p);
            // m_lng and m_lat are overwritten on each pass and end up holding the last car drawn.
            m_lng = Double.parseDouble(m_carStructlist.get(i).getLng());
            m_lat = Double.parseDouble(m_carStructlist.get(i).getLat());
            MarkerOptions markerOptions = new MarkerOptions();
            // Marker type "1" gets the car icon. Every other type gets the driver icon and adds 1
            // to t_allPartCount.
            if (m_carStructlist.get(i).getMarker_type().toString().equals("1")) {
                markerOptions.position(new LatLng(m_lat, m_lng)).icon(mCarIcon);

            } else {
                markerOptions.position(new LatLng(m_lat, m_lng)).icon(mDriverIcon);

                SharedPreferences perSharedPreferences = getSharedPreferences("car", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = perSharedPreferences.edit();
                int tPartCount = perSharedPreferences.getInt("t_allPartCount", 0);
                tPartCount += 1;
                editor.putInt("t_allPartCount", tPartCount);
                editor.commit();
            }

            m_showMarksData.add(aMap.addMarker(markerOptions));

            // Fades from alpha 0 to 1 over 600 ms.
            Animation animation = new AlphaAnimation(0, 1);
            animation.setDuration(600);
            m_showMarksData.get(i).setAnimation(animation);//设置动画
            // nextInt(359) gives a rotation from 0 to 358 degrees.
            m_showMarksData.get(i).setRotateAngle(new Random().nextInt(359));
            m_showMarksData.get(i).startAnimation();//开始动画


        }


    }

    /**
     * Returns the previously stored start point followed by the new point, then stores the new
     * point as the next start. Empty input returns an empty list and leaves the stored point
     * unchanged.
     */
    private List<LatLng> readLatLngs(String tlat, String tlng) {
        List<LatLng> points = new ArrayList<LatLng>();
        if (tlat.equals("") || tlng.equals("")) {
            return points;
        }
        SharedPreferences perSharedPreferences = getApplicationContext().getSharedPreferences("car", Context.MODE_PRIVATE);
        // Before the first call the stored start defaults to "0","0", so the first segment begins
        // at LatLng(0,0).
        String endLat = perSharedPreferences.getString("t_rob_dri_start_lat", "0");
        String endLng = perSharedPreferences.getString("t_rob_dri_start_lng", "0");


        // The values are stored as lng,lat pairs, and the loop swaps each pair into LatLng(lat,
        // lng). For example, stored 28.1/112.9 and new 28.2/113.0 give [(28.1,112.9),
        // (28.2,113.0)], and 28.2/113.0 becomes the stored start.
        double[] latLngTList = new double[]{Double.valueOf(endLng), Double.valueOf(endLat), Double.valueOf(tlng), Double.valueOf(tlat)};

        for (int i = 0; i < latLngTList.length; i += 2) {
            // 获取经纬度
            points.add(new LatLng(latLngTList[i + 1],
                    latLngTList[i]));
        }
        SharedPreferences.Editor tePer = perSharedPreferences.edit();
        tePer.putString("t_rob_dri_start_lat", tlat);
        tePer.putString("t_rob_dri_start_lng", tlng);
        tePer.commit();

        return points;
    }

    Handler m_timeHandler;
    Runnable m_showLimitTimeAndDistanceThread;
    private TimerTask mTimerTask;

    Marker locationMarker; // 选择的点
    private Timer mTimer;
    private long start;

    /**
     * On the first fix this creates the pin and both circles. Later fixes only move them and
     * resize them to the fix's accuracy radius in metres.
     */
    private void addLocationMarker(AMapLocation aLocation) {
        LatLng latlng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
        float radius = 1f * aLocation.getAccuracy();//位置的精确度
        if (locMarker == null) {
            locMarker = addMarker(latlng);
            //画精度图
            ac = aMap.addCircle(new CircleOptions().center(latlng).
                    fillColor(Color.argb(100, 255, 218, 185)).
                    radius(radius).strokeColor(Color.argb(255, 255, 228, 185)).
                    strokeWidth(5));
            //画保护圈
            c = aMap.addCircle(new CircleOptions().center(latlng).
                    fillColor(Color.argb(70, 255, 218, 185)).
                    radius(radius).strokeColor(Color.argb(255, 255, 228, 185)).
                    strokeWidth(0));
        } else {
            locMarker.setPosition(latlng);
            ac.setCenter(latlng);
            ac.setRadius(radius);
            c.setCenter(latlng);
            c.setRadius(radius);
        }

        // Runs after every fix and schedules another pulse task each time.
        Scalecircle(c);

    }

    private Marker addMarker(LatLng latlng) {
        //middle pointer , for the layer below the position
        BitmapDescriptor des = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.purple_pin));
        return aMap.addMarker(new MarkerOptions().position(latlng).icon(des)
                .anchor(0.5f, 0.5f));
    }

    /**
     * mTimer must be set before this is called. The task starts at once and repeats every 100 ms.
     * start is a single shared field, so this call also resets the clock of any task already
     * running.
     */
    public void Scalecircle(Circle circle) {
        start = SystemClock.uptimeMillis();
        mTimerTask = new circleTask(circle, 2000);
        mTimer.schedule(mTimerTask, 0, 100);
    }

    /**
     * Pulses the circle from its radius at construction time. A duration of 0 or less keeps the
     * 2000 ms default.
     */
    private class circleTask extends TimerTask {
        private Circle circle;
        private double r;
        private long duration = 2000;

        public circleTask(Circle circle, long duration) {
            this.circle = circle;
            r = circle.getRadius();
            if (duration > 0) {
                this.duration = duration;
            }
        }

        @Override
        public void run() {

            try {
                // 用 interpolator 计算出当前的放大比例
                float input = (float) (SystemClock.uptimeMillis() - start)
                        / duration;
                float rate = 2.0f * input;
                circle.setRadius(r * (interpolator1.getInterpolation(rate) + 1.0f));

                // 循环
                if (rate > 2.0f) {
                    start = SystemClock.uptimeMillis();
                }
            } catch (Throwable e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }

    /**
     * Does nothing when there is no locationMarker. The position is set only when it differs from
     * the current one or is unknown.
     */
    private void startChangeLocation(LatLng tLatLng) {
        if (locationMarker != null) {
            LatLng curLatlng = locationMarker.getPosition();
            if (curLatlng == null
                    || !curLatlng.equals(tLatLng)) {
                locationMarker.setPosition(tLatLng);
            }
        }
    }

    @Override
    public void onTouch(MotionEvent arg0) {
        // Any touch on the map turns off following the location with the map.
        useMoveToLocationWithMapMode = false;
    }

    /**
     * Pins locationMarker to its current screen pixel so it stays fixed on screen while the camera
     * moves. myCancelCallback must be non-null and receives the target before the animation
     * starts.
     */
    private void startMoveLocationAndMap(LatLng tLatLng) { // 开始移动

        if (projection == null) {
            projection = aMap.getProjection();
        }
        if (locationMarker != null && projection != null) {
            LatLng markerLocation = locationMarker.getPosition();
            Point screenPosition = aMap.getProjection().toScreenLocation(
                    markerLocation);
            locationMarker.setPositionByPixels(screenPosition.x,
                    screenPosition.y);


        }
        myCancelCallback.setTargetLatlng(tLatLng);
        // 500 ms camera move.
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(tLatLng), 500,
                myCancelCallback);

    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built only once. A repeated activate only swaps the listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setInterval(500);
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulled after destroy so the next activate builds a fresh client.
        mlocationClient = null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only rCode 1000 is handled. Any other code, or a result without a formatted address, is
        // only logged.
        if (rCode == 1000) {

            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // The camera goes back to m_currentlatLonPoint, not to a point taken from the
                // result.
                LatLng latLng = new LatLng(m_currentlatLonPoint.getLatitude(), m_currentlatLonPoint.getLongitude());
                aMap.animateCamera(CameraUpdateFactory
                        .changeLatLng(latLng), 500, myCancelCallback);

                String district = result.getRegeocodeAddress().getDistrict();
                String province = result.getRegeocodeAddress().getProvince();
                m_city = result.getRegeocodeAddress().getCity();
                // A blank city falls back to the province name.
                if (m_city.trim().equals("")) {
                    m_city = province;
                }

                m_detailAddr = result.getRegeocodeAddress().getFormatAddress();
                // replaceAll treats each name as a regular expression. For example, format
                // "PCDRoad 1" with province "P", city "C" and district "D" leaves "Road 1".
                m_detailAddr = m_detailAddr.replaceAll(province, "");
                m_detailAddr = m_detailAddr.replaceAll(m_city, "");
                m_detailAddr = m_detailAddr.replaceAll(district, "");
                m_chosedCityTv.setText(m_city);
                m_addrChoseTv.setText(m_detailAddr);
                SharedPreferences tpreferences = getSharedPreferences("car", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = tpreferences.edit();
                editor.putString("t_current_map_addr", m_detailAddr);
                editor.putString("t_current_map_lat", m_currentlatLonPoint.getLatitude() + "");
                editor.putString("t_current_map_lng", m_currentlatLonPoint.getLongitude() + "");
                editor.commit();
                // t_firstCity is empty only before the first successful lookup. That first result
                // also seeds the start address and coordinates, and later results update only the
                // t_current_map_* keys.
                String tfirstCity = tpreferences.getString("t_firstCity", "");
                if (tfirstCity.equals("")) {
                    editor.putString("t_firstCity", m_city);
                    editor.commit();
                    m_startTv.setText(m_detailAddr);
                    editor.putString("t_map_addr", m_detailAddr);
                    editor.putString("startTv", m_detailAddr);
                    editor.putString("addrType", "start_id");
                    editor.putString("t_start_map_lat", m_currentlatLonPoint.getLatitude() + "");
                    editor.putString("t_start_map_lng", m_currentlatLonPoint.getLongitude() + "");
                    editor.commit();

                }

                // Every successful lookup reloads the nearby cars for this point.
                loadNearbyCarData(m_currentlatLonPoint.getLatitude() + "", m_currentlatLonPoint.getLongitude() + "");


            } else {
                Log.e("地图移动的位置信息", "地图移动的位置信息失败");

            }
        } else {
            Log.e("地图移动的位置信息失败", "" + rCode);
        }
    }

    @Override
    public void onClick(View view) {
        SharedPreferences tpreferences = getSharedPreferences("car", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = tpreferences.edit();
        switch (view.getId()) {
            case R.id.star5id:
                star5();
                break;
            case R.id.star4id:
                star4();
                break;
            case R.id.star3id:
                star3();
                break;
            case R.id.star2id:
                star2();
                break;
            case R.id.star1id:
                star1();
                break;
            case R.id.titleid:
                gotoCity();
                break;
            // The three pay buttons are exclusive. m_payType is "1" for AliPay_id, "2" for
            // WxPay_id and "3" for pointsPay_id.
            case R.id.AliPay_id:
                m_pointsPayBtn.setChecked(false);
                m_AliPayBtn.setChecked(true);
                m_WxPayBtn.setChecked(false);
                m_payType = "1";
                break;
            case R.id.WxPay_id:
                m_pointsPayBtn.setChecked(false);
                m_AliPayBtn.setChecked(false);
                m_WxPayBtn.setChecked(true);
                m_payType = "2";
                break;
            case R.id.pointsPay_id:
                m_pointsPayBtn.setChecked(true);
                m_AliPayBtn.setChecked(false);
                m_WxPayBtn.setChecked(false);
                m_payType = "3";
                break;
            case R.id.man_num_id:
                showWheel();
                break;
            case R.id.m_do_btn_id:
                doComment();
                break;
            case R.id.pay_do_btn_id:
                doPay();
                break;
            case R.id.safeid:
                gotoSafeView();
                break;
            case R.id.change_addr_id:
                // Re-read from prefs on each click. m_push_is_pic_up "0" chooses
                // saveSameWebCarConf; any other value chooses saveSameWebCarConfArrive.
                m_isSameWebCar = tpreferences.getBoolean("m_isSameWebCar", false);
                if (m_isSameWebCar == true) {
                    if (tpreferences.getString("m_push_is_pic_up", "0").equals("0")) {
                        saveSameWebCarConf();
                    } else {
                        saveSameWebCarConfArrive();
                    }
                } else {
                    changeAddr();
                }
                break;
            case R.id.dis_do_tv_id:
                subCarOrderNow();
                break;
            case R.id.is_now_id:
                // m_isOrder is committed before clickOrderOrNowBtn runs.
                editor.putBoolean("m_isOrder", false);
                editor.commit();
                clickOrderOrNowBtn(0, 1);
                break;
            case R.id.is_order_id:
                editor.putBoolean("m_isOrder", true);
                editor.commit();
                clickOrderOrNowBtn(1, 1);
                break;
            case R.id.locationid:
                gotoOldLng();
                break;
            case R.id.dis_cancel_tv_id:
                cancelDistanceOrder();
                break;
            case R.id.name_add_id:
                clickAddManBtn();
                break;
            case R.id.flush_change_id:
                clickChangeAddr();
                break;
            case R.id.send_time_id:
                // m_setTimeTVFlag records which control opened the picker: "1" send time, "2" back
                // time, "3" order time.
                m_setTimeTVFlag = "1";
                pvTime.show();
                break;
            case R.id.back_time_id:
                // A back time can only be picked after a send time is set.
                if (m_sendTimeTV.getText().toString().trim().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.qingxuanzeyongcheshijian), Toast.LENGTH_LONG).show();
                } else {
                    m_setTimeTVFlag = "2";
                    pvTime.show();
                }
                break;
            case R.id.order_time_id:
                m_setTimeTVFlag = "3";
                pvOptions.show();
                break;
            case R.id.phoneid:
                callPhone();
                break;
            case R.id.step_gps_tv_id:
                gpsPickUpByStep();
                break;
            case R.id.end_id:
                gotoMap("end_id");
                break;
            case R.id.start_id:
                gotoMap("start_id");
                break;
            case R.id.order_not_open_id:
                openNotifyOrderProess();
                break;
            case R.id.addr_choose_id:
                getLocation();
                break;
            case R.id.online_pay_hidden_tv_id:
                hiddenOnlinePayOrder();
                break;
            default:
                break;
        }

    }

    // 直接拨打电话
    private void callPhone() {
        // From API 23 on, CALL_PHONE must be granted at runtime. If it is missing, a request is
        // made with code 101 and no call is placed on this click.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};
            for (String perm : mPermissionList) {

                if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(mPermissionList, 101);

                    return;
                }
            }
        }

        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + d_tel);
        intent.setData(data);
        startActivity(intent);

    }

    /**
     * m_second_step "2" through "6" selects the matching order step view. Any other value,
     * including the default "0", hides the ordering view.
     */
    private void openNotifyOrderProess() {

        SharedPreferences tpreferences = getSharedPreferences("car", Context.MODE_PRIVATE);
        String mSecondStep = tpreferences.getString("m_second_step", "0");
        if (mSecondStep.equals("2")) {
            setProAndViewStepA();
            setProAndViewStepB(true);
        } else if (mSecondStep.equals("3")) {
            hiddenTopLeaderView();
            showBottomFrameView();
            setProAndViewStepC();

        } else if (mSecondStep.equals("4")) {
            hiddenTopLeaderView();
            setProAndViewStepD();
            initDriInfo();
            // Step "4" starts the time and distance refresh after 1 s.
            m_timeHandler.postDelayed(m_showLimitTimeAndDistanceThread, 1000);

        } else if (mSecondStep.equals("5")) {
            hiddenTopLeaderView();
            setProAndViewStepE();
        }else if(mSecondStep.equals("6")){
            hiddenTopLeaderView();
            setProAndViewStepF();
        }else {
            hiddenOrderingView();
        }


    }

}
