package app.melledor.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.melledor.com.bean.CarStruct;
import app.melledor.com.bean.IPickerViewData;
import app.melledor.com.bean.OptionsPickerView;
import app.melledor.com.bean.PartStruct;
import app.melledor.com.bean.PickerViewData;
import app.melledor.com.bean.TimeBean;
import app.melledor.com.bean.TimePickerView;
import app.melledor.com.util.DidiLayout;
import app.melledor.com.util.INotifyListener;
import app.melledor.com.util.ScrollLayout;
import app.melledor.com.util.WalkRouteCalculateActivity;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.RouteSearch;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        LocationSource, AMapLocationListener, AMap.OnMapTouchListener,
        GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener, DistanceSearch.OnDistanceSearchListener, INotifyListener {

    private LatLonPoint m_mStartPoint; //起点，调用一次算路功能，此点一定不变 传高德坐标系
    private LatLonPoint m_mEndPoint;//终点，调用一次算路功能，此点一定不变 传高德坐标系
    /* 局部变量 属性 */
    private String m_detailAddr = ""; //可变动地址
    private String m_startLat = "", m_startLng = ""; //一键下单 起点地址
    private String m_endLat = "", m_endLng = ""; //一键下单 终点地址
    private double m_cameraChangedLat = 0,m_cameraChangedLng = 0;
    private  RouteSearch mRouteSearch;
    private String m_setTimeTVFlag;
    private DidiLayout mLayout;
    private ScrollLayout mScrollLayout;
    private List<PartStruct> m_partTempStructlist;
    private List<CarStruct> m_carStructlist;
    /* 控件 属性 */
    private TextView m_stepGpsTv, m_startTv, m_distanceTv, m_distanceCancelTv, m_orderTimeTv;
    private RadioGroup m_agentRGroup, m_webCarRGroup, m_webSameCarRGroup;
    private TextView m_sendTimeTV, m_backTimeTV;
    private RelativeLayout m_carDetailLineXRel, m_carDetailLineYRel, m_orderNotifyRelative,
            m_carDetailLineWRel,m_contentLeaderLayout,m_contentMapLayout;
    private RelativeLayout m_carLetBar;
    private RelativeLayout m_commentPayLine, m_slidingRelLayout, m_commentPayLayout;
    private TextView m_commentPayPriceTv;
    private RelativeLayout m_addrMatchLayout;
    private BottomSheetBehavior m_distanceBtShBehavior, m_onlinePayBtShBehavior;
    private String m_agentIndex,m_webCarIndex,m_webSameCarIndex;

    private void initSecondLeader() {
        m_agentRGroup = (RadioGroup) findViewById(R.id.two_rg);
        m_agentRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked view id is stored as text, not the position of the button in the
                // group.
                m_agentIndex = checkedId+"" ;
                SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("m_agentIndex", m_agentIndex);
                editor.putString("m_second_step", "1");
                // commit is synchronous, so the checked id and the step flag are stored before the
                // route search starts.
                editor.commit();
                setProAndViewStepA();
            }
        });
        m_webCarRGroup = (RadioGroup) findViewById(R.id.three_rg);
        m_webCarRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                m_webCarIndex= checkedId+"" ;
                SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("m_webCarIndex", m_webCarIndex);
                editor.putString("m_second_step", "1");
                editor.commit();
                setProAndViewStepA();
            }
        });
        m_webSameCarRGroup = (RadioGroup) findViewById(R.id.four_rg);
        m_webSameCarRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                m_webSameCarIndex = checkedId+"" ;
                SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("m_webSameCarIndex", m_webSameCarIndex);
                editor.putString("m_second_step", "1");
                editor.commit();
                setProAndViewStepA();
            }
        });
    }

    /**
     * Precondition: m_startLat, m_startLng, m_endLat and m_endLng must hold numeric text, since
     * Double.valueOf throws NumberFormatException on an empty string. Both route points are
     * replaced on every call.
     */
    private void setProAndViewStepA() {
        //第三级
        hiddenTopLeaderView();
        showBottomFrameView();

        //路径计算
        m_mStartPoint = new LatLonPoint(Double.valueOf(m_startLat), Double.valueOf(m_startLng));
        m_mEndPoint = new LatLonPoint(Double.valueOf(m_endLat), Double.valueOf(m_endLng));
        // Route type 2 is driving and mode 0 is passed as the driving mode; the result arrives
        // asynchronously through the route search listener.
        searchRouteResult(2, 0);
    }

    private void hiddenOrderingView() {
        m_orderNotifyRelative.setVisibility(View.GONE);
        m_webCarRGroup.requestFocus();
        m_webCarRGroup.setFocusable(true);         // 将问路radiobutton点亮
        m_webCarRGroup.setFocusableInTouchMode(true);
    }
    private void hiddenTopLeaderView() {
        //地图内容
        ViewGroup.MarginLayoutParams marginLayoutParamsMap = (ViewGroup.MarginLayoutParams) m_contentMapLayout.getLayoutParams();
        // Zero margin lets the map fill the space of the header hidden next.
        marginLayoutParamsMap.setMargins(0, 0, 0, 0);
        m_contentMapLayout.requestLayout();
        //头部
        m_contentLeaderLayout.setVisibility(View.GONE);
        //第一级
        m_slidingRelLayout.setVisibility(View.GONE);
        //第二级
        m_addrMatchLayout.setVisibility(View.GONE);
    }
    private void showBottomFrameView() {
        // 4 is BottomSheetBehavior.STATE_COLLAPSED and 3 is STATE_EXPANDED; a sheet that is hidden
        // or moving is left as it is.
        if (m_distanceBtShBehavior.getState() == 4) {
            m_distanceBtShBehavior.setState(3);
        }
    }
    private void hiddenOnlinePayOrder() {
        SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
        //叫车 关闭水波纹扫描
        initClearFullControl(1);
        hiddenOrderingView();
        //水波纹线程
        clearAndStopWaterMatch();

        //自己位置
        if(m_startLat!=null && !m_startLat.equals("")){
            initLocationMarker(new LatLng(Double.valueOf(m_startLat),Double.valueOf(m_startLng))); //实例本人头像-star
        }
        addMarkersToMap();// 调用amap添加一系列标注的方法(围绕startlat)

        //地图内容
        ViewGroup.MarginLayoutParams marginLayoutParamsMap = (ViewGroup.MarginLayoutParams) m_contentMapLayout.getLayoutParams();
        // Restores the 78dp top margin that hiddenTopLeaderView sets to zero, making room for the
        // header shown below.
        marginLayoutParamsMap.setMargins(0, dp2px(this, 78), 0, 0);
        m_contentMapLayout.requestLayout();
        //头部
        m_contentLeaderLayout.setVisibility(View.VISIBLE);
        //第一级
        m_slidingRelLayout.setVisibility(View.VISIBLE);
        mLayout.setState(DidiLayout.State.COLLAPSED);
        mScrollLayout.smoothScrollTo(0, 0);
        //第二级
        m_addrMatchLayout.setVisibility(View.VISIBLE);

        // 4 is STATE_COLLAPSED.
        m_distanceBtShBehavior.setState(4);
        m_carDetailLineWRel.setVisibility(View.GONE);
        m_carDetailLineXRel.setVisibility(View.GONE);
        m_carDetailLineYRel.setVisibility(View.GONE);

        // 3 is STATE_EXPANDED and 5 is STATE_HIDDEN, so the pay sheet is hidden only when it is
        // fully open.
        if (m_onlinePayBtShBehavior.getState() == 3) {
            m_onlinePayBtShBehavior.setState(5);
        }
        m_distanceCancelTv.setVisibility(View.VISIBLE);
        m_commentPayLine.setVisibility(View.GONE);
        m_commentPayLayout.setVisibility(View.GONE);
        String price = getResources().getString(R.string.the0yuan);
        m_commentPayPriceTv.setText(price);

        m_stepGpsTv.setVisibility(View.GONE);
        gotoOldLng();
    }
    private void gpsPickUpByStep() {

        SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        String t_firstLatStr = sp.getString("t_firstLatStr", "0");
        String t_firstLngStr = sp.getString("t_firstLngStr", "0");

        // The stored first coordinates become the walk start, or "0" when none were saved; the
        // current start becomes the walk end.
        editor.putString("t_stepGpsStartLat", t_firstLatStr);
        editor.putString("t_stepGpsStartLng", t_firstLngStr);
        editor.putString("t_stepGpsEndLat", m_startLat);
        editor.putString("t_stepGpsEndLng", m_startLng);
        // commit writes synchronously, so these values are stored before the walking route screen
        // is started.
        editor.commit();

        Intent intent = new Intent(getApplicationContext(), WalkRouteCalculateActivity.class);
        startActivity(intent);
    }
    /**
     * The server cancel runs only when an order id is stored; the screen reset below runs either
     * way and does not wait for the reply.
     */
    private void cancelDistanceOrder() {
        SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
        String m_orderid = sp.getString("m_orderid", "");
        if(!m_orderid.equals("")){
            cancelOrderAct();
        }
        //叫车 关闭水波纹扫描
        initClearFullControl(1);
        hiddenOrderingView();
        //水波纹线程
        clearAndStopWaterMatch();

        //自己位置
        if(m_startLat!=null && !m_startLat.equals("")){
            initLocationMarker(new LatLng(Double.valueOf(m_startLat),Double.valueOf(m_startLng))); //实例本人头像-star
        }
        addMarkersToMap();// 调用amap添加一系列标注的方法(围绕startlat)

        //地图内容
        ViewGroup.MarginLayoutParams marginLayoutParamsMap = (ViewGroup.MarginLayoutParams) m_contentMapLayout.getLayoutParams();
        marginLayoutParamsMap.setMargins(0, dp2px(this, 78), 0, 0);
        m_contentMapLayout.requestLayout();
        //头部
        m_contentLeaderLayout.setVisibility(View.VISIBLE);
        //第一级
        m_slidingRelLayout.setVisibility(View.VISIBLE);
        mLayout.setState(DidiLayout.State.COLLAPSED);
        mScrollLayout.smoothScrollTo(0, 0);
        //第二级
        m_addrMatchLayout.setVisibility(View.VISIBLE);
        //第三级
        m_distanceBtShBehavior.setState(4);
        m_carDetailLineWRel.setVisibility(View.GONE);
        m_carDetailLineXRel.setVisibility(View.GONE);
        m_carDetailLineYRel.setVisibility(View.GONE);
        m_distanceTv.setText("计算中");

        m_stepGpsTv.setVisibility(View.GONE);
        gotoOldLng();
    }

    //计算dp
    public static int dp2px(Context context, float dp) {
        // The result is truncated toward zero: 78dp is 156px at density 2.0 and 117px at density
        // 1.5.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return px;
    }

    public void cancelOrderAct() {
        SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
        String m_orderid = sp.getString("m_orderid", "");
        String m_phone = sp.getString("m_phone", "");
        // The order count is set to "0" before the request is sent, so it stays at zero even when
        // the cancel fails.
        setMemberOrdersNum("0");

        RequestParams params1 = new RequestParams("https://api.ordering.example/");
        params1.addQueryStringParameter("action", "cancelDr");
        params1.addBodyParameter("id", m_orderid);
        params1.addBodyParameter("tel", m_phone);

        x.http().post(params1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String resultStatus = jsonObj.getString("status");
                    // Local order data is cleared only when the server answers with status "1".
                    if (resultStatus.equals("1")) {
                        clearLocalData("1");
                        String tip = getResources().getString(R.string.quxiaochenggong);
                        Toast.makeText(MainActivity.this, tip, Toast.LENGTH_LONG).show();
                    } else {
                        String tip = getResources().getString(R.string.quxiaoshibai);
                        Toast.makeText(MainActivity.this, tip, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "cancelOrderAct" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), "1012", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelOrderActonCancelledcancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }
    /* ************************** 路径计算**********************************************/
    public void searchRouteResult(int routeType, int mode) {
        // Returns silently while either point is unset; only the driving type 2 sends a query, and
        // any other type does nothing.
        if (m_mStartPoint == null) {
            return;
        }
        if (m_mEndPoint == null) {
            return;
        }
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(m_mStartPoint, m_mEndPoint);
        if (routeType == 2) {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }


    TimePickerView pvTime;
    OptionsPickerView pvOptions;
    private ArrayList<TimeBean> options1Items;
    private ArrayList<ArrayList<String>> options2Items;
    private ArrayList<ArrayList<ArrayList<IPickerViewData>>> options3Items;
    View vMasker;

    private void initTimeChose() {
        vMasker = (View) findViewById(R.id.vMasker);
        pvTime = new TimePickerView(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // m_setTimeTVFlag must be set before the picker fires, or equals throws on null.
                // "1" fills the send time, "2" the return time.
                if (m_setTimeTVFlag.equals("1")) {
                    m_sendTimeTV.setText(getTime(date));
                } else if (m_setTimeTVFlag.equals("2")) {
                    m_backTimeTV.setText(getTime(date));
                    // The car bar appears only after both times hold text.
                    if (!m_sendTimeTV.getText().toString().trim().equals("") && !m_backTimeTV.getText().toString().trim().equals("")) {
                        m_carLetBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        pvOptions = new OptionsPickerView<>(this);
        //设置三级
        String tipXianzai = MainActivity.this.getResources().getString(R.string.xianzai);
        // The four first-level entries line up by index with the four lists added to options2Items
        // and options3Items below.
        options1Items.add(new TimeBean(tipXianzai));
        String jintian = MainActivity.this.getResources().getString(R.string.jintian);
        options1Items.add(new TimeBean(jintian));
        String mingtian = MainActivity.this.getResources().getString(R.string.mingtian);
        options1Items.add(new TimeBean(mingtian));
        String houtain = MainActivity.this.getResources().getString(R.string.houtian);
        options1Items.add(new TimeBean(houtain));

        ArrayList<String> options2Items_01 = new ArrayList<>();
        options2Items_01.add("--");
        // Only the second entry is limited to the hours left today; the last two offer all 24
        // hours.
        ArrayList<String> options2Items_02 = getTodayHourData();
        ArrayList<String> options2Items_03 = getHourData();
        ArrayList<String> options2Items_04 = getHourData();
        options2Items.add(options2Items_01);
        options2Items.add(options2Items_02);
        options2Items.add(options2Items_03);
        options2Items.add(options2Items_04);

        ArrayList<ArrayList<IPickerViewData>> options3Items_01 = new ArrayList<>();//第一级
        ArrayList<ArrayList<IPickerViewData>> options3Items_02 = new ArrayList<>();//第二级
        ArrayList<ArrayList<IPickerViewData>> options3Items_03 = new ArrayList<>();//第二级
        ArrayList<ArrayList<IPickerViewData>> options3Items_04 = new ArrayList<>();//第二级
        ArrayList<IPickerViewData> options3Items_01_01 = new ArrayList<>();

        options3Items_01_01.add(new PickerViewData("--"));//第三级
        options3Items_01.add(options3Items_01_01);
        options3Items_02 = getmD2();
        options3Items_03 = getmD();
        options3Items_04 = getmD();

        options3Items.add(options3Items_01);
        options3Items.add(options3Items_02);
        options3Items.add(options3Items_03);
        options3Items.add(options3Items_04);


        //三级联动效果
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        //设置选择的三级单位
        pvOptions.setTitle(" ");
        //设置是否循环滚动
        pvOptions.setCyclic(false, false, false);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(0, 0, 0);
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            // The options are nested by index, so option2 must be valid for options1 and options3
            // must be valid for both.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(option2)
                        + options3Items.get(options1).get(option2).get(options3).getPickerViewText();

                // The three labels are joined and every hyphen is removed, so the "--"
                // placeholders of the first row leave only its first-level label.
                String rest = tx.replace("-", "");
                m_orderTimeTv.setText(rest);
                vMasker.setVisibility(View.GONE);
            }
        });
    }

    public static String getTime(Date date) {
        // Uses the default locale, giving for example "03-07 09:05".
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(date);
    }

    private ArrayList<String> getTodayHourData() {
        int h = currentHour();
        int m = currentMin();
        // 如果该分钟大于45分，则从下一个小时开始显示
        if (h < 23) {
            if (m > 45) {
                h += 1;
            }
        }
        ArrayList<String> list = new ArrayList<>();
        String tipDian = MainActivity.this.getResources().getString(R.string.dian);
        for (int i = h; i < 24; i++) {
            list.add(i + tipDian);
        }
        return list;
    }

    private ArrayList<String> getHourData() {
        ArrayList<String> list = new ArrayList<>();
        String tipDian = MainActivity.this.getResources().getString(R.string.dian);
        for (int i = 0; i < 24; i++) {
            list.add(i + tipDian);
        }
        return list;
    }

    private ArrayList<IPickerViewData> getMinData() {
        ArrayList<IPickerViewData> list = new ArrayList<>();
        String tipFen = MainActivity.this.getResources().getString(R.string.fen);
        // Six slots, 0 to 50 in steps of ten.
        for (int i = 0; i < 6; i++) {
            list.add(new PickerViewData(i * 10 + tipFen));
        }
        return list;
    }

    /**
     * Builds a new minute list for each of the 24 hours, so no two hours share a list.
     */
    private ArrayList<ArrayList<IPickerViewData>> getmD() {
        ArrayList<ArrayList<IPickerViewData>> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            list.add(getMinData());
        }
        return list;
    }

    private ArrayList<ArrayList<IPickerViewData>> getmD2() {
        int h = currentHour();
        int m = currentMin();
        // 如果该分钟大于45分，则从下一个小时开始显示
        if (m > 45) {
            h += 1;
        }
        // The hour count follows the same shift as getTodayHourData, so at 14:50 h becomes 15 and
        // mTime is 9, one minute list per hour 15 to 23. Both lists must stay the same length,
        // because the picker indexes options3Items by the hour position.
        int mTime = 24 - h;
        ArrayList<ArrayList<IPickerViewData>> list = new ArrayList<>();
        for (int i = 0; i < mTime; i++) {
            if (i == 0) {
                list.add(getTodyMinData());
            } else {
                list.add(getMinData());
            }
        }
        return list;
    }

    private ArrayList<IPickerViewData> getTodyMinData() {
        int m = currentMin();
        int i = 0;
        // Maps the current minute to the first offered ten-minute slot. Minute 40 starts at 0,
        // minute 50 at 10, minute 58 or 02 at 20, minute 10 at 30, minute 20 at 40 and minute 30
        // at 50.
        if (m > 35 && m <= 45) {
            i = 0;
        } else if (m > 45 && m <= 55) {
            i = 1;
        } else if (m > 55 || m <= 5) {
            i = 2;
        } else if (m > 5 && m <= 15) {
            i = 3;
        } else if (m > 15 && m <= 25) {
            i = 4;
        } else if (m > 25 && m <= 35) {
            i = 5;
        }

        int h = currentHour();
        if (h > 23) {
            if (m > 35) {
                i = 5;
            }
        }

        ArrayList<IPickerViewData> list = new ArrayList<IPickerViewData>();
        String tipFen = MainActivity.this.getResources().getString(R.string.fen);
        for (; i < 6; i++) {
            list.add(new PickerViewData(i * 10 + tipFen));
        }
        return list;
    }

    private int currentMin() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    private int currentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public void getLocation() {
        m_startTv.setText(m_detailAddr);
        SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("t_map_addr", m_detailAddr);
        editor.putString("startTv", m_detailAddr);
        editor.putString("addrType", "start_id");
        // The camera coordinates are stored as text, so a value of 0 is saved as "0.0".
        editor.putString("t_start_map_lat", m_cameraChangedLat+"");
        editor.putString("t_start_map_lng", m_cameraChangedLng+"");
        editor.commit();
        matchAllPartLenth();
    }

    /**
     * Resumes at the count stored in t_allStructCount, so entries handled by an earlier call are
     * skipped.
     */
    private void matchAllPartLenth() {
        SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        m_partTempStructlist.clear();
        int allStructCount = sp.getInt("t_allStructCount", 0);
        int allPartCount = sp.getInt("t_allPartCount", 0);
        int matchedCount = sp.getInt("t_matchedCount", 0);
        // allStructCount grows by one for each pass, so on return it equals the size of
        // m_carStructlist whenever the loop runs.
        int i = allStructCount;
        for (; i < m_carStructlist.size(); i++) {
            allStructCount += 1;
            editor.putInt("t_allStructCount", allStructCount);
            // The counter is committed on every pass, so the resume point survives even if a later
            // step in the loop throws.
            editor.commit();


            // Only entries whose latitude is not the text "(null)" and whose marker type is "2"
            // are written out as parts.
            if (!m_carStructlist.get(i).getLat().equals("(null)") &&
                    m_carStructlist.get(i).getMarker_type().toString().equals("2")) {

                editor.putString("t_distanceType", "10");
                editor.putString("t_part_id", m_carStructlist.get(i).getId() + "");
                editor.putString("t_part_times", "0");
                editor.putString("t_part_length", "0");
                editor.putString("t_part_lat", m_carStructlist.get(i).getLat() + "");
                editor.putString("t_part_lng", m_carStructlist.get(i).getLng() + "");
                editor.putString("t_part_name", m_carStructlist.get(i).getNickName() + "");
                editor.putString("t_part_dsc", "");
                editor.commit();
                addPartToStruct("", ""); //车json数组
            }
        }
        // Called once more after the loop with "0" for both arguments, even when no entry matched.
        addPartToStruct("0", "0"); //车json数组
        onClickPartMidAlert();
    }
}
