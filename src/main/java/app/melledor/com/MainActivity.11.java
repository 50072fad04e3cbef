package app.melledor.com;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.melledor.com.Activity.LetCarActivity;
import app.melledor.com.Activity.MapAddrActivity;
import app.melledor.com.Activity.SetManActivity;
import app.melledor.com.util.DrivingRouteOverlay;
import app.melledor.com.util.INotifyListener;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import java.util.ArrayList;
import java.util.List;

/**
 * State shared with the address picker and passenger screens lives in the "car" SharedPreferences
 * file: each screen saves before leaving, and initSetFullControl reads it back. Key names must
 * match on both sides.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, LocationSource, AMapLocationListener, AMap.OnMapTouchListener, GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener, DistanceSearch.OnDistanceSearchListener, INotifyListener {

    private Context m_mContext;
    private int m_fGroupIndex;

    private TextView m_orderTimeTv;
    private TextView m_manNumTv;
    private TextView m_nameAddTv;
    private TextView m_nameTv;
    private TextView m_telTv;
    private TextView m_sendTimeTV;
    private TextView m_backTimeTV;

    private TextView m_startTv;
    private TextView m_endTv;

    private String m_startLat = "";
    private String m_startLng = "";
    private String m_endLat = "";
    private String m_endLng = "";
    private String m_letType = "0";

    private DistanceSearch m_distanceSearch;

    private List<LatLng> m_points;
    private SmoothMoveMarker m_smoothMarker;
    private DriveRouteResult mDriveRouteResult;

    private TextView m_distanceTv;
    private TextView m_distanceDoTv;

    private boolean m_isStartCircle;

    private boolean m_isFirstMathPath;

    private TextView m_changeAddrBtn;

    private boolean m_isOrder;
    private RelativeLayout m_timeMatchLayout;
    private String m_isLogin;

    private boolean m_isAgent;
    private boolean m_isSameWebCar;

    private AMap aMap;

    private RelativeLayout m_carLetBar;
    private RelativeLayout m_carDetailLineWRel,m_carDetailLineXRel,m_carDetailLineYRel;

    //倒计时剩余时间
    long m_leftTime;
    Handler m_timeHandler;
    Runnable update_thread;

    private void setProAndViewStepB(boolean type_is_more_driver) {
        if(type_is_more_driver){
            String text = getResources().getString(R.string.dengdaijiedan);
            m_distanceTv.setText(text);
            m_distanceDoTv.setVisibility(View.GONE);
        }

        SharedPreferences settings = getSharedPreferences("car", 0);
        SharedPreferences.Editor editor = settings.edit();
        m_timeMatchLayout.setVisibility(View.VISIBLE);
        m_leftTime = settings.getLong("m_leftTime",-1);
        // A stored -1 means no countdown was saved, so it starts at 3*60 = 180. Any other stored
        // value, including 0, is resumed as is.
        m_leftTime = m_leftTime == -1 ? 3*60 : m_leftTime;
        // The first tick is posted one second later, after m_leftTime is set, so the runnable
        // never sees the old value.
        m_timeHandler.postDelayed(update_thread,1000);
        m_isStartCircle = true;

        // These three keys are committed synchronously with commit(), so they are on disk before
        // this method returns.
        editor.putString("m_trace_status", "1");

        editor.putString("m_trace_status_dtr",getResources().getString(R.string.dengdaijiedan));

        editor.putString("m_trace_status_type","init_call_driver");
        editor.commit();
    }

    public void startLetCar() {
        // isLogin() must run first because it refreshes m_isLogin. Only the exact value "1" lets
        // the order proceed.
        isLogin();
        if (!m_isLogin.equals("1")) {
            return;
        }
        // The end field showing its own prompt text counts as empty, just like a blank field.
        if (m_startTv.getText().toString().equals("") || m_endTv.getText().toString().equals("")
                || m_endTv.getText().toString().equals("请输入还车地点")
                || m_sendTimeTV.getText().toString().equals("")
                || m_backTimeTV.getText().toString().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.qingtianxiemianfeisonghuanyongcheshijian), Toast.LENGTH_LONG).show();
            return;
        } else {
            Intent intent = new Intent(getApplicationContext(), LetCarActivity.class);
            intent.putExtra("m_s_name", m_startTv.getText().toString());
            intent.putExtra("m_s_x", "" + m_startLat);
            intent.putExtra("m_s_y", "" + m_startLng);
            intent.putExtra("m_e_name", m_endTv.getText().toString());
            intent.putExtra("m_e_x", "" + m_endLat);
            intent.putExtra("m_e_y", "" + m_endLng);
            intent.putExtra("m_letType", m_letType);
            intent.putExtra("m_s_time", m_sendTimeTV.getText().toString());
            intent.putExtra("m_e_time", m_backTimeTV.getText().toString());
            startActivity(intent);
        }
    }

    /**
     * Swaps start and end, moving each address together with its own latitude and longitude so the
     * pairs never get split. If there is no destination, only a toast is shown and nothing
     * changes.
     */
    private void clickChangeAddr() {
        if (m_endTv.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.qingxuanzemudidi), Toast.LENGTH_LONG).show();
            return;
        }

        // Copies are taken first because the start fields are overwritten before the end fields.
        String startAddr = m_startTv.getText().toString();
        String startLat = m_startLat;
        String startLng = m_startLng;

        String endAddr = m_endTv.getText().toString();
        String endLat = m_endLat;
        String endLng = m_endLng;

        m_startTv.setText(endAddr);
        m_startLat = endLat;
        m_startLng = endLng;

        m_endTv.setText(startAddr);
        m_endLat = startLat;
        m_endLng = startLng;
    }

    public void gotoMap(String addrType) {
        // Current inputs are saved before leaving so initSetFullControl can restore them when this
        // screen is shown again.
        saveAllCurrentVar();

        SharedPreferences settings = getSharedPreferences("car", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("addrType", addrType);
        editor.commit();

        Intent intent = new Intent(getApplicationContext(), MapAddrActivity.class);
        startActivity(intent);
    }

    private void clickAddManBtn() {
        saveAllCurrentVar();
        Intent intent = new Intent(getApplicationContext(), SetManActivity.class);
        startActivity(intent);
    }

    public void saveAllCurrentVar() {
        SharedPreferences settings = getSharedPreferences("car", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("m_fGroupIndex", "" + m_fGroupIndex);
        editor.putString("m_orderTimeTv", m_orderTimeTv.getText().toString());
        editor.putString("m_manNumTv", m_manNumTv.getText().toString());
        editor.putString("m_nameAddTv", m_nameAddTv.getText().toString());
        editor.putString("m_nameTv", m_nameTv.getText().toString());
        editor.putString("m_telTv", m_telTv.getText().toString());
        editor.putString("startTv", m_startTv.getText().toString());
        editor.putString("m_mStart_lat", "" + m_startLat);
        editor.putString("m_mStart_lng", "" + m_startLng);
        editor.putString("endTv", m_endTv.getText().toString());
        editor.putString("m_mEnd_lat", "" + m_endLat);
        editor.putString("m_mEnd_lng", "" + m_endLng);
        editor.putString("m_sendTimeTV", m_sendTimeTV.getText().toString());
        editor.putString("m_backTimeTV", m_backTimeTV.getText().toString());
        editor.putBoolean("m_isAgent", m_isAgent);
        editor.putBoolean("m_isSameWebCar", m_isSameWebCar);

        editor.commit();
    }

    /**
     * 全量的初始化 分为两部分 1.清空。2设置 已经存储信息的值并显示 针对地图上第二步操作数据 初始化
     */
    public void initSetFullControl() {

        // All three detail rows start hidden. At most one is shown again at the end, and only when
        // a destination exists.
        m_carDetailLineWRel.setVisibility(View.GONE);
        m_carDetailLineXRel.setVisibility(View.GONE);
        m_carDetailLineYRel.setVisibility(View.GONE);

        m_carLetBar.setVisibility(View.GONE);

        SharedPreferences settings = getSharedPreferences("car", 0);
        SharedPreferences.Editor editor = settings.edit();
        // Values "1" to "4" replay the matching car-type click. "0" or any other value triggers
        // none.
        String tmpFGroupIndex = settings.getString("m_fGroupIndex", "0");
        // 根据上次点击过的车类型恢复显示
        if (tmpFGroupIndex.trim().equals("1")) {
            clickAgentCar();
        } else if (tmpFGroupIndex.trim().equals("2")) {
            clickWebSameCar();
        } else if (tmpFGroupIndex.trim().equals("3")) {
            clickLetCar();
        } else if (tmpFGroupIndex.trim().equals("4")) {
            clickMarryCar();
        }

        String t_map_addr = settings.getString("t_map_addr", "").trim().toString();

        if (!t_map_addr.equals("")) {
            m_startLat = settings.getString("t_start_map_lat", "0");
            m_startLng = settings.getString("t_start_map_lng", "0");
            m_endLat = settings.getString("t_end_map_lat", "0");
            m_endLng = settings.getString("t_end_map_lng", "0");

            String tmpStartTV = settings.getString("startTv", "");
            String tmpEndTV = settings.getString("endTv", "");
            editor.putString("m_mStart_lat", "" + m_startLat);
            editor.putString("m_mStart_lng", "" + m_startLng);
            editor.putString("m_mEnd_lat", "" + m_endLat);
            editor.putString("m_mEnd_lng", "" + m_endLng);

            if (tmpStartTV != null && !tmpStartTV.equals(""))
                editor.putString("startTv", tmpStartTV);
            if (tmpEndTV != null && !tmpEndTV.equals(""))
                editor.putString("endTv", tmpEndTV);
            editor.commit();

            String tmpIsChangeAddr = settings.getString("m_isChangeAddr", "");
            settings.getString("addrType", "");
            String tmpAddrTV = settings.getString("addrTv", "");
            String tmpAddrLat = settings.getString("t_addr_map_lat", "");
            String tmpAddrLng = settings.getString("t_addr_map_lng", "");
            // The changed address is applied only when the flag and all three of text, latitude
            // and longitude are non-empty.
            if (tmpIsChangeAddr != null && !tmpIsChangeAddr.equals("")) {
                if (tmpAddrTV != null && !tmpAddrTV.equals("") && tmpAddrLat != null && !tmpAddrLat.equals("") && tmpAddrLng != null && !tmpAddrLng.equals("")) {
                    m_changeAddrBtn.setText(tmpAddrTV + " >");
                    subChangeAddrData();

                }
            }

        }

        // class 类变量数据初始化设置
        m_isOrder = settings.getBoolean("m_isOrder", false);
        // The order/now mode is restored before the text fields are refilled.
        clickOrderOrNowBtn(m_isOrder ? 1 : 0, 0);
        String tmpOrderTime = settings.getString("m_orderTimeTv", "");
        m_orderTimeTv.setText(tmpOrderTime);
        String tmpManNum = settings.getString("m_manNumTv", "");
        m_manNumTv.setText(tmpManNum);
        String tmpMNameAdd = settings.getString("m_nameAddTv", "");
        m_nameAddTv.setText(tmpMNameAdd);
        String tmpMName = settings.getString("m_nameTv", "");
        m_nameTv.setText(tmpMName);
        String tmpTel = settings.getString("m_telTv", "");
        m_telTv.setText(tmpTel);
        String tmpStartTv = settings.getString("startTv", "");
        m_startTv.setText(tmpStartTv);

        // 初始化 类中变量值
        String tmpMStartLat = settings.getString("m_mStart_lat", "");
        // An empty saved coordinate keeps the current value instead of blanking it. "0" is
        // non-empty, so a reset value is taken.
        if (!tmpMStartLat.trim().equals("")) {
            m_startLat = tmpMStartLat;
        }
        String tmpMStartLng = settings.getString("m_mStart_lng", "");
        if (!tmpMStartLng.trim().equals("")) {
            m_startLng = tmpMStartLng;
        }

        String tmpEndTv = settings.getString("endTv", "");
        m_endTv.setText(tmpEndTv);

        String tmpMEndLat = settings.getString("m_mEnd_lat", "");
        if (!tmpMEndLat.trim().equals("")) {
            m_endLat = tmpMEndLat;
        }
        String tmpMEndLng = settings.getString("m_mEnd_lng", "");
        if (!tmpMEndLng.trim().equals("")) {
            m_endLng = tmpMEndLng;
        }
        String tmpSendTime = settings.getString("m_sendTimeTV", "");
        m_sendTimeTV.setText(tmpSendTime);
        String tmpBackTime = settings.getString("m_backTimeTV", "");
        m_backTimeTV.setText(tmpBackTime);

        m_isAgent = settings.getBoolean("m_isAgent", false);
        m_isSameWebCar = settings.getBoolean("m_isSameWebCar", false);

        // This loop runs at most once. The break lets an empty destination skip showing any row.
        // Index 0 shows X, 1 shows W, 2 shows Y, and 3 or 4 show none.
        while(true){
            if(m_endTv.getText().toString().trim().equals("")){
                break;
            }
            if (tmpFGroupIndex.trim().equals("0")) {
                m_carDetailLineWRel.setVisibility(View.GONE);
                m_carDetailLineXRel.setVisibility(View.VISIBLE);
                m_carDetailLineYRel.setVisibility(View.GONE);
            } else if (tmpFGroupIndex.trim().equals("1")) {
                m_carDetailLineWRel.setVisibility(View.VISIBLE);
                m_carDetailLineXRel.setVisibility(View.GONE);
                m_carDetailLineYRel.setVisibility(View.GONE);
            } else if (tmpFGroupIndex.trim().equals("2")) {
                m_carDetailLineWRel.setVisibility(View.GONE);
                m_carDetailLineXRel.setVisibility(View.GONE);
                m_carDetailLineYRel.setVisibility(View.VISIBLE);
            }
            break;
        }

    }

    /**
     * Clears the views and then saves their now-empty texts. m_isAgent and m_isSameWebCar are left
     * as stored.
     */
    public void initClearFullControl(int type) {// type=1 时同时清空地址经纬度和地图参数
        // 无论何时都初始化
        clickOrderOrNowBtn(0, 0);
        m_orderTimeTv.setText("");
        m_manNumTv.setText("");
        m_nameAddTv.setText("");
        m_nameTv.setText("");
        m_telTv.setText("");
        m_startTv.setText("");
        m_endTv.setText("");
        m_sendTimeTV.setText("");
        m_backTimeTV.setText("");

        SharedPreferences settings = getSharedPreferences("car", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("m_orderTimeTv", m_orderTimeTv.getText().toString());
        editor.putString("m_manNumTv", m_manNumTv.getText().toString());
        editor.putString("m_nameAddTv", m_nameAddTv.getText().toString());
        editor.putString("m_nameTv", m_nameTv.getText().toString());
        editor.putString("m_telTv", m_telTv.getText().toString());
        editor.putString("startTv", m_startTv.getText().toString());
        editor.putString("endTv", m_endTv.getText().toString());

        // 需要初始化地址经纬度
        if (type == 1) {
            // Reset coordinates are "0", not "". initSetFullControl treats "0" as a real value and
            // restores it.
            editor.putString("m_mStart_lat", "0");
            editor.putString("m_mStart_lng", "0");
            editor.putString("m_mEnd_lat", "0");
            editor.putString("m_mEnd_lng", "0");
        }
        editor.putString("m_sendTimeTV", m_sendTimeTV.getText().toString());
        editor.putString("m_backTimeTV", m_backTimeTV.getText().toString());

        // Written even when type is not 1, matching the clickOrderOrNowBtn(0, 0) reset above.
        editor.putBoolean("m_isOrder", false);
        // 初始化 地图所有参数
        if (type == 1) {

            editor.putString("t_start_map_lat", "0");
            editor.putString("t_start_map_lng", "0");
            editor.putString("t_end_map_lat", "0");
            editor.putString("t_end_map_lng", "0");
            // An empty t_map_addr makes initSetFullControl skip the map-picker branch.
            editor.putString("t_map_addr", "");
            editor.putString("m_second_step", "0");
        }
        editor.commit();
    }

    /**
     * 路径规划结果回调
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // The map is cleared on every callback, so a failed search leaves no route drawn.
        aMap.clear();
        // 1000 is the AMap search success code. Only the first returned path is used.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // On the first calculation the route is drawn and then the distances are
                    // requested. Afterwards the path points feed the playground polyline instead.
                    if (m_isFirstMathPath) {
                        mDriveRouteResult = result;
                        final DrivePath drivePath = mDriveRouteResult
                                .getPaths().get(0);
                        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                                m_mContext, aMap, drivePath,
                                mDriveRouteResult.getStartPos(),
                                mDriveRouteResult.getTargetPos(), null);
                        drivingRouteOverlay.setNodeIconVisibility(false);
                        drivingRouteOverlay.setIsColorfulline(true);// 是否用颜色展示交通拥堵情况
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.addToMap();
                        drivingRouteOverlay.zoomToSpan();
                        drivePath.getDistance();
                        drivePath.getDuration();

                        // All four coordinate strings must parse as doubles. Double.valueOf throws
                        // NumberFormatException on empty or non-numeric text.
                        new LatLng(
                                Double.valueOf(m_startLat),
                                Double.valueOf(m_startLng));
                        new LatLng(
                                Double.valueOf(m_endLat),
                                Double.valueOf(m_endLng));

                        SharedPreferences settings = getSharedPreferences("car", 0);
                        SharedPreferences.Editor editor = settings.edit();
                        // Committed before the asynchronous query starts.
                        editor.putString("t_distanceType", "1");
                        editor.commit();

                        DistanceSearch.DistanceQuery distanceQuery = new DistanceSearch.DistanceQuery();
                        LatLonPoint end_latlng_nihe_point = new LatLonPoint(
                                Double.valueOf(m_endLat),
                                Double.valueOf(m_endLng));
                        LatLonPoint start_latlng_nihe_point = new LatLonPoint(
                                Double.valueOf(m_startLat),
                                Double.valueOf(m_startLng));
                        LatLonPoint start_newpoint = new LatLonPoint(
                                mDriveRouteResult.getStartPos().getLatitude(),
                                mDriveRouteResult.getStartPos().getLongitude());

                        // Two origins go to one destination: the typed start and the start
                        // position returned by the route search. Results come back in this order.
                        List<LatLonPoint> origins = new ArrayList<LatLonPoint>();
                        origins.add(start_latlng_nihe_point);
                        origins.add(start_newpoint);
                        distanceQuery.setOrigins(origins);
                        distanceQuery.setDestination(end_latlng_nihe_point);
                        distanceQuery.setType(1);// 多个起点到终点的距离
                        m_distanceSearch.calculateRouteDistanceAsyn(distanceQuery);
                    } else {
                        mDriveRouteResult = result;
                        final DrivePath drivePath = mDriveRouteResult
                                .getPaths().get(0);
                        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                                m_mContext, aMap, drivePath,
                                mDriveRouteResult.getStartPos(),
                                mDriveRouteResult.getTargetPos(), null);
                        drivingRouteOverlay.setNodeIconVisibility(false);
                        drivingRouteOverlay.setIsColorfulline(true);// 是否用颜色展示交通拥堵情况
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.addToMap();
                        drivingRouteOverlay.zoomToSpan();
                        // The overlay's path points are kept in m_points for
                        // addPolylineInPlayGround.
                        m_points = drivingRouteOverlay.mLatLngsOfPath;
                        addPolylineInPlayGround();
                    }
                }
            }
        }
    }

    /**
     * An empty latitude or longitude skips the animation. readLatLngs must return at least two
     * points, because index size()-2 is read.
     */
    private void driverPathPlay(String carLat, String carLng) {
        if (carLat.equals("") || carLng.equals("")) {
            return;
        }
        List<LatLng> points =readLatLngs(carLat, carLng);

        LatLngBounds bounds = new LatLngBounds(points.get(0), points.get(points.size() - 2));
        // The camera zoom (6 px padding) and marker creation happen only on the first call. Later
        // calls reuse the marker and leave the camera alone.
        if (m_smoothMarker == null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 6));// 缩放地图
            m_smoothMarker = new SmoothMoveMarker(aMap);
            m_smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_car));
        }
        // 取轨迹点的第一个点 作为滑动轨迹的起点
        LatLng drivePoint = points.get(0);
        // The nearest path point to drivePoint is replaced by drivePoint itself. Animation then
        // runs from that index to the end.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drivePoint);
        points.set(pair.first, drivePoint);
        // subList is a view backed by points, not a copy.
        List<LatLng> subList = points.subList(pair.first, points.size());
        // 设置滑动的轨迹坐标点
        m_smoothMarker.setPoints(subList);
        // 设置滑动的总时间
        m_smoothMarker.setTotalDuration(10);
        // 开始滑动
        m_smoothMarker.startSmoothMove();
    }
}
