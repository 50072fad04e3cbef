package app.melledor.com;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.melledor.com.model.CarUserInfo;
import app.melledor.com.util.INotifyListener;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.RouteSearch;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Main screen for the order flow. Step methods C to H move the map, the bottom sheets and the
 * stored order state forward. All state lives in the "car" preferences opened with mode 0
 * (MODE_PRIVATE).
 */
public class MainActivity extends AppCompatActivity
        implements
        NavigationView.OnNavigationItemSelectedListener,
        LocationSource,
        AMapLocationListener,
        AMap.OnMapTouchListener,
        GeocodeSearch.OnGeocodeSearchListener,
        View.OnClickListener,
        AMap.OnMarkerClickListener,
        RouteSearch.OnRouteSearchListener,
        DistanceSearch.OnDistanceSearchListener,
        INotifyListener{

    private AMap aMap;

    //车辆到起点的距离
    private TextView m_distanceTv;
    private BottomSheetBehavior m_distanceBtShBehavior;
    private DistanceSearch m_distanceSearch;
    private TextView m_cashDscTv;
    private TextView m_payPriceTv;
    private RelativeLayout m_timeMatchLayout;
    private BottomSheetBehavior m_onlinePayBtShBehavior;
    private TextView m_stepGpsTv;

    Handler m_timeHandler;
    /**
     * A blank final field, so every constructor must assign it. Like the other stop handlers, it
     * receives what=1 messages.
     */
    final Handler m_timeHandlerStop;

    private TextView m_processTv;
    final Handler m_isCloseShowLimitTimeAndDistanceStop;

    //加载里程限制 服务器
    private void loadLimitDistance()
    {
        SharedPreferences localShareData = getSharedPreferences("car", 0);
        // With no stored order, the request is still sent with id "0".
        String m_orderId = localShareData.getString("m_orderid", "0");

        RequestParams params = new RequestParams("http://server.example/");
        params.addQueryStringParameter("action", "loadLimitDistance");
        params.addBodyParameter("id", m_orderId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result)
            {
                try
                {JSONObject json_ = new JSONObject(result);
                    String status = json_.getString("status");
                    // The value is discarded, but getString throws if "info" is absent, so a reply
                    // without it lands in the catch and only shows a toast.
                    json_.getString("info");

                    if (status.equals("1"))
                    {
                        JSONArray ary_ = json_.getJSONArray("data");
                        String limit_distance = ary_.getJSONObject(0).optString("limit_distance");

                        // A limit of "0" sends the same what=1 stop message as a failed status,
                        // but the remaining-distance text below is still set, showing the limit as
                        // 0.
                        if (limit_distance.equals("0"))
                        {
                            Message m = new Message();
                            m.what = 1;
                            m_isCloseShowLimitTimeAndDistanceStop.sendMessage(m);
                        }
                        String m1 = MainActivity.this.getResources().getString(R.string.jumudidishengyu);
                        String m2 = MainActivity.this.getResources().getString(R.string.gongli);
                        m_processTv.setText(m1+limit_distance+m2);

                    }
                    else
                    {
                        Message m = new Message();
                        m.what = 1;
                        m_isCloseShowLimitTimeAndDistanceStop.sendMessage(m);
                    }
                }catch (Exception ex)
                {Toast.makeText(MainActivity.this.getApplicationContext(),"loadLimitDistance"+ex.getMessage(),Toast.LENGTH_LONG).show();
                    ex.printStackTrace();}}

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), "1109", Toast.LENGTH_LONG).show();}

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "loadLimitDistancecancelled", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFinished() {}});
    }

    //加载司机当前定位
    private void loadRobDriverGps()
    {
        SharedPreferences localShareData = getSharedPreferences("car", 0);
        // The id sent is the stored driver id (m_push_d_id), not the order id, with "0" if nothing
        // is stored.
        String m_orderId = localShareData.getString("m_push_d_id", "0");

        RequestParams params = new RequestParams("http://server.example/");
        params.addQueryStringParameter("action", "loadRobDriverGps");
        params.addBodyParameter("id", m_orderId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result)
            {try
            {JSONObject json_ = new JSONObject(result);
                String status = json_.getString("status");
                if (status.equals("1"))
                {
                    JSONArray d_data = json_.getJSONArray("data");
                    String id = d_data.getJSONObject(0).optString("id");
                    String lat = d_data.getJSONObject(0).optString("lat");
                    String lng = d_data.getJSONObject(0).optString("lng");
                    // optString yields "" for a missing lat or lng, and that is passed on
                    // unchanged.
                    driverPathPlay(lat, lng);}
                else
                {Message m = new Message();
                    m.what = 1;
                    // Any status other than "1" stops the car-path animation through the what=1
                    // stop message.
                    m_moveCarPathThreadStop.sendMessage(m);}
            }catch (Exception ex){Toast.makeText(MainActivity.this.getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
                ex.printStackTrace();}}

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), "1009", Toast.LENGTH_LONG).show();}

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();}

            @Override
            public void onFinished() {}});
    }

    final Handler m_moveCarPathThreadStop;
    boolean m_isCloseMoveCarPath;
    Runnable m_moveCarPathThread;
    private LatLonPoint m_mStartPoint;
    private LatLonPoint m_mEndPoint;

    private boolean m_isStartCircle;
    private boolean m_isSameWebCar;//是否同一车不同电脑情况
    private boolean m_isFirstMathPath;
    private float m_price;
    BottomSheetBehavior m_behavior;
    private View m_bottomSheetView;

    private RelativeLayout m_waterLayout;
    private RelativeLayout m_driverRelYout;
    private TextView m_com_dri_c_id_type;
    private TextView m_com_dri_c_id_color;
    private TextView m_com_dri_b_id_car_num;
    private TextView m_com_dri_a_id_times;
    private TextView m_com_dri_a_id_star;
    private TextView m_com_dri_a_id_name;
    private String d_tel;
    private SmoothMoveMarker m_smoothMarker;

    /**
     * Clears the map and its marker list, stops the timer, and resets the driver card to the same
     * formats initDriInfo uses: color plus "*", and a count followed by "单".
     */
    private void clearAndStopWaterMatch()
    {aMap.clear();aMap.getMapScreenMarkers().clear();
        m_timeMatchLayout.setVisibility(View.GONE);
        m_isStartCircle = false;
        // what=1 is the stop signal these handlers receive.
        Message m= new Message();m.what = 1;m_timeHandlerStop.sendMessage(m);
        m_waterLayout.setVisibility(View.GONE);
        m_driverRelYout.setVisibility(View.GONE);
        m_com_dri_c_id_type.setText("");
        m_com_dri_c_id_color.setText(""+"*");
        m_com_dri_b_id_car_num.setText("");
        m_com_dri_a_id_times.setText("0"+"单");
        m_com_dri_a_id_star.setText("");
        m_com_dri_a_id_name.setText("");
        d_tel = "";}

    private void saveVarToLocal(Object ob,Object ob1,boolean isTrace)
    {
        String status = ob.toString();
        // ob1 must be a HashMap with a "type" entry and a CarUserInfo under "data". A missing
        // "type" or a null ob throws on toString before anything is written.
        Map<String,Object> hasmapTemp = (HashMap)ob1;
        String type = hasmapTemp.get("type").toString();
        CarUserInfo userInfo = (CarUserInfo)hasmapTemp.get("data");

        SharedPreferences localShareData = getSharedPreferences("car", 0);
        SharedPreferences.Editor editor = localShareData.edit();
        // With isTrace false the four trace keys get the same values clearLocalData writes: "0"
        // flags and empty status and type.
        editor.putString("m_trace_status", isTrace?"1":"0");
        editor.putString("m_trace_status_dtr", isTrace?status:"");
        editor.putString("m_trace_status_type", isTrace?type:"");
        editor.putString("m_second_step", isTrace?"1":"0");

        editor.putString("m_push_id", userInfo.m_id);
        editor.putString("m_push_d_s_x", userInfo.m_d_s_x);
        editor.putString("m_push_d_s_y", userInfo.m_d_s_y);
        editor.putString("m_push_e_x", userInfo.m_e_x);
        editor.putString("m_push_e_y", userInfo.m_e_y);
        editor.putString("m_push_e_name", userInfo.m_e_name);
        editor.putString("m_push_s_name", userInfo.m_s_name);
        editor.putString("m_push_s_x", userInfo.m_s_x);
        editor.putString("m_push_s_y", userInfo.m_s_y);
        editor.putString("m_push_s_tel", userInfo.m_s_tel);
        editor.putString("m_push_all_length", userInfo.m_all_length);
        editor.putString("m_push_true_all_length", userInfo.m_true_all_length);
        editor.putString("m_push_all_price", userInfo.m_all_price);
        editor.putString("m_push_true_all_price", userInfo.m_true_all_price);
        editor.putString("m_push_add_price", userInfo.m_add_price);
        editor.putString("m_push_is_payed", userInfo.m_is_payed);
        editor.putString("m_push_payed_time", userInfo.m_payed_time);
        editor.putString("m_push_pay_type", userInfo.m_pay_type);
        editor.putString("m_push_d_m_x", userInfo.m_d_m_x);
        editor.putString("m_push_d_m_y", userInfo.m_d_m_y);
        editor.putString("m_push_d_e_x", userInfo.m_d_e_x);
        editor.putString("m_push_d_e_y", userInfo.m_d_e_y);
        editor.putString("m_push_d_points", userInfo.m_d_points);
        editor.putString("m_push_c_points", userInfo.m_c_points);
        // m_balance takes the same m_c_points value as m_push_c_points, and step E reads the
        // balance from m_push_c_points.
        editor.putString("m_balance",userInfo.m_c_points);//余额
        editor.putString("m_push_d_name", userInfo.m_d_name);
        editor.putString("m_push_d_tel", userInfo.m_d_tel);
        editor.putString("m_push_d_path", userInfo.m_d_path);
        editor.putString("m_push_d_id", userInfo.m_d_id);
        editor.putString("m_push_d_star", userInfo.m_d_star);
        editor.putString("m_push_d_car_name", userInfo.m_d_car_name);
        editor.putString("m_push_d_car_color", userInfo.m_d_car_color);
        editor.putString("m_push_d_car_type", userInfo.m_d_car_type);
        editor.putString("m_push_d_car_num", userInfo.m_d_car_num);
        editor.putString("m_push_d_do_times", userInfo.m_d_do_times);
        editor.putString("m_push_c_name", userInfo.m_c_name);

        editor.putString("m_push_c_tel", userInfo.m_c_tel);
        editor.putString("m_push_c_path", userInfo.m_c_path);
        editor.putString("m_push_c_id", userInfo.m_c_id);
        editor.putString("m_push_c_star", userInfo.m_c_star);
        editor.putString("m_push_c_do_times", userInfo.m_c_do_times);
        editor.putString("m_push_is_order", userInfo.m_is_order);
        editor.putString("m_push_order_time", userInfo.m_order_time);

        editor.putString("m_push_is_pic_up", userInfo.m_is_pic_up);
        // commit writes synchronously, so values read right after this call see the new data. Its
        // boolean result is ignored.
        editor.commit();
    }

    /**
     * Shows the driver card from the m_push_d_* values that saveVarToLocal stored, with "" for any
     * key not yet written.
     */
    private void initDriInfo()
    {m_driverRelYout.setVisibility(View.VISIBLE);
        SharedPreferences localShareData = getSharedPreferences("car", 0);
        String dri_type = localShareData.getString("m_push_d_car_type", "");
        m_com_dri_c_id_type.setText(dri_type);
        String car_color = localShareData.getString("m_push_d_car_color", "");
        m_com_dri_c_id_color.setText(car_color+"*");
        String car_num = localShareData.getString("m_push_d_car_num", "");
        m_com_dri_b_id_car_num.setText(car_num);
        String dri_do_times = localShareData.getString("m_push_d_do_times", "");
        m_com_dri_a_id_times.setText(dri_do_times+"单");
        String dri_star = localShareData.getString("m_push_d_star", "");
        m_com_dri_a_id_star.setText(""+dri_star);
        String dri_name = localShareData.getString("m_push_d_name", "");
        m_com_dri_a_id_name.setText(dri_name);
        d_tel = localShareData.getString("m_push_d_tel", "");}

    private void clearLocalData(String type)
    {
        SharedPreferences localShareData = getSharedPreferences("car", 0);
        SharedPreferences.Editor editor = localShareData.edit();
        editor.putString("t_start_map_lat", "0");
        editor.putString("t_start_map_lng", "0");
        editor.putString("t_end_map_lat", "0");
        editor.putString("t_end_map_lng", "0");

        editor.putString("m_trace_status", "0");
        editor.putString("m_trace_status_dtr", "");
        editor.putString("m_trace_status_type", "");
        editor.putString("m_second_step", "0");

        editor.putString("m_startLat", "0");
        editor.putString("m_startLng", "0");
        editor.putString("t_map_lat", "0");
        editor.putString("t_map_lng", "0");
        editor.putString("t_map_addr", "");
        editor.putString("m_detailAddr", "");

        editor.putBoolean("m_isAgent", false);
        editor.putBoolean("m_isDo", false);
        editor.putBoolean("m_isSameCar", false);

        // Only type "1" also wipes the order ids and every m_push_* field. Any other type resets
        // just the trace flags and map positions. A null type throws.
        if(type.equals("1"))
        {
            editor.putString("m_orderid", "0");
            editor.putString("m_ur_order_id", "0");
            editor.putString("m_ur_order_time","");
            editor.putString("m_ur_order_type","0");
            editor.putString("m_ur_order_count","0");

            editor.putString("m_push_id", "0");
            editor.putString("m_push_d_s_x", "0");
            editor.putString("m_push_d_s_y", "0");
            editor.putString("m_push_e_x", "0");
            editor.putString("m_push_e_y", "0");
            editor.putString("m_push_e_name", "");
            editor.putString("m_push_s_name", "");
            editor.putString("m_push_s_x", "0");
            editor.putString("m_push_s_y", "0");
            editor.putString("m_push_s_tel", "");

            editor.putString("m_push_all_length", "0");
            editor.putString("m_push_true_all_length", "0");
            editor.putString("m_push_all_price", "0");
            editor.putString("m_push_true_all_price", "0");
            editor.putString("m_push_add_price", "0");//增值费用
            editor.putString("m_push_is_payed", "0");
            editor.putString("m_push_payed_time", "");
            editor.putString("m_push_pay_type", "");
            editor.putString("m_push_d_m_x", "0");
            editor.putString("m_push_d_m_y", "0");
            editor.putString("m_push_d_e_x", "0");
            editor.putString("m_push_d_e_y", "0");
            editor.putString("m_push_d_points", "0");
            editor.putString("m_push_c_points", "0");

            editor.putString("m_push_d_name", "");
            editor.putString("m_push_d_tel", "");
            editor.putString("m_push_d_path", "");
            editor.putString("m_push_d_id", "0");
            editor.putString("m_push_d_star", "0");
            editor.putString("m_push_d_car_name", "");
            editor.putString("m_push_d_car_color", "");
            editor.putString("m_push_d_car_type", "");
            editor.putString("m_push_d_car_num", "");
            editor.putString("m_push_d_do_times", "0");
            editor.putString("m_push_c_name", "");

            editor.putString("m_push_c_tel", "");
            editor.putString("m_push_c_path", "");
            editor.putString("m_push_c_id", "0");
            editor.putString("m_push_c_star", "0");
            editor.putString("m_push_c_do_times", "0");
            editor.putString("m_push_is_order", "0");
            editor.putString("m_push_order_time", "");

            editor.putString("m_push_is_pic_up", "0");
        }
        editor.commit();
    }

    //到达
    private void setProAndViewStepC()
    {SharedPreferences localShareData = getSharedPreferences("car", 0);
        SharedPreferences.Editor editor = localShareData.edit();editor.putString("t_distanceType","3");editor.commit();
        String tempMessage = localShareData.getString("tempMessage", "");
        m_distanceTv.setText(tempMessage);
        String m_d_s_x = localShareData.getString("m_push_d_s_x", "");//司机位置 到 乘客起点
        String m_d_s_y = localShareData.getString("m_push_d_s_y", "");
        String m_s_x = localShareData.getString("m_push_s_x", "0");
        String m_s_y = localShareData.getString("m_push_s_y", "0");
        // Double.valueOf throws NumberFormatException when the stored value is empty or not
        // numeric. The driver-start keys default to "" when absent; clearLocalData resets them to
        // "0".
        m_mStartPoint = new LatLonPoint(Double.valueOf(m_d_s_x),Double.valueOf(m_d_s_y));
        m_mEndPoint = new LatLonPoint(Double.valueOf(m_s_x),Double.valueOf(m_s_y));
        searchRouteResult(2,0);m_isFirstMathPath = false;
        DistanceSearch.DistanceQuery distanceQuery = new DistanceSearch.DistanceQuery();
        LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(m_d_s_x),Double.valueOf(m_d_s_y));
        LatLonPoint path = new LatLonPoint(Double.valueOf(m_s_x),Double.valueOf(m_s_y));
        List<LatLonPoint> list = new ArrayList<LatLonPoint>();
        list.add(latLonPoint);
        distanceQuery.setOrigins(list);
        distanceQuery.setDestination(path);
        // The distance result is delivered asynchronously to this activity's
        // OnDistanceSearchListener callback, not returned here.
        distanceQuery.setType(1);
        m_distanceSearch.calculateRouteDistanceAsyn(distanceQuery);
        SharedPreferences.Editor editor2 = localShareData.edit();
        // The driver start is kept for later reads under the t_rob_dri_start_* keys.
        editor2.putString("t_rob_dri_start_lat", m_d_s_x);editor2.putString("t_rob_dri_start_lng", m_d_s_y);editor2.commit();
        m_smoothMarker = null;
        // The car mover runs 1000 ms later, after the marker reference has been dropped.
        m_timeHandler.postDelayed(m_moveCarPathThread,1*1000);
        m_stepGpsTv.setVisibility(View.VISIBLE);
    }

    //开始行程到达终点
    private void setProAndViewStepD()
    {
        SharedPreferences localShareData = getSharedPreferences("car", 0);
        clearAndStopWaterMatch();
        m_smoothMarker = null;
        // The mover is cancelled and flagged closed, then posted again below with a 1 s delay; the
        // flag stays true when that post runs.
        m_isCloseMoveCarPath = true;m_timeHandler.removeCallbacks(m_moveCarPathThread);
        // The variables named m_d_s_* here hold the passenger start (m_push_s_*) and m_s_* hold
        // the end (m_push_e_*), so this leg runs from the passenger start to the end, not from the
        // driver.
        SharedPreferences.Editor editor = localShareData.edit();editor.putString("t_distanceType","5");editor.commit();
        String m_s_x = localShareData.getString("m_push_e_x", "0");
        String m_s_y = localShareData.getString("m_push_e_y", "0");
        String m_d_s_x = localShareData.getString("m_push_s_x", "");
        String m_d_s_y = localShareData.getString("m_push_s_y", "");
        m_mStartPoint = new LatLonPoint(Double.valueOf(m_d_s_x),Double.valueOf(m_d_s_y));
        m_mEndPoint = new LatLonPoint(Double.valueOf(m_s_x),Double.valueOf(m_s_y));
        searchRouteResult(2,0);m_isFirstMathPath = false;
        DistanceSearch.DistanceQuery distanceQuery = new DistanceSearch.DistanceQuery();
        LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(m_d_s_x),Double.valueOf(m_d_s_y));
        LatLonPoint path = new LatLonPoint(Double.valueOf(m_s_x),Double.valueOf(m_s_y));
        List<LatLonPoint> list = new ArrayList<LatLonPoint>();
        list.add(latLonPoint);
        distanceQuery.setOrigins(list);
        distanceQuery.setDestination(path);
        distanceQuery.setType(1);
        m_distanceSearch.calculateRouteDistanceAsyn(distanceQuery);
        SharedPreferences.Editor editor2 = localShareData.edit();
        // The passenger start is saved under the t_rob_dri_start_* keys, overwriting the driver
        // start that step C stored there.
        editor2.putString("t_rob_dri_start_lat", m_d_s_x);editor2.putString("t_rob_dri_start_lng", m_d_s_y);editor2.commit();
        m_smoothMarker = null;
        m_timeHandler.postDelayed(m_moveCarPathThread,1*1000);
        // The distance sheet is collapsed, the main sheet made visible, and it is lifted out of
        // the hidden state so the "计算中" text can be seen.
        if(m_distanceBtShBehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){m_distanceBtShBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);}
        m_distanceTv.setText("计算中");m_bottomSheetView.setVisibility(View.VISIBLE);
        if(m_behavior.getState()==BottomSheetBehavior.STATE_HIDDEN){m_behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);}
        m_stepGpsTv.setVisibility(View.GONE);
    }

    //到达终点去支付
    private void setProAndViewStepE()
    {SharedPreferences localShareData = getSharedPreferences("car", 0);
        String is_payed = localShareData.getString("m_push_is_payed", "0");//是否已支付
        // The same-car flag is reloaded from preferences on each call, and the GPS view at the end
        // depends on it.
        m_isSameWebCar = localShareData.getBoolean("m_isSameWebCar", false);
        // When the order is already paid, a same-car session only shows a toast; any other session
        // clears the map and goes straight to step G.
        if(is_payed!=null&&is_payed.equals("1"))
        {if(m_isSameWebCar==true){Toast.makeText(MainActivity.this, "如已到达请确认", Toast.LENGTH_LONG).show();}
            else{clearAndStopWaterMatch();setProAndViewStepG();}}
        else
        {m_bottomSheetView.setVisibility(View.GONE);
            String all_price = localShareData.getString("m_push_true_all_price", "0");//获取产生的费用
            String add_price = localShareData.getString("m_push_add_price", "0");//获取产生的费用
            // Price is the true total plus the added fee, with an empty string counted as 0. For
            // example, "25.5" and "" give 25.5, and "25.5" and "3" give 28.5. Any other
            // non-numeric value makes parseFloat throw, and nothing here catches it.
            m_price = (all_price.equals("")?0:Float.parseFloat(all_price))+(add_price.equals("")?0:Float.parseFloat(add_price));
            String balance = localShareData.getString("m_push_c_points", "0");//获取余额
            String m1 = MainActivity.this.getResources().getString(R.string.yue);
            String m2 = MainActivity.this.getResources().getString(R.string.yuan);
            m_cashDscTv.setText(m1+"("+balance+m2+")");
            m_payPriceTv.setText(m_price+m2);
            // The pay sheet is only expanded from collapsed; a hidden sheet stays hidden.
            if(m_onlinePayBtShBehavior.getState()==BottomSheetBehavior.STATE_COLLAPSED){m_onlinePayBtShBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);}
        }
        // The GPS label is kept for same-car sessions and hidden otherwise, whatever the paid
        // state.
        if(m_isSameWebCar==false){m_stepGpsTv.setVisibility(View.GONE);}
    }

    /**
     * Hides the online pay sheet if it is open, then shows the comment dialog.
     */
    private void setProAndViewStepF()
    {
        if(m_onlinePayBtShBehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){m_onlinePayBtShBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);}
        onClickCommentMidAlert();}

    /**
     * Same as step F, but hides the main bottom sheet instead of the pay sheet.
     */
    private void setProAndViewStepG()
    {m_bottomSheetView.setVisibility(View.GONE);onClickCommentMidAlert();}

    //初始化
    private void setProAndViewStepH()
    {
        // The pay sheet is hidden before resetting, because steps A and B only change the other
        // views.
        if(m_onlinePayBtShBehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){m_onlinePayBtShBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);}
        setProAndViewStepA();
        setProAndViewStepB(true);
    }

}
