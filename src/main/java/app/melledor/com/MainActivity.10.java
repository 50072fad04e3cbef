package app.melledor.com;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.melledor.com.Activity.MapAddrActivity;
import app.melledor.com.util.INotifyListener;
import app.melledor.com.util.ToastCallback;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.RouteSearch;
import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        LocationSource, AMapLocationListener, AMap.OnMapTouchListener,
        GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener, DistanceSearch.OnDistanceSearchListener, INotifyListener {
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    public String m_allLength;
    private int m_memberId;
    private float m_price;
    private boolean m_isOrder;
    private boolean m_isAgent;
    private TextView m_manNumTv;
    private TextView m_payPriceTv;
    private TextView m_cashDscTv;

    private String m_agentIndex;
    private String m_isLogin;
    private String m_webCarIndex;

    private boolean m_currentLocationClick;
    private String m_startLat = "";
    private String m_startLng = "";
    private String m_endLat = "";
    private String m_endLng = "";
    private TextView m_startTv;
    private TextView m_endTv;
    private String m_webSameCarIndex;
    private boolean m_isSameWebCar;
    private TextView m_distanceTv;
    private TextView m_distanceDoTv;
    private TextView m_orderTimeTv;
    private int m_fGroupIndex;
    private RelativeLayout m_waterLayout;
    private float m_points_pay_price;
    private TextView m_changeAddrBtn;
    private BottomSheetBehavior m_distanceBtShBehavior;
    private BottomSheetBehavior m_onlinePayBtShBehavior;


    private void startWaterAnimation(float scale) {
        m_waterLayout.setVisibility(View.VISIBLE);

        m_waterAnimationSet = new AnimationSet(true);
        m_scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        m_scaleAnimation.setDuration(3000);
        m_waterAnimationSet.addAnimation(m_scaleAnimation);

        //透明度
        android.view.animation.AlphaAnimation alphaAnimation = new android.view.animation.AlphaAnimation(1.0f, 0);
        alphaAnimation.setDuration(3000);
        m_waterAnimationSet.addAnimation(alphaAnimation);
        m_waterAnimationSet.setFillAfter(true);
        m_waterAnimationSet.setInterpolator(new AccelerateInterpolator());
        m_waterAnimationSet.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {
            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                m_waterImageview.startAnimation(m_waterAnimationSet);
            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {

            }
        });
        m_waterImageview.startAnimation(m_waterAnimationSet);
    }

    AnimationSet m_waterAnimationSet;
    ScaleAnimation m_scaleAnimation;
    ImageView m_waterImageview;

    private void gotoOldLng() {
        m_currentLocationClick = true;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(MainActivity.this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次
            mLocationOption.setOnceLocation(false);
            //设置是否允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位模式为低功耗模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(1000);
            mLocationOption.setWifiActiveScan(true);
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位参数
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.setLocationListener(this);
            mlocationClient.startLocation();
        } else {
            mlocationClient.startLocation();
        }
    }

    ToastCallback m_callback;

    @NonNull
    private UpdateBuilder createBuilder() {
        UpdateBuilder builder = UpdateBuilder.create();
        builder.setDownloadCallback(m_callback);
        builder.setCheckCallback(m_callback);
        return builder;
    }

    public boolean getPayStatus() {
        int unpayOrderId = getSharedPreferences("car", 0).getInt("m_unpay_order_id", 0);
        if (unpayOrderId > 0) {
            Toast.makeText(this, unpayOrderId + getResources().getString(R.string.qingxianwanchengweizhifudingdan), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }



    public void changeAddr(){
        isLogin();
        if (!m_isLogin.equals("1")) {
            return;
        }
        SharedPreferences.Editor sharedPreferences = getSharedPreferences("car", 0).edit();
        sharedPreferences.putString("m_isChangeAddr", "1");
        sharedPreferences.putString("addrType", "changeAddr");
        sharedPreferences.commit();
        Intent intent=new Intent(getApplicationContext(), MapAddrActivity.class);
        startActivity(intent);
    }

    public void subChangeAddrData(){

        isLogin();
        if (!m_isLogin.equals("1")) {
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("car", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        String m_isChangeAddr= sharedPreferences.getString("m_isChangeAddr","");
        String addrType = sharedPreferences.getString("addrType", "");
        String addrTv = sharedPreferences.getString("addrTv", "");
        String t_addr_map_lat = sharedPreferences.getString("t_addr_map_lat", "");
        String t_addr_map_lng = sharedPreferences.getString("t_addr_map_lng", "");

        String current_map_addrTv = sharedPreferences.getString("t_current_map_addr", "");
        String current_map_lat = sharedPreferences.getString("t_current_map_lat", "");
        String current_map_lng = sharedPreferences.getString("t_current_map_lng", "");

        edit.putString("m_push_s_x", current_map_lat);
        edit.putString("m_push_s_y", current_map_lng);
        edit.putString("m_push_e_x", t_addr_map_lat);
        edit.putString("m_push_e_y", t_addr_map_lng);
        edit.commit();

        if (m_isChangeAddr == null || m_isChangeAddr.equals("") ||
                addrTv == null || addrTv.equals("") ||
                t_addr_map_lat == null || t_addr_map_lat.equals("") ||
                t_addr_map_lng == null || t_addr_map_lng.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.qingxuanzexindemudidi), Toast.LENGTH_LONG).show();
            return;
        }
        String order_id = sharedPreferences.getString("m_orderid", "0");
        String url = "http://app.transit-service.example/";
        final RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("action", "subChangeAddrData");
        params.addBodyParameter("id", order_id);
        params.addBodyParameter("s_name", current_map_addrTv);
        params.addBodyParameter("s_x", current_map_lat);
        params.addBodyParameter("s_y", current_map_lng);
        params.addBodyParameter("e_name", addrTv);
        params.addBodyParameter("e_x", t_addr_map_lat);
        params.addBodyParameter("e_y", t_addr_map_lng);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String o) {

                try {
                    JSONObject jsonObject = new JSONObject(o);
                    String status = jsonObject.getString("status");
                    String info = jsonObject.getString("info");
                    SharedPreferences sharedPreferences = getSharedPreferences("car", 0);
                    SharedPreferences.Editor edit1 = sharedPreferences.edit();
                    if (status.equals("1")) {
                        edit1.putString("m_isChangeAddr", "");
                        edit1.putString("addrType", "");
                        edit1.putString("addrTv", "");
                        edit1.putString("t_addr_map_lat", "");
                        edit1.putString("t_addr_map_lng", "");
                        edit1.commit();
                        String changeAddrTv = getResources().getString(R.string.genggaimudidi);
                        m_changeAddrBtn.setText(changeAddrTv);
                        openNotifyOrderProess();
                    } else {
                        String changAddrError = getResources().getString(R.string.genggaidizhishibai);
                        Toast.makeText(MainActivity.this, changAddrError +info, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "subChangeAddrData" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(x.app(), "1108", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "subChangeAddrDatacancelled", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void saveSameWebCarConf(){

        isLogin();
        if (!m_isLogin.equals("1")) {
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("car", 0);
        sharedPreferences.edit();
        String member_id = sharedPreferences.getString("m_memberid", "0");
        String order_id = sharedPreferences.getString("m_orderid", "0");
        if (member_id == null || member_id.equals("0") ||
                order_id == null || order_id.equals("0")){
            return;
        }
        String url = "http://app.transit-service.example/";
        final RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("action", "saveSameWebCarConfByUser");
        params.addBodyParameter("member_id", member_id);
        params.addBodyParameter("order_id", order_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String o) {

                try {
                    JSONObject jsonObject = new JSONObject(o);
                    String status = jsonObject.getString("status");
                    String info = jsonObject.getString("info");
                    SharedPreferences sharedPreferences = getSharedPreferences("car", 0);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    if (status.equals("1")) {
                       edit.putString("m_push_is_pic_up","1");
                       edit.commit();
                        String res = getResources().getString(R.string.querenshangchechenggong);
                        Toast.makeText(MainActivity.this, res, Toast.LENGTH_LONG).show();
                        String changeString = getResources().getString(R.string.querengdaoda);
                        m_changeAddrBtn.setText(changeString);
                    } else {
                        String res1 = getResources().getString(R.string.querengshangcheshibai);
                        Toast.makeText(MainActivity.this, res1 +info, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "saveSameWebCarConf" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(x.app(), "1118", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "saveSameWebCarConfcancelled", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void saveSameWebCarConfArrive(){

        isLogin();
        if (!m_isLogin.equals("1")) {
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("car", 0);
        sharedPreferences.edit();
        String member_id = sharedPreferences.getString("m_memberid", "0");
        String order_id = sharedPreferences.getString("m_orderid", "0");
        if (member_id == null || member_id.equals("0") ||
                order_id == null || order_id.equals("0")){
            return;
        }
        String url = "http://app.transit-service.example/";
        final RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("action", "saveSameWebCarArriveByUser");
        params.addBodyParameter("member_id", member_id);
        params.addBodyParameter("order_id", order_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String o) {

                try {
                    JSONObject jsonObject = new JSONObject(o);
                    String status = jsonObject.getString("status");
                    String info = jsonObject.getString("info");
                    SharedPreferences sharedPreferences = getSharedPreferences("car", 0);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    if (status.equals("1")) {
                        String res = getResources().getString(R.string.querengdaodachenggong);
                        Toast.makeText(MainActivity.this, res, Toast.LENGTH_LONG).show();
                        String changeString = getResources().getString(R.string.genggaimudidi);
                        m_changeAddrBtn.setText(changeString);
                        clearAndStopWaterMatch();
                        setProAndViewStepG();
                    } else {
                        String res1 = getResources().getString(R.string.querengshangcheshibai);
                        Toast.makeText(MainActivity.this, res1 +info, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "saveSameWebCarConfArrive：" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(x.app(), "1128", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "saveSameWebCarConfArrive：cancelled", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void subCarOrderNow() {
        isLogin();

        if (!m_isLogin.equals("1")) {
            return;
        }

        if (!getPayStatus()) {
            return;
        }

        String s_name = m_startTv.getText().toString().trim();
        String e_name = m_endTv.getText().toString().trim();
        if (s_name.equals("") || e_name.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.qingtianxiechufadihemudidi), Toast.LENGTH_LONG).show();
            return;
        }

        SharedPreferences sharedPreferences = getSharedPreferences("car", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String deviceid = sharedPreferences.getString("deviceId", "");
        String m_phone = sharedPreferences.getString("m_phone", "");
        m_memberId = Integer.valueOf(sharedPreferences.getString("m_memberid", "0"));
        m_isAgent = sharedPreferences.getBoolean("m_isAgent", false);
        m_isSameWebCar = sharedPreferences.getBoolean("m_isSameWebCar", false);
        m_isOrder = sharedPreferences.getBoolean("m_isOrder", false);
        m_webCarIndex = sharedPreferences.getString("m_webCarIndex", "0");
        m_agentIndex = sharedPreferences.getString("m_agentIndex", "0");
        m_webSameCarIndex = sharedPreferences.getString("m_webSameCarIndex", "0");

        String url = "http://app.transit-service.example/";
        final RequestParams params = new RequestParams(url);
        if (m_fGroupIndex == 0 || m_fGroupIndex == 1) {
            params.addQueryStringParameter("action", "saveDr");
        } else if (m_fGroupIndex == 2) {
            params.addQueryStringParameter("action", "saveSameWebCar");
        }
        params.addBodyParameter("id", m_memberId + "");
        params.addBodyParameter("s_name", s_name);
        params.addBodyParameter("s_x", m_startLat + "");
        params.addBodyParameter("s_y", m_startLng + "");
        params.addBodyParameter("e_name", e_name);
        params.addBodyParameter("e_x", m_endLat + "");
        params.addBodyParameter("e_y", m_endLng + "");
        params.addBodyParameter("s_tel", m_phone);
        params.addBodyParameter("all_length", m_allLength);
        params.addBodyParameter("all_price", m_price + "");
        params.addBodyParameter("devicetype", "1");
        params.addBodyParameter("devicenumber", deviceid + "");
        params.addBodyParameter("is_agent", (m_isAgent ? "1" : "0") + "");
        params.addBodyParameter("is_order", (m_isOrder ? "1" : "0") + "");
        params.addBodyParameter("order_time", m_orderTimeTv.getText().toString());
        params.addBodyParameter("man_num", m_manNumTv.getText().toString());

        if (m_fGroupIndex == 0) {
            params.addBodyParameter("car_id", m_webCarIndex);
        } else if (m_fGroupIndex == 1) {
            params.addBodyParameter("car_id", m_agentIndex);
        } else if (m_fGroupIndex == 2) {
            params.addBodyParameter("car_id", m_webSameCarIndex);
        }

        initClearFullControl(2);
        if (m_fGroupIndex == 0) {
            m_distanceTv.setText("等待接单");
        } else if (m_fGroupIndex == 1) {
            m_distanceTv.setText("等待支付");
        } else if (m_fGroupIndex == 2) {
            m_distanceTv.setText("等待支付");
        }

        m_distanceDoTv.setVisibility(View.GONE);

        Log.i("params",params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String o) {
                Log.i("subCarOrderNow", o);
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    String status = jsonObject.getString("status");
                    String info = jsonObject.getString("info");
                    SharedPreferences sharedPreferences = getSharedPreferences("car", 0);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    if (status.equals("1")) {
                        String orderId = jsonObject.getJSONObject("data").getString("id");
                        if (orderId == null || orderId.equals("null") || orderId.equals("")) {
                            orderId = "0";
                        }
                        edit.putString("m_orderid", orderId);

                        //赋使用积分
                        String points = jsonObject.getJSONObject("data").optString("c_points");
                        if (points == null || points.equals("null") || points.equals("")) {
                            points = "0";
                        }
                        edit.putString("m_push_c_points", points);

                        edit.commit();

                        if (m_fGroupIndex == 0) {
                            edit.putString("m_second_step", "2");
                            edit.commit();

                            setProAndViewStepB(false);
                        } else if (m_fGroupIndex == 1) {
                            edit.putString("m_second_step", "7");
                            edit.commit();

                            float cusePoints = Float.parseFloat(sharedPreferences.getString("m_push_c_points", "0"));
                            m_points_pay_price = cusePoints > m_price ? m_price : 0;
                            m_distanceTv.setText(m_price + "元");
                            setProAndViewStepE2B();
                        } else if (m_fGroupIndex == 2) {
                            edit.putString("m_second_step", "7");
                            edit.commit();

                            float cusePoints = Float.parseFloat(sharedPreferences.getString("m_push_c_points", "0"));
                            m_points_pay_price = cusePoints > m_price ? m_price : 0;
                            m_distanceTv.setText(m_price + "元");
                            setProAndViewStepE2B();
                        }
                    } else {
                        clearLocalData("1");
                        String error = getResources().getString(R.string.xiadanshibai);
                        Toast.makeText(MainActivity.this, error + info, Toast.LENGTH_LONG).show();
                        hiddenOnlinePayOrder();  //针对在线支付的订单失败需要执行隐藏

                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "subCarOrderNow" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(x.app(), "1008", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "subCarOrderNowonCancelledcancelled", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void setProAndViewStepE2B() {
        SharedPreferences sharedPreferences = getSharedPreferences("car", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        clearAndStopWaterMatch();
        edit.putString("m_trace_status", "1");
        edit.putString("m_trace_status_dtr", getResources().getString(R.string.dengdaizhifu));//等待支付
        edit.putString("m_trace_status_type", "init_pay_driver");
        edit.commit();

        if (m_distanceBtShBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            m_distanceBtShBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        String cUsePoints = sharedPreferences.getString("m_push_c_points", "0");
        m_cashDscTv.setText("余额(" + cUsePoints + "元)");
        m_payPriceTv.setText(m_price+"元");

        if (m_onlinePayBtShBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            m_onlinePayBtShBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

}
