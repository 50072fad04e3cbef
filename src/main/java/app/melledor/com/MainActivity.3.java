package app.melledor.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.melledor.com.adapter.AgentStructs;
import app.melledor.com.adapter.WebCarStructs;
import app.melledor.com.adapter.WebSameCarStructs;
import app.melledor.com.model.CarUserInfo;
import app.melledor.com.util.DidiLayout;
import app.melledor.com.util.INotifyListener;
import app.melledor.com.util.ToastCallback;

import butterknife.ButterKnife;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.RouteSearch;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        LocationSource,
        AMapLocationListener,
        AMap.OnMapTouchListener,
        GeocodeSearch.OnGeocodeSearchListener,
        View.OnClickListener,
        AMap.OnMarkerClickListener,
        RouteSearch.OnRouteSearchListener,
        DistanceSearch.OnDistanceSearchListener,
        INotifyListener {

    long m_orderLeftTime;//剩余时间秒
    private RelativeLayout m_orderRelative;
    private TextView m_orderNumTv;
    private TextView m_timerTv;
    private RelativeLayout m_carLetBar;
    private RelativeLayout m_carDetailLineARel,m_carDetailLineCRel,m_carDetailLineAARel;
    private RelativeLayout m_carDetailLineFRel;
    private RelativeLayout m_carDetailLinePRel;
    private RelativeLayout m_carDetailLineWRel;
    private RelativeLayout m_carDetailLineXRel;
    private RelativeLayout m_carDetailLineYRel;
    private TextView m_startTv, m_endTv, m_isNowTv, m_isOrderTv, m_nameAddTv;
    private TextView m_orderTimeTv, m_manNumTv, m_telTv, m_nameTv, m_confPicUpBtn, m_confArriveBtn, m_changeAddrBtn;
    private TextView m_distanceTv, m_distanceCancelTv, m_stepGpsTv;
    private ImageView m_flushChangeITv;

    private RelativeLayout m_contentLeaderLayout,m_contentMapLayout;

    private String m_trace_status;
    private AMap aMap;
    private List<LatLng> m_carsLatLng;//线路车主的经纬度
    private List<LatLng> m_goLatLng;//线路目的地的经纬度
    private boolean m_isOrder;
    private boolean m_isAgent;//是否代理
    private boolean m_isSameWebCar;//顺风车

    private RelativeLayout m_slidingRelLayout;//滑动代驾布局
    private DidiLayout m_slidingLayout;
    private TextView m_sendTitleTV,m_backTitleTV,m_sendTimeTV,m_backTimeTV;

    private String m_setTimeTVFlag;

    private Context m_mContext;
    private String m_isLogin;
    private RelativeLayout m_timeMatchLayout;//计时匹配

    ArrayList<AgentStructs> m_agentStructsData = null;
    ArrayList<WebCarStructs> m_webCarStructsData = null;
    ArrayList<WebSameCarStructs> m_webSameCarStructsData = null;

    ToastCallback m_callback;//更新版本

    Handler m_timeHandler;
    final Handler m_orderTimeHandlerStop;
    Runnable m_orderThread,m_showLimitTimeAndDistanceThread;

    public String formatLongToTimeStr(Long l) {

        int hour = 0;
        int minute = 0;
        int second = 0;
        second = l.intValue();
        if (second >= 60) {
            minute = second / 60;         //取整
            second = second % 60;         //取余
        }
        if (minute > 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        String strtime =  minute + ":" + second;
        return strtime;
    }

    public String newFormatLongToTimeStr(Long l) {

        int hour = 0;
        int minute = 0;
        int second = 0;
        second = l.intValue();
        if (second >= 60) {
            minute = second / 60;         //取整
            second = second % 60;         //取余
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        String strtime = hour + getResources().getString(R.string.xiaoshi)
                + minute + getResources().getString(R.string.fen)
                + second + getResources().getString(R.string.miao);
        return strtime;
    }

    @Override
    public void notifyContext(Object object, Object object1) {
        String str = object.toString();
        Map maps = (HashMap) object1;

        String typetemp = maps.get("type").toString();
        CarUserInfo carUserInfo = (CarUserInfo) maps.get("data");

        SharedPreferences mSharedPreferences = getSharedPreferences("car", Context.MODE_PRIVATE);
        m_trace_status = mSharedPreferences.getString("m_trace_status","");

        if(typetemp.trim().equals("driver_got")){
            //司机接单
            clearAndStopWaterMatch();
            String slatitude = mSharedPreferences.getString("m_push_s_x","0");
            String slongitude = mSharedPreferences.getString("m_push_s_y","0");
            if(slatitude!=null&&!slatitude.equals("")){

                LatLng mLatLngMyCar = new LatLng(Double.valueOf(slatitude),Double.valueOf(slongitude));
                //设置中心点和缩放比例
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mLatLngMyCar, 18, 0, 30)), 1000, null);
            }
            saveVarToLocal(object,object1,true);
            initDriInfo();
            m_distanceTv.setText(str);
            m_stepGpsTv.setVisibility(View.VISIBLE);
            setMemberOrdersNum(carUserInfo.m_id);
            clearLocalData("0");

        }else if(typetemp.trim().equals("driver_got_order")){
            //后台司机接单成功
            clearAndStopWaterMatch();
            saveVarToLocal(object,object1,true);
            initDriInfo();
            m_distanceTv.setText(str);
            m_distanceCancelTv.setVisibility(View.GONE);
            m_stepGpsTv.setVisibility(View.VISIBLE);
            setMemberOrdersNum("0");
            clearLocalData("0");
            //在线支付隐藏
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    hiddenOnlinePayOrder();
                }
            }, 2000);

        }else if(typetemp.trim().equals("driver_cancel")){
            //司机取消订单
            saveVarToLocal(object,object1,false);
            clearAndStopWaterMatch();
            setMemberOrdersNum(carUserInfo.m_id);
            Toast.makeText(MainActivity.this, str, Toast.LENGTH_LONG).show();
            hiddenOnlinePayOrder();

        }else if(typetemp.trim().equals("driver_online")){
            //司机on_the_way
            saveVarToLocal(object,object1,true);

            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putString("tempMessage",str);
            mEditor.putString("m_second_step","3");
            mEditor.commit();

            initDriInfo();
            hiddenTopLeaderView();
            hiddenOrderingView();//隐藏订单进度条
            showBottomFrameView();
            m_distanceTv.setText(str);
            setProAndViewStepC();
            setMemberOrdersNum("0");

        }else if(typetemp.trim().equals("car_start")){
            //行程开始
            saveVarToLocal(object,object1,true);

            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putString("tempMessage",str);
            mEditor.putString("m_second_step","4");
            mEditor.commit();

            hiddenTopLeaderView();
            setProAndViewStepD();
            initDriInfo();

            m_timeHandler.postDelayed(m_showLimitTimeAndDistanceThread,1000);
        }else if(typetemp.trim().equals("car_end")){
            //行程结束
            saveVarToLocal(object,object1,true);

            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putString("tempMessage",str);
            mEditor.putString("m_second_step","5");
            mEditor.commit();

            initDriInfo();
            hiddenTopLeaderView();
            setProAndViewStepE();
        }
        else if (typetemp.trim().equals("initWebSameCarCallUserBySystem")) {
            //司机接单
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putBoolean("m_isSameWebCar",true);
            mEditor.commit();
            saveVarToLocal(object,object1,true);

            mEditor.putString("m_orderid", mSharedPreferences.getString("m_push_id", "0"));
            mEditor.putString("tempMessage", str);
            mEditor.putString("m_second_step", "3");
            mEditor.commit();

            initDriInfo();
            hiddenTopLeaderView();//隐藏头部
            hiddenOrderingView();
            showBottomFrameView();
            m_distanceTv.setText(str);
            setProAndViewStepC();
            setMemberOrdersNum("0");
        }else if(typetemp.trim().equals("startWebSameCarByDr")){
            //行程开始
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putBoolean("m_isSameWebCar",true);
            mEditor.commit();
            saveVarToLocal(object,object1,true);
            mEditor.putString("tempMessage", str);
            mEditor.putString("m_second_step", "4");
            mEditor.commit();
            hiddenTopLeaderView();
            setProAndViewStepD();
            initDriInfo();
            m_timeHandler.postDelayed(m_showLimitTimeAndDistanceThread, 1000);
            //请上车
            String tempString = getResources().getString(R.string.ConfPicUpNow);
            m_changeAddrBtn.setText(tempString);
        }
        else if(typetemp.trim().equals("endWebSameCarByDr")){
            //行程结束
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putBoolean("m_isSameWebCar",true);
            mEditor.commit();
            saveVarToLocal(object,object1,true);
            mEditor.putString("tempMessage", str);
            mEditor.putString("m_second_step", "5");
            mEditor.commit();
            initDriInfo();
            hiddenTopLeaderView();
            setProAndViewStepE();
        }
        else if(typetemp.trim().equals("same_account_other_login_push")){
            //其他设备登录
            logOut();
            startActivity(new Intent(m_mContext, MainActivity.class));
            finish();
        }
        else if(typetemp.trim().equals("init_push_suc")){
            //推送注册信息返回
            Toast.makeText(MainActivity.this,str,Toast.LENGTH_LONG).show();

        }else if(typetemp.trim().equals("examine_push")){
            //查看记录仪锁定车辆位置
            uploadLnt();

        }

    }

    private void uploadLnt() {
        SharedPreferences mSharedPreferences = getSharedPreferences("car", Context.MODE_PRIVATE);
        String memberId =mSharedPreferences.getString("m_memberid","0");
        String lntLatStr =mSharedPreferences.getString("t_currentLatStr","");
        String lntLngStr =mSharedPreferences.getString("t_currentLngStr","");

        String uploadLnt = "http://api.ridehail.example/";
        RequestParams paramers = new RequestParams(uploadLnt);
        paramers.addQueryStringParameter("action", "uploadLnt");
        paramers.addBodyParameter("id", memberId);
        paramers.addBodyParameter("lat", lntLatStr);
        paramers.addBodyParameter("lng", lntLngStr);

        x.http().post(paramers, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    jsonObject.getString("status");
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),"uploadLnt"+e.getMessage(),Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(x.app(), "1110", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
                Toast.makeText(x.app(), "uploadLntonCancelledcancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    private double[] m_coordsData;

    private void driverIconOnline (String newLat,String newLong) {

        m_carsLatLng = new ArrayList<LatLng>();//车线路起始点经纬度  纬度\经度
        LatLng startLatLn = new LatLng(Double.parseDouble(newLat),Double.parseDouble(newLong));
        m_carsLatLng.add(startLatLn);

        SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences("car", Context.MODE_PRIVATE);
        String m_push_s_x = mSharedPreferences.getString("m_push_s_x", "0");
        String m_push_s_y = mSharedPreferences.getString("m_push_s_y", "0");
        m_goLatLng = new ArrayList<LatLng>();//车线路途径起始点经纬度  纬度\经度
        LatLng endLatLn = new LatLng(Double.parseDouble(m_push_s_x),Double.parseDouble(m_push_s_y));
        m_goLatLng.add(endLatLn);

        for(int i = 0; i< m_carsLatLng.size(); i++){
            m_coordsData = new double[] {       m_carsLatLng.get(i).longitude,
                    m_carsLatLng.get(i).latitude,
                    m_goLatLng.get(i).longitude,
                    m_goLatLng.get(i).latitude};


        }

    }

    private void logOut() {
        SharedPreferences mSharedPreferences = getSharedPreferences("car", Context.MODE_PRIVATE);
        String memberId =mSharedPreferences.getString("m_memberid","0");

        String logoutUrlString = "http://api.ridehail.example/";
        RequestParams paramers = new RequestParams(logoutUrlString);
        paramers.addQueryStringParameter("action", "log_out");
        paramers.addBodyParameter("id", memberId);
        x.http().post(paramers, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String statuId = jsonObject.getString("status");
                    //清除本地数据
                    clearLocalData("1");//客户端退出登录
                    SharedPreferences sp = getApplicationContext().getSharedPreferences("car", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("m_isLogin", "0"); //清除登录状态
                    editor.putString("m_memberid", "0"); //清除会员id
                    editor.putString("token", "");
                    editor.commit();

                    if(statuId.equals("1")){
                        String info = getResources().getString(R.string.niyichenggongtuichu);
                        Toast.makeText(x.app(), info, Toast.LENGTH_LONG).show();
                    }else {
                        String info = getResources().getString(R.string.tuichudenglushibai);
                        Toast.makeText(x.app(), info, Toast.LENGTH_LONG).show();
                    }

                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(x.app(), "1010", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
                Toast.makeText(x.app(), "onCancelledcancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void initTimeReline(){
        isLogin();
        SharedPreferences sharedPreferences = getSharedPreferences("car", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(!m_isLogin.equals("1")){
            Message message = new Message();
            message.what = 1;
            m_orderTimeHandlerStop.sendMessage(message);
            m_orderNumTv.setText("0");
            m_orderRelative.setVisibility(View.GONE);
            editor.putString("m_ur_order_count","0");
            editor.commit();
            return;
        }
        int m_ur_order_count = Integer.valueOf(sharedPreferences.getString("m_ur_order_count","0"));
        String m_ur_order_time = sharedPreferences.getString("m_ur_order_time","");
        if((m_ur_order_count>0)&&(m_ur_order_time!=null&&!m_ur_order_time.trim().equals(""))) {
            try {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//初始化Formatter的转换格式。
                Date phTime = sf.parse(m_ur_order_time);
                long to = System.currentTimeMillis();
                long timemillis = phTime.getTime() - to;
                long times = timemillis/1000;
                if(times<=0){
                    setOrderTimesOver();
                }else{
                    m_orderNumTv.setText(""+m_ur_order_count);
                    m_orderRelative.setVisibility(View.VISIBLE);
                    m_orderLeftTime = times;
                    m_timeHandler.postDelayed(m_orderThread, 1000);
                }


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }else{//次数没有了或者没有截止时间
            setOrderTimesOver();
        }
    }

    private void setOrderTimesOver() {
        Message message = new Message();
        message.what = 1;
        m_orderTimeHandlerStop.sendMessage(message);
        m_orderNumTv.setText("0");
        m_orderRelative.setVisibility(View.GONE);
        SharedPreferences sharedPreferences = getSharedPreferences("car", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("m_ur_order_count","0");
        editor.commit();
    }

    public void setMemberOrdersNum(String m_memberid) {
        SharedPreferences mSharedPreferences = getSharedPreferences("car", MODE_PRIVATE);
        int id = Integer.valueOf(mSharedPreferences.getString("m_memberid", "0"));

        RequestParams params = new RequestParams("http://api.ridehail.example/");
        params.addQueryStringParameter("action", "setMemberOrdersNum");
        params.addBodyParameter("member_id", "" + id);
        params.addBodyParameter("update_id", m_memberid);

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {

                    SharedPreferences sharedPreferences = getSharedPreferences("car", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    JSONObject jsonObject = new JSONObject(result);
                    String status_string = jsonObject.getString("status");
                    if (status_string.equals("1")) {
                        JSONArray dataArry = jsonObject.getJSONArray("data");
                        String m_ur_order_id = dataArry.getJSONObject(0).optString("ur_order_id");
                        m_ur_order_id = m_ur_order_id == null || m_ur_order_id.equals("null") || m_ur_order_id.equals("") ? "0" : m_ur_order_id;
                        editor.putString("m_ur_order_id",m_ur_order_id);

                        String m_ur_order_time = dataArry.getJSONObject(0).optString("ur_order_time");
                        m_ur_order_time = m_ur_order_time == null || m_ur_order_time.equals("null") || m_ur_order_time.equals("") ? "" : m_ur_order_time;
                        editor.putString("m_ur_order_time",m_ur_order_time);
                        String m_ur_order_type = dataArry.getJSONObject(0).optString("ur_order_type");
                        m_ur_order_type = m_ur_order_type == null || m_ur_order_type.equals("null") || m_ur_order_type.equals("") ? "0" : m_ur_order_type;
                        editor.putString("m_ur_order_type",m_ur_order_type);
                        String m_ur_order_count = dataArry.getJSONObject(0).optString("ur_order_count");
                        m_ur_order_count = m_ur_order_count == null || m_ur_order_count.equals("null") || m_ur_order_count.equals("") || m_ur_order_count.equals("0") ? "0" : m_ur_order_count;
                        editor.putString("m_ur_order_count",m_ur_order_count);
                        editor.commit();
                        initTimeReline();

                    } else {
                        editor.putString("m_ur_order_count","0");
                        editor.commit();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(x.app(), "1011", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
                Toast.makeText(x.app(), "onCancelledcancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void initSoftUpdate(){
        ButterKnife.bind(this);
        m_callback = new ToastCallback(this);
    }


    public void initLeftTimeControl(){
        m_timeMatchLayout = (RelativeLayout) this.findViewById(R.id.time_match_line);
        m_timerTv = (TextView) this.findViewById(R.id.timer_id);
    }

    private void initAgentWebSameCarData() {
        m_agentStructsData = new ArrayList<AgentStructs>();
        m_webCarStructsData = new ArrayList<WebCarStructs>();
        m_webSameCarStructsData = new ArrayList<WebSameCarStructs>();
        loadServerAgentData();
        loadServerWebCarData();
        loadServerWebSameCarData();
    }

    private void initCallCarFrame() {
        m_startTv = (TextView) this.findViewById(R.id.start_id);
        m_startTv.setOnClickListener(this);
        m_endTv = (TextView) this.findViewById(R.id.end_id);
        m_endTv.setOnClickListener(this);
        m_isNowTv = (TextView) this.findViewById(R.id.is_now_id);
        m_isNowTv.setOnClickListener(this);
        m_isOrderTv = (TextView) this.findViewById(R.id.is_order_id);
        m_isOrderTv.setOnClickListener(this);
        m_orderTimeTv = (TextView) this.findViewById(R.id.order_time_id);
        m_orderTimeTv.setOnClickListener(this);
        m_manNumTv = (TextView) this.findViewById(R.id.man_num_id);
        m_manNumTv.setOnClickListener(this);
        m_nameAddTv = (TextView) this.findViewById(R.id.name_add_id);
        m_nameAddTv.setOnClickListener(this);
        m_nameTv = (TextView) this.findViewById(R.id.name_id);
        m_telTv = (TextView) this.findViewById(R.id.tel_id);

        m_flushChangeITv = (ImageView) this.findViewById(R.id.flush_change_id);
        m_flushChangeITv.setOnClickListener(this);

        m_carDetailLineARel = (RelativeLayout) findViewById(R.id.carDetail_line_a);
        m_carDetailLineCRel = (RelativeLayout) findViewById(R.id.carDetail_line_c);
        m_carDetailLineAARel = (RelativeLayout) findViewById(R.id.carDetail_line_a_a);
        m_carDetailLineFRel = (RelativeLayout) findViewById(R.id.carDetail_line_f);
        m_carDetailLinePRel = (RelativeLayout) findViewById(R.id.carDetail_line_p);
        m_carDetailLineWRel = (RelativeLayout) findViewById(R.id.carDetail_line_w);
        m_carDetailLineXRel= (RelativeLayout) findViewById(R.id.carDetail_line_x);
        m_carDetailLineYRel = (RelativeLayout) findViewById(R.id.carDetail_line_y);

        m_carLetBar = (RelativeLayout) this.findViewById(R.id.car_let_bar);
        m_carLetBar.setOnClickListener(this);
        m_isAgent = false;
        m_isOrder = false;
        m_isSameWebCar=false;

        SharedPreferences mSharedPreferences = getSharedPreferences("car", MODE_PRIVATE);
        m_isAgent = mSharedPreferences.getBoolean("m_isAgent",false);
        m_isSameWebCar = mSharedPreferences.getBoolean("m_isSameWebCar",false);

        m_confPicUpBtn = (TextView) this.findViewById(R.id.conf_pic_up_btn_id);
        m_confArriveBtn = (TextView) this.findViewById(R.id.conf_arrive_btn_id);

        m_slidingLayout = (DidiLayout) this.findViewById(R.id.sliding_layout);
        m_contentMapLayout = (RelativeLayout) this.findViewById(R.id.content_map_layout);
        m_contentLeaderLayout= (RelativeLayout) this.findViewById(R.id.content_leader_layout);
        m_slidingRelLayout = (RelativeLayout) this.findViewById(R.id.slide_rela_lay);

        m_sendTitleTV = (TextView) this.findViewById(R.id.send_title_id);
        m_backTitleTV = (TextView) this.findViewById(R.id.back_title_id);
        m_sendTimeTV = (TextView) this.findViewById(R.id.send_time_id);
        m_backTimeTV = (TextView) this.findViewById(R.id.back_time_id);

        m_sendTimeTV.setOnClickListener(this);
        m_backTimeTV.setOnClickListener(this);
        m_setTimeTVFlag="0";
        initTimeChose();

        initView();
        initLinstener();
    }

}
