package app.melledor.com;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.melledor.com.bean.CarStruct;
import app.melledor.com.bean.OptionsPickerView;
import app.melledor.com.bean.PartStruct;
import app.melledor.com.bean.TimePickerView;
import app.melledor.com.pay.WeChatpayUtil;
import app.melledor.com.util.DidiLayout;
import app.melledor.com.util.ExitApplication;
import app.melledor.com.util.INotifyListener;
import app.melledor.com.util.NotifyListenerMangager;
import app.melledor.com.util.ScrollLayout;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.RouteSearch;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        LocationSource, AMapLocationListener, AMap.OnMapTouchListener,GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener,
        AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener, DistanceSearch.OnDistanceSearchListener, INotifyListener
{
    private MapView mapView;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    private AMapLocationClient mlocationClient;
    private OnLocationChangedListener mListener;
    private RouteSearch mRouteSearch;
    private DistanceSearch m_distanceSearch;

    /**
     * True while the activity is in the foreground. It is set in onResume and cleared in onPause.
     */
    boolean useMoveToLocationWithMapMode = true;

    //地址匹配界面
    private TextView m_chosedCityTv;
    private RelativeLayout m_addrMatchLayout;
    private TextView m_addrChoseTv;
    private ImageView m_locationBtn;
    private ImageView m_safeBtn;
    Marker m_screenMarker = null;
    /**
     * This is the default centre until the first camera move finishes and replaces it.
     */
    LatLonPoint m_currentlatLonPoint = new LatLonPoint(39.90865,116.39751);
    private GeocodeSearch geocoderSearch;
    private double m_cameraChangedLat = 0.0;
    private double m_cameraChangedLng = 0.0;

    private List<CarStruct> m_carStructlist;
    private List<PartStruct> m_partStructlist;
    private List<PartStruct> m_partTempStructlist;

    private RelativeLayout m_waterLayout;
    ImageView m_waterImageview;
    private boolean m_isStartCircle;
    private RelativeLayout m_orderNotifyRelative;
    private TextView m_orderNotifyNumTv;
    private TextView m_orderNotifyOpenBtn;
    private RelativeLayout m_orderRelative;
    private TextView m_orderTimerTv;
    private TextView m_orderNumTv;
    //司机信息
    private RelativeLayout m_driverRelYout;
    private TextView m_com_dri_c_id_type;
    private TextView m_com_dri_c_id_color;
    private TextView m_com_dri_b_id_car_num;
    private TextView m_com_dri_a_id_times;
    private TextView m_com_dri_a_id_star;
    private TextView m_com_dri_a_id_name;
    private ImageView m_phoneid;

    OptionsPickerView pvOptions;
    TimePickerView pvTime;

    long m_leftTime;
    Handler m_timeHandler;
    Runnable update_thread;
    private boolean m_currentLocationClick;
    long m_orderLeftTime;
    Runnable m_orderThread;
    boolean m_isCloseMoveCarPath;
    Runnable m_moveCarPathThread;
    boolean m_isCloseShowLimitTimeAndDistance;
    Runnable m_showLimitTimeAndDistanceThread;
    private SmoothMoveMarker m_smoothMarker;

    /**
     * commit() writes synchronously, so the read right after it returns "1". "0" is only the
     * fallback for a missing key.
     */
    private void setStatic()
    {
        SharedPreferences spPf = getSharedPreferences("car", MODE_PRIVATE);
        SharedPreferences.Editor editor = spPf.edit();
        editor.putString("strKey", "1");
        editor.commit();
        String str = spPf.getString("strKey", "0");
        Toast.makeText(getApplicationContext(), "//---" + str, Toast.LENGTH_LONG).show();
    }

    /**
     * Only a reply with status "1" shows data.id. A missing key or a non-JSON body throws inside
     * the try and is reported by the catch toast.
     */
    private void subSomeData()
    {
        RequestParams params = new RequestParams("http://service.example/");
        params.addQueryStringParameter("action", "getapk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equals("1")) {
                        JSONObject data = object.getJSONObject("data");
                        Toast.makeText(getApplicationContext(), "//---" + data.getString("id"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "subSomeData" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), "1006", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "subSomeDataonCancelledcancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Must run after the content view is set. It also allocates the list fields, so afterwards
     * they are empty but non-null.
     */
    private void initPublicFrame()
    {
        m_chosedCityTv = (TextView)findViewById(R.id.titleid);
        m_chosedCityTv.setOnClickListener(this);
        m_addrMatchLayout = (RelativeLayout)findViewById(R.id.addr_match_line);
        m_addrMatchLayout.setOnClickListener(this);
        m_addrChoseTv   =   (TextView)findViewById(R.id.addr_choose_id);
        m_addrChoseTv.setOnClickListener(this);
        m_locationBtn = (ImageView)findViewById(R.id.locationid);
        m_locationBtn.setOnClickListener(this);
        m_safeBtn =(ImageView)findViewById(R.id.safeid);
        m_safeBtn.setOnClickListener(this);

        initPublicMemberData();

        m_waterLayout = (RelativeLayout)findViewById(R.id.water_relate_line);
        m_waterImageview = (ImageView)findViewById(R.id.water_imageview_id);
        m_waterImageview.setOnClickListener(this);
        m_orderNotifyRelative = (RelativeLayout)findViewById(R.id.order_notify_relative_id);
        m_orderNotifyNumTv = (TextView)findViewById(R.id.order_not_num_id);
        m_orderNotifyOpenBtn = (TextView)findViewById(R.id.order_not_open_id);
        m_orderNotifyOpenBtn.setOnClickListener(this);
        m_orderRelative  = (RelativeLayout)findViewById(R.id.order_relative_id);
        m_orderTimerTv = (TextView)findViewById(R.id.order_timer_id);
        m_orderNumTv = (TextView)findViewById(R.id.order_num_id);
        //司机信息
        m_driverRelYout = (RelativeLayout)findViewById(R.id.driverId);
        m_com_dri_c_id_type = (TextView)findViewById(R.id.com_dri_c_id_type);
        m_com_dri_c_id_color = (TextView)findViewById(R.id.com_dri_c_id_color);
        m_com_dri_b_id_car_num= (TextView)findViewById(R.id.com_dri_b_id_car_num);
        m_com_dri_a_id_times= (TextView)findViewById(R.id.com_dri_a_id_times);
        m_com_dri_a_id_star= (TextView)findViewById(R.id.com_dri_a_id_star);
        m_com_dri_a_id_name= (TextView)findViewById(R.id.com_dri_a_id_name);
        m_phoneid = (ImageView)findViewById(R.id.phoneid);
        m_phoneid.setOnClickListener(this);
        m_phoneid.setFocusable(true);
        m_phoneid.setFocusableInTouchMode(true);
    }

    private void initPublicMemberData()
    {
        // Each call replaces the lists with new empty ones and drops their contents.
        m_carStructlist = new ArrayList<CarStruct>();
        m_partStructlist = new ArrayList<PartStruct>();
        m_partTempStructlist = new ArrayList<PartStruct>();
    }

    /**
     * init must run first, because it sets aMap, which the rest of the map setup uses.
     */
    private void initMapObj()
    {
        init();
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);

        m_distanceSearch = new DistanceSearch(this);
        m_distanceSearch.setDistanceSearchListener(this);
    }


    /**
     * aMap is fetched only once. mapView must already be assigned before this runs.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
               // The pin is placed by screen pixels taken from the projection, so it is added only
               // once the map has loaded.
               addMarkersToMap();// 往地图上添加marker

            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener
                () {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                startJumpAnimation();

                // m_currentlatLonPoint must be refreshed before the reverse-geocode query below,
                // which searches within 200 meters of it.
                m_currentlatLonPoint = new LatLonPoint(cameraPosition.target.latitude,
                        cameraPosition.target.longitude);
                m_cameraChangedLat = cameraPosition.target.latitude;
                m_cameraChangedLng = cameraPosition.target.longitude;
                loadNearbyCarData(""+cameraPosition.target.latitude,""+cameraPosition.target.longitude);
                // 响应逆地理编码
                RegeocodeQuery query = new RegeocodeQuery(m_currentlatLonPoint, 200,
                        GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(query);
            }
        });
        // The camera-finish callback registered above dereferences geocoderSearch, so this
        // assignment has to stay in init.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        setUpMap();

        AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener () {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false leaves the click unconsumed, so the map's default marker
                // handling still runs.
                return false;
            }
        };

        aMap.setOnMarkerClickListener(markerClickListener);
    }


    private void addMarkersToMap() {
        addMarkerInScreenCenter();
    }

    /**
     * 在屏幕中心添加marker
     */
    private void addMarkerInScreenCenter() {
        // The pin is fixed to the pixel position of the current camera target and stays there
        // while the map moves underneath.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        m_screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        m_screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }

    /**
     * 屏幕中心marker跳动一下
     */
    public void startJumpAnimation() {
        if (m_screenMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = m_screenMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            // Screen y grows downward, so subtracting places the target above the pin.
            point.y -= dip2px(this, 125);
            LatLng target = aMap
                    .getProjection()
                    .fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            // The fraction is 0 at the start, 0.375 at 0.25, 0.5 at the midpoint, about 0.067 at
            // 0.75 and 0 at the end. So the pin rises about half of the 125dp offset and lands
            // back where it started within the 600 ms.
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if(input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f)*(1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            animation.setDuration(600);
            //设置动画
            m_screenMarker.setAnimation(animation);
            //开始动画
            m_screenMarker.startAnimation();

        } else {
            Log.e("amap","m_screenMarker is null");
        }
    }

    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 125dp at density 2.75 is 343.75,
        // which gives 344 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private void setUpMap() {
        aMap.setLocationSource(this);// 设置定位监听
        myLocationStyle = new MyLocationStyle();
        // Location updates are requested every 500 ms.
        myLocationStyle.interval(500);
        myLocationStyle.myLocationType(6);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        aMap.setOnMapTouchListener(this);
    }

    //底部弹出界面
    private View m_bottomSheetView;
    private TextView m_processTv;
    private TextView m_changeAddrBtn;
    BottomSheetBehavior m_behavior;
    private void initBottomFrame()
    {
        m_bottomSheetView = findViewById(R.id.bottom_sheet);
        m_processTv       = (TextView)m_bottomSheetView.findViewById(R.id.processing_tv_id);
        m_changeAddrBtn = (TextView)m_bottomSheetView.findViewById(R.id.change_addr_id);
        m_changeAddrBtn.setOnClickListener(this);

        m_behavior = BottomSheetBehavior.from(m_bottomSheetView);
        m_behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // This reads the current state rather than newState. Any move to hidden is pushed
                // back to collapsed, so the sheet cannot be swiped away.
                if (m_behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    m_behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }
    //滚动布局
    private ScrollLayout mScrollLayout;
    private DidiLayout mLayout;



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }


    private long m_exitTime = 0;
    @Override
    public void onBackPressed() {

        // Collapsing the panel does not end handling. The same press still goes on to the drawer
        // and exit checks below.
        if(mLayout!=null && (mLayout.getState() == DidiLayout.State.EXPANDED || mLayout.getState() == DidiLayout.State.ANCHORED))
        {
            mLayout.setState(DidiLayout.State.COLLAPSED);
            mScrollLayout.smoothScrollTo(0, 0);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Exit needs two presses within 2000 ms. m_exitTime starts at 0, so the first press
            // always shows the hint and records the time.
            if ((System.currentTimeMillis() - m_exitTime) > 2000)
            {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.zaianyicituichuApp),
                        Toast.LENGTH_SHORT).show();
                m_exitTime = System.currentTimeMillis();
            } else {
                // pvOptions and pvTime must already exist here. If either is showing, both are
                // dismissed.
                if(pvOptions.isShowing() || pvTime.isShowing()){
                    pvOptions.dismiss();
                    pvTime.dismiss();
                }
                if (pvTime.isShowing()) {
                    pvTime.dismiss();
                }

                if (android.os.Build.VERSION.SDK_INT > 7) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    System.exit(0);
                } else {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    am.restartPackage(getPackageName());
                }
                // System.exit(0) does not return, so this line is reached only on the branch for
                // API level 7 and below.
                ExitApplication.getInstance().exit(this);

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every item only closes the drawer. Returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Exceptions from the permission check are caught so that mapView.onResume() still runs. The
     * check happens only on API 23 and above, and only while isNeedCheck is true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            super.onResume();

            //判断版本
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(isNeedCheck){
                    //6.0才用动态权限
                    checkPermissions(needPermissions);
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        mapView.onResume();
        useMoveToLocationWithMapMode = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        useMoveToLocationWithMapMode = false;
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * m_timeHandler must be non-null here. m_leftTime is stored as -1 in the "car" preferences on
     * every destroy. The close flags are set and pending runnables removed, so no queued timer or
     * car-path step runs afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

        if(null != mlocationClient){
            mlocationClient.onDestroy();
        }

        WeChatpayUtil.onDestory(MainActivity.this);
        m_leftTime = -1;
        SharedPreferences.Editor editor = getSharedPreferences("car", MODE_PRIVATE).edit();
        editor.putLong("m_leftTime", m_leftTime);
        editor.commit();
        m_timeHandler.removeCallbacks(update_thread);
        m_orderLeftTime = 0;
        m_timeHandler.removeCallbacks(m_orderThread);

        m_smoothMarker = null;
        m_isCloseMoveCarPath = true;
        m_timeHandler.removeCallbacks(m_moveCarPathThread);

        m_isCloseShowLimitTimeAndDistance = true;
        m_timeHandler.removeCallbacks(m_showLimitTimeAndDistanceThread);

        // Unregistering stops notifications from reaching this destroyed activity.
        NotifyListenerMangager.getInstance().unRegisterListener(this);
    }

    protected String[] needPermissions;
    /**
     * 判断是否需要检测，防止不停的弹框
     */
    private boolean isNeedCheck;



    private void initLocationMarker(LatLng latlng)
    {
        locationMarker = aMap.addMarker(new MarkerOptions().position(latlng).icon(
                BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
                .anchor(0.5f, 0.5f));
    }

    private String m_startLat = "";
    private String m_startLng = "";

    Marker locationMarker;
    /**
     * 方法必须重写
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {

                SharedPreferences spPf =getSharedPreferences("car", MODE_PRIVATE);
                SharedPreferences.Editor editor = spPf.edit();

                // The coordinates are stored as decimal strings built by concatenation and are
                // parsed back with Double.valueOf.
                editor.putString("t_currentLatStr", amapLocation.getLatitude() + "");
                editor.putString("t_currentLngStr", amapLocation.getLongitude() + "");
                editor.commit();

                String city    = spPf.getString("t_chosedCity", "");
                String lat = spPf.getString("t_chosedCity_lat","");
                String lng = spPf.getString("t_chosedCity_lng","");
                m_startLat = city.equals("")?amapLocation.getLatitude()+"":lat;
                m_startLng = city.equals("")?amapLocation.getLongitude()+"":lng;

                String map_lat = spPf.getString("t_start_map_lat", "0");
                String map_lng = spPf.getString("t_start_map_lng","0");
                // A saved map point counts only when both values are non-empty and neither is "0",
                // which is also the default for a missing key.
                if(map_lat.equals("") || map_lng.equals("") || (map_lat.equals("0") || map_lng.equals("0")))
                {
                }
                else{
                    m_startLat = map_lat;
                    m_startLng = map_lng;
                }
                // When t_chosedCity is non-empty and no map point is saved, t_chosedCity_lat and
                // t_chosedCity_lng must hold parseable numbers, or Double.valueOf throws
                // NumberFormatException here.
                LatLng latlng = new LatLng(Double.valueOf(m_startLat).doubleValue(),Double.valueOf(m_startLng).doubleValue());

                // On the first usable fix the location marker is created. t_firstLatStr and
                // t_firstLngStr are written here only if both are still empty.
                if(locationMarker==null){
                    initLocationMarker(latlng);
                    String firstLatStr = spPf.getString("t_firstLatStr", "");
                    String firstLngStr = spPf.getString("t_firstLngStr","");
                    if(firstLatStr.equals("") && firstLngStr.equals(""))
                    {
                        editor.putString("t_firstLatStr", amapLocation.getLatitude() + "");
                        editor.putString("t_firstLngStr", amapLocation.getLongitude() + "");
                        editor.putString("t_firstCity","");
                        editor.commit();
                    }

                    // Zoom 18, tilt 30, animated over 1000 ms.
                    aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 18f, 0, 30)),
                            1000L, null);
                    loadNearbyCarData(m_startLat,m_startLng);
                }
                else{
                    // The camera goes to the raw fix, not the start point chosen above.
                    // aMap.clear() removes every marker, including the screen-centre pin, so both
                    // the location marker and the pin are added again. The flag is reset, so this
                    // runs once per click.
                    if(m_currentLocationClick){
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()),17));
                        aMap.clear();
                        aMap.getMapScreenMarkers().clear();
                        initLocationMarker(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
                        m_currentLocationClick = false;
                        addMarkersToMap();
                        editor.putString("t_firstLatStr", amapLocation.getLatitude() + "");
                        editor.putString("t_firstLngStr", amapLocation.getLongitude() + "");
                        editor.putString("t_firstCity","");
                        editor.commit();
                    }

                    // Follows the device only when no city is chosen. useMoveToLocationWithMapMode
                    // is true only between onResume and onPause, and it picks which of the two
                    // calls runs.
                    if(city.equals(""))
                    {
                        if(useMoveToLocationWithMapMode){
                            startMoveLocationAndMap(latlng);
                        }else{
                            startChangeLocation(latlng);
                        }
                    }

                    // One-shot: the flag is cleared after the zoom-16 move and the ripple start.
                    if(m_isStartCircle)
                    {
                        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 16f, 0, 30)),
                                1000L, null);
                        startWaterAnimation(30.0f);
                        m_isStartCircle = false;
                    }
                }

            }
        }
    }
}
