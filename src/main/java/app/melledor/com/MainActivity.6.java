package app.melledor.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.melledor.com.Activity.WebSendActivity;
import app.melledor.com.adapter.AgentStructs;
import app.melledor.com.util.DidiLayout;
import app.melledor.com.util.HTab;
import app.melledor.com.util.HTabDb;
import app.melledor.com.util.INotifyListener;
import app.melledor.com.util.ScrollLayout;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.RouteSearch;
import com.uuch.adlibrary.AdManager;
import com.uuch.adlibrary.bean.AdInfo;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, LocationSource,
        AMapLocationListener, AMap.OnMapTouchListener,
        GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener,
        AMap.OnMarkerClickListener,RouteSearch.OnRouteSearchListener
         , DistanceSearch.OnDistanceSearchListener,INotifyListener
{
    private DidiLayout mLayout;
    private BottomSheetBehavior m_distanceBtShBehavior;
    private HorizontalScrollView m_oneHv;
    private RadioGroup m_fRGroup;
    private RadioGroup m_agentRGroup;
    private View m_distanceBotShView;
    private TextView m_distanceTv;
    private TextView m_distanceDoTv;
    private GestureDetector  m_distanceGestDetector;
    private TextView m_distanceCancelTv;
    private TextView m_stepGpsTv;
    private ScrollLayout mScrollLayout;
    private RelativeLayout m_carDetailLinePRel;
    private TextView m_backTitleTV;
    private TextView m_sendTitleTV;
    private TextView m_backTimeTV;
    private TextView m_sendTimeTV;
    private List<AdInfo> advList = null;//开机广告数据
    ArrayList<AgentStructs> m_agentStructsData = null;//代驾数据
    private RelativeLayout m_timeMatchLayout;
    private RelativeLayout m_addrMatchLayout;
    private RelativeLayout m_waterLayout;
    private ImageView mTvBack;
    private TextView m_endTv;
    private TextView m_payDoBtn;
    private TextView m_payEmptyBtn;
    private RelativeLayout m_carDetailLineARel;
    private RelativeLayout m_carDetailLineAARel;
    private RelativeLayout m_carDetailLineCRel;
    private RelativeLayout m_carDetailLineFRel;
    private RelativeLayout m_carDetailLineWRel;
    private RelativeLayout m_carDetailLineXRel;
    private RelativeLayout m_carDetailLineYRel;
    private RelativeLayout m_carLetBar;
    /*当前Gps位置*/
    private String m_startLat= "";
    private String m_startLng= "";
    private int m_fGroupIndex;
    private void payByOnline(String orderId, final String userId, final String price, final String points_pay_price) {
        RequestParams params = new RequestParams("http://app.carservice.example/");
        params.addQueryStringParameter("action","payByOnline");
        params.addBodyParameter("orderid",orderId);
        params.addBodyParameter("tel",userId);
        params.addBodyParameter("pay_type","1");
        params.addBodyParameter("price",price);
        params.addBodyParameter("points_pay_price",points_pay_price);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("status");
                    final String message = jsonObject.getString("info");
                    if (code.equals("1")) {
                        setProAndViewStepF();

                        hiddenOnlinePayOrder();
                        Toast.makeText(getApplicationContext(), R.string.zhifuchenggong, Toast.LENGTH_SHORT).show();
                    } else {
                        m_payDoBtn.setVisibility(View.VISIBLE);
                        m_payEmptyBtn.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), R.string.zhifushibai, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "payByOnline"+e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), R.string.zhifushibai, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "payByOnlineCancelledcancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }
    private void initBottomDistanceFrame(){
        m_distanceBotShView=findViewById(R.id.distance_bot_sh_dialog);
        m_distanceTv=(TextView)m_distanceBotShView.findViewById(R.id.distance_tv_id);
        m_distanceDoTv=(TextView)m_distanceBotShView.findViewById(R.id.dis_do_tv_id);
        m_stepGpsTv=(TextView)m_distanceBotShView.findViewById(R.id.step_gps_tv_id);
        m_distanceCancelTv=(TextView)m_distanceBotShView.findViewById(R.id.dis_cancel_tv_id);
        m_distanceBtShBehavior=BottomSheetBehavior.from(m_distanceBotShView);
        m_distanceBtShBehavior.setPeekHeight(0);
        m_distanceGestDetector = new GestureDetector(this,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if(m_distanceBtShBehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){
                    m_distanceBtShBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    return true;
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        m_distanceDoTv.setOnClickListener(this);
        m_stepGpsTv.setOnClickListener(this);
        m_distanceCancelTv.setOnClickListener(this);
    }

    private void initData() {
        advList = new ArrayList<>();
        AdInfo adInfo = new AdInfo();
        adInfo.setActivityImg("http://app.carservice.example/uploadfiles/testImage1.png");
        advList.add(adInfo);
        AdInfo adInfo1 = new AdInfo();
        adInfo1.setActivityImg("http://app.carservice.example/uploadfiles/testImage2.png");
        advList.add(adInfo1);
    }

    private void initAdFrame(){
        SharedPreferences sharedPreferences = getSharedPreferences("car", 0);
        String isFirst_t_firstAd = sharedPreferences.getString("t_firstAd", "");
        if (!isFirst_t_firstAd.equals("")) {
            return;
        }
        new AdManager(MainActivity.this, advList).setOnImageClickListener(new AdManager.OnImageClickListener() {
            @Override
            public void onImageClick(View view, AdInfo advInfo) {
                Toast.makeText(MainActivity.this, "...", Toast.LENGTH_SHORT).show();
            }
        })
                .setBounciness(20)
                .setSpeed(4)
                .showAdDialog(-11);
        if (isFirst_t_firstAd.equals("")) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("t_firstAd", "1");
            edit.commit();
        }
    }
    private void initFirstFrame(){
        mLayout = ((DidiLayout) findViewById(R.id.sliding_layout));
        mScrollLayout = (ScrollLayout) findViewById(R.id.scroll);
        mLayout.addPanelSlideListener(new DidiLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("MainActivity", "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onStateChanged(View panel, DidiLayout.State previousState, DidiLayout.State newState) {
                Log.i("MainActivity", "onStateChanged " + newState);
                if (newState == DidiLayout.State.EXPANDED) {
                    mTvBack.setVisibility(View.VISIBLE);
                    mScrollLayout.setCanScroll(true);
                } else {
                    mTvBack.setVisibility(View.GONE);
                    mScrollLayout.setCanScroll(false);
                }
            }

            @Override
            public void onMainSlide(float slideOffset) {
                System.out.println("onMainSlide:" + slideOffset);
                if(slideOffset == 0){
                    mScrollLayout.setCanScroll(false);
                }
            }
        });
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setState(DidiLayout.State.COLLAPSED);
            }
        });
        mTvBack = (ImageView)findViewById(R.id.backid);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setState(DidiLayout.State.COLLAPSED);
                mScrollLayout.smoothScrollTo(0,0);
            }
        });
    }

    private void initHeaderTitle(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.s_logo);// 设置导航栏的icon
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        try {
            //将侧边栏顶部延伸至status bar
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initHeaderGroup(){
        m_oneHv=(HorizontalScrollView)findViewById(R.id.one_hv);
        m_fRGroup=(RadioGroup)findViewById(R.id.one_rg);
        m_fRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton b = (RadioButton) m_fRGroup.getChildAt(checkedId);
                for (int i = 0; i < HTabDb.getSelected().size(); i++) {
                    String webCar = getResources().getString(R.string.kuaiche);
                    String agentCar = getResources().getString(R.string.daijia);
                    String samWebCar = getResources().getString(R.string.shunfengche);
                    String letCar = getResources().getString(R.string.qichezulin);
                    String marryCar = getResources().getString(R.string.hunchezulin);
                    if (b.getText().toString().equals(webCar) && ((HTab) HTabDb.getSelected().get(i)).getName().equals(b.getText())) {
                        m_fGroupIndex = i;
                        clickWebCar();
                    }
                    else if (b.getText().toString().equals(agentCar) && ((HTab) HTabDb.getSelected().get(i)).getName().equals(b.getText())) {
                        m_fGroupIndex = i;
                        clickAgentCar();
                    }
                    else if (b.getText().toString().equals(samWebCar) && ((HTab) HTabDb.getSelected().get(i)).getName().equals(b.getText())) {
                        m_fGroupIndex = i;
                        clickWebSameCar();
                    }
                   else if (b.getText().toString().equals(letCar) && ((HTab) HTabDb.getSelected().get(i)).getName().equals(b.getText())) {
                        m_fGroupIndex = i;
                       gotoWeb();
                    }
                    else if (b.getText().toString().equals(marryCar) && ((HTab) HTabDb.getSelected().get(i)).getName().equals(b.getText())) {
                        m_fGroupIndex = i;
                        clickMarryCar();
                    }
                }
            }
        });
        String str = getSharedPreferences("car", 0).getString("m_fGroupIndex", "");
        m_fGroupIndex = 0;
        if (!str.trim().equals("")) {
            m_fGroupIndex = Integer.valueOf(str);
        }
        initBigCateTab(LayoutInflater.from(this));
    }
    private void clickWebCar() {
        clearAndStopWaterMatch();
        if (null != m_startLat && !m_startLat.equals("")) {
            initLocationMarker(new LatLng(Double.valueOf(m_startLat), Double.valueOf(m_startLng)));
        }
        addMarkersToMap();//设置之前的司机点
        m_addrMatchLayout.setVisibility(View.VISIBLE);
        m_carDetailLineARel.setVisibility(View.VISIBLE);
        m_carDetailLineAARel.setVisibility(View.VISIBLE);
        m_carDetailLineCRel.setVisibility(View.GONE);
        clickOrderOrNowBtn(0,0);
        m_carDetailLineFRel.setVisibility(View.VISIBLE);
        m_carDetailLinePRel.setVisibility(View.GONE);
        m_carDetailLineWRel.setVisibility(View.GONE);
        m_carDetailLineXRel.setVisibility(View.GONE);
        m_carDetailLineYRel.setVisibility(View.GONE);
        m_carLetBar.setVisibility(View.GONE);
        m_endTv.setText("");
        m_sendTitleTV.setVisibility(View.GONE);
        m_backTitleTV.setVisibility(View.GONE);
        String mudiTittle = getResources().getString(R.string.xuanzemudidi);
        m_endTv.setHint(mudiTittle);
        m_addrMatchLayout.setVisibility(View.VISIBLE);

        SharedPreferences sharedPreferences= getSharedPreferences("car", 0);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("m_isAgent",false);
        editor.commit();
    }
    private void clickAgentCar(){
        m_timeMatchLayout.setVisibility(View.GONE);
        m_addrMatchLayout.setVisibility(View.GONE);
        clearAndStopWaterMatch();
        if (null != m_startLat && !m_startLat.equals("")) {
            initLocationMarker(new LatLng(Double.valueOf(m_startLat), Double.valueOf(m_startLng)));
        }
        addMarkersToMap();//设置之前的司机点
        m_addrMatchLayout.setVisibility(View.VISIBLE);
        m_carDetailLineARel.setVisibility(View.VISIBLE);
        m_carDetailLineAARel.setVisibility(View.VISIBLE);
        m_carDetailLineCRel.setVisibility(View.GONE);
        clickOrderOrNowBtn(0,0);
        m_carDetailLineFRel.setVisibility(View.VISIBLE);
        m_carDetailLinePRel.setVisibility(View.GONE);
        m_carDetailLineWRel.setVisibility(View.GONE);
        m_carDetailLineXRel.setVisibility(View.GONE);
        m_carDetailLineYRel.setVisibility(View.GONE);
        m_carLetBar.setVisibility(View.GONE);
        m_endTv.setText("");
        m_sendTitleTV.setVisibility(View.GONE);
        m_backTitleTV.setVisibility(View.GONE);
        String mudiTittle = getResources().getString(R.string.xuanzemudidi);
        m_endTv.setHint(mudiTittle);
        SharedPreferences sharedPreferences= getSharedPreferences("car", 0);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("m_isAgent",true);
        editor.commit();

    }

    private void clickWebSameCar(){
        clearAndStopWaterMatch();
        if (null != m_startLat && !m_startLat.equals("")) {
            initLocationMarker(new LatLng(Double.valueOf(m_startLat), Double.valueOf(m_startLng)));
        }
        addMarkersToMap();//设置之前的司机点
        m_addrMatchLayout.setVisibility(View.VISIBLE);
        m_carDetailLineARel.setVisibility(View.GONE);
        m_carDetailLineAARel.setVisibility(View.VISIBLE);
        m_carDetailLineCRel.setVisibility(View.VISIBLE);
        clickOrderOrNowBtn(1,0);
        m_carDetailLineFRel.setVisibility(View.VISIBLE);
        m_carDetailLinePRel.setVisibility(View.GONE);
        m_carDetailLineWRel.setVisibility(View.GONE);
        m_carDetailLineXRel.setVisibility(View.GONE);
        m_carDetailLineYRel.setVisibility(View.GONE);
        m_carLetBar.setVisibility(View.GONE);
        m_endTv.setText("");
        m_sendTitleTV.setVisibility(View.GONE);
        m_backTitleTV.setVisibility(View.GONE);
        String mudiTittle = getResources().getString(R.string.xuanzemudidi);
        m_endTv.setHint(mudiTittle);
        SharedPreferences sharedPreferences= getSharedPreferences("car", 0);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("m_isAgent",false);
        editor.commit();
    }

    private void gotoWeb(){
        SharedPreferences sharedPreferences = x.app().getSharedPreferences("car", 0);
        String m_userId = sharedPreferences.getString("m_memberid", "0");
        Intent intent = new Intent(x.app(), WebSendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.putExtra("type_id", "0");
        intent.putExtra("title", "物流快递");
        intent.putExtra("u_id", m_userId);
        x.app().startActivity(intent);
    }
    private void clickLetCar(){
        m_addrMatchLayout.setVisibility(View.GONE);
        clearAndStopWaterMatch();
        if (null != m_startLat && !m_startLat.equals("")) {
            initLocationMarker(new LatLng(Double.valueOf(m_startLat), Double.valueOf(m_startLng)));
        }
        m_timeMatchLayout.setVisibility(View.GONE);
        m_carDetailLineARel.setVisibility(View.GONE);
        m_carDetailLineCRel.setVisibility(View.GONE);
        m_carDetailLineAARel.setVisibility(View.GONE);
        clickOrderOrNowBtn(0,0);
        m_carDetailLineFRel.setVisibility(View.GONE);
        m_carDetailLinePRel.setVisibility(View.VISIBLE);
        m_carDetailLineWRel.setVisibility(View.GONE);
        m_carDetailLineXRel.setVisibility(View.GONE);
        m_carDetailLineYRel.setVisibility(View.GONE);
        m_carLetBar.setVisibility(View.GONE);
        m_backTimeTV.setText("");
        m_sendTimeTV.setText("");
        m_sendTitleTV.setVisibility(View.VISIBLE);
        m_backTitleTV.setVisibility(View.VISIBLE);
        m_endTv.setText("");
        String huanTittle = getResources().getString(R.string.xuanzehuanchedian);
        m_endTv.setHint(huanTittle);
        SharedPreferences sharedPreferences= getSharedPreferences("car", 0);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("m_isAgent",false);
        editor.commit();
    }

    private void clickMarryCar(){
        m_timeMatchLayout.setVisibility(View.GONE);
        m_addrMatchLayout.setVisibility(View.GONE);
        clearAndStopWaterMatch();
        if (!m_startLat.equals("") && !m_startLng.equals("")) {
            initLocationMarker(new LatLng(Double.valueOf(m_startLat), Double.valueOf(m_startLng)));
        }
        m_waterLayout.setVisibility(View.GONE);
        m_carDetailLineARel.setVisibility(View.GONE);
        m_carDetailLineCRel.setVisibility(View.GONE);
        m_carDetailLineAARel.setVisibility(View.GONE);
        clickOrderOrNowBtn(0,0);
        m_carDetailLineFRel.setVisibility(View.GONE);
        m_carDetailLinePRel.setVisibility(View.VISIBLE);
        m_carDetailLineWRel.setVisibility(View.GONE);
        m_carDetailLineXRel.setVisibility(View.GONE);
        m_carDetailLineYRel.setVisibility(View.GONE);
        m_carLetBar.setVisibility(View.GONE);
        m_backTimeTV.setText("");
        m_sendTimeTV.setText("");
        m_sendTitleTV.setVisibility(View.VISIBLE);
        m_backTitleTV.setVisibility(View.VISIBLE);
        m_endTv.setText("");
        String huanTittle = getResources().getString(R.string.xuanzehuanchedian);
        m_endTv.setHint(huanTittle);
        SharedPreferences sharedPreferences= getSharedPreferences("car", 0);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("m_isAgent",false);
        editor.commit();
    }
    /**
     * 加载顶部分类导航
     *
     * @param inflater Acitvity要用到的转换器
     */
    private void initBigCateTab(LayoutInflater inflater) {
        for (int i = 0; i < HTabDb.getSelected().size(); i++) {
            RadioButton tb = (RadioButton) inflater.inflate(R.layout.tab_rb, null);
            tb.setId(i);
            tb.setText(((HTab) HTabDb.getSelected().get(i)).getName());
            ViewGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            m_fRGroup.addView(tb, lp);
        }
        m_fRGroup.check(m_fGroupIndex);
    }
    private void initAgentCateTab(LayoutInflater inflater) {
        m_agentRGroup.removeAllViews();
        for (int i = 0; i < m_agentStructsData.size(); i++) {
            if (!m_agentStructsData.get(i).getName().equals("null")) {
                RadioButton tb = (RadioButton) inflater.inflate(R.layout.tab_item, null);
                tb.setId(Integer.valueOf(m_agentStructsData.get(i).getId()));
                String yuantian = getResources().getString(R.string.yuantian);
                String yuanqibu = getResources().getString(R.string.yuanqibu);
                if (m_agentStructsData.get(i).getType().equals("2")) {
                    tb.setText(m_agentStructsData.get(i).getPrice() + yuantian);
                } else {
                    tb.setText(m_agentStructsData.get(i).getPrice() + yuanqibu);
                }
            if(0==i){
                tb.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dr_man_1), null, null);
            } else if(1==i){
                tb.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dr_man_2), null, null);
            } else if(2==i){
                tb.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dr_man_3), null, null);
            } else{
                tb.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dr_man_4), null, null);
            }
                ViewGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                m_agentRGroup.addView(tb, lp);
            }
        }
    }
}
