package app.melledor.com;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.melledor.com.Activity.CityPickerActivity;
import app.melledor.com.bean.PartStruct;
import app.melledor.com.util.INotifyListener;
import app.melledor.com.util.PickerScrollView;
import app.melledor.com.util.Pickers;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        LocationSource, AMapLocationListener,AMap.OnMapTouchListener,
        GeocodeSearch.OnGeocodeSearchListener,View.OnClickListener,
        AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener,
        DistanceSearch.OnDistanceSearchListener,INotifyListener{

    private AMap aMap;
    Marker locationMarker;
    private long start;
    private final Interpolator interpolator1;

    private float m_points_pay_price=0f;
    private float m_price;//费用
    public String m_allLength;
    private Polyline mPolyline;
    private List<LatLng> m_points;
    private void addPolylineInPlayGround() {
        List<LatLng> latlngs = m_points;
        List<Integer> colorValues = new ArrayList<Integer>();
                List<BitmapDescriptor> texturelist = new ArrayList<BitmapDescriptor>();
                int[] colours = {Color.argb(255, 0, 255, 0), Color.argb(255, 255, 255, 0),
                             Color.argb(255, 255, 0, 0)};
        BitmapDescriptor ic_custtexture = BitmapDescriptorFactory.fromResource(R.drawable.custtexture);
        texturelist.add(ic_custtexture);
        List<Integer> texIndexList = new ArrayList<Integer>();
                texIndexList.add(0);
                texIndexList.add(1);
                texIndexList.add(2);
        Random random = new Random();
        for (int i = 0; i < latlngs.size(); i++) {
            colorValues.add(colours[random.nextInt(3)]);
            texturelist.add(ic_custtexture);
        }
        mPolyline = aMap.addPolyline(new PolylineOptions().setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.custtexture))
                .addAll(latlngs).useGradient(true).width(10));
                // Needs at least two points, otherwise index size()-2 is out of range. The bounds
                // span the first and the next-to-last point, with 100 pixels of padding.
                LatLngBounds bounds = new LatLngBounds(m_points.get(0), m_points.get(m_points.size() - 2));
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    //------------------调度所选时间插件start-----------------------------------------------
    private boolean m_isOrder=false;
    private TextView m_isNowTv;
    private TextView m_isOrderTv;
    private RelativeLayout m_carDetailLineCRel;
    private RelativeLayout m_picker_rel;
    private Button m_bt_yes;
    private PickerScrollView m_pickerscrlllview;
    private List<Pickers> m_wheelList;
    private List<String> m_wheelIdData;
    private List<String> m_wheelContentData;
    private void initView(){
        m_picker_rel=(RelativeLayout) findViewById(R.id.picker_rel);
        m_pickerscrlllview=(PickerScrollView)findViewById(R.id.pickerscrlllview);
        m_bt_yes=(Button) findViewById(R.id.picker_yes);
    }
    private void initLinstener(){
        m_pickerscrlllview.setOnSelectListener(pickerListener);
        m_bt_yes.setOnClickListener(onClickListener);
    }
    private void initWheelData() {
        m_wheelList = new ArrayList<Pickers>();
        m_wheelIdData = new ArrayList<String>();
        m_wheelContentData = new ArrayList<String>();
        String qingxuanze=this.getResources().getString(R.string.qingxuanze);
        String ren=this.getResources().getString(R.string.ren);
        // The id and content lists are filled in parallel and paired by index below, so they must
        // stay the same length. Index 0 is the qingxuanze placeholder, which setSelected(0) shows
        // first.
        m_wheelIdData.add("0");
        m_wheelContentData.add(qingxuanze);

        m_wheelIdData.add("1");
        m_wheelContentData.add("1"+ren);

        m_wheelIdData.add("2");
        m_wheelContentData.add("2"+ren);

        m_wheelIdData.add("3");
        m_wheelContentData.add("3"+ren);

        m_wheelIdData.add("4");
        m_wheelContentData.add("4"+ren);

        for(int i=0;i<m_wheelContentData.size();i++){
            m_wheelList.add(new Pickers(m_wheelContentData.get(i), m_wheelIdData.get(i)));
        }
        m_pickerscrlllview.setData(m_wheelList);
        m_pickerscrlllview.setSelected(0);
    }
    PickerScrollView.onSelectListener pickerListener;
    View.OnClickListener onClickListener;
    public void showWheel(){
        // The picker data is rebuilt on every call, replacing the previous list.
        initWheelData();
        m_picker_rel.setVisibility(View.VISIBLE);
    }
    private void clickOrderOrNowBtn(int which,int id){
        // which 0 selects immediate mode and hides m_carDetailLineCRel; any other value selects
        // order mode and shows it. The two labels swap the #f0f0f0 highlight.
        if(which==0){
            this.m_isOrder=false;
            m_isNowTv.setBackgroundColor(Color.parseColor("#f0f0f0"));
            m_isOrderTv.setBackgroundColor(Color.parseColor("#ffffff"));
            m_carDetailLineCRel.setVisibility(View.GONE);
        }else{
            this.m_isOrder=true;
            m_isNowTv.setBackgroundColor(Color.parseColor("#ffffff"));
            m_isOrderTv.setBackgroundColor(Color.parseColor("#f0f0f0"));
            m_carDetailLineCRel.setVisibility(View.VISIBLE);
        }
    }
    //------------------调度所选时间插件end-----------------------------------------------
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, so the map's default marker click handling does not
        // run.
        return true;
    }
    public void gotoCity() {
        SharedPreferences share = this.getSharedPreferences("car", MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("t_fromPage", "home");
        // commit writes synchronously, so t_fromPage is stored before CityPickerActivity starts.
        editor.commit();
        this.startActivity(new Intent(getApplicationContext(), CityPickerActivity.class));
    }
    public void movePoint(BitmapDescriptor bitmapDescriptor) {
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    /**
     * Camera callback that moves locationMarker to targetLatlng whether the animation finishes or
     * is cancelled, so an interrupted animation still leaves the marker at its destination.
     * Nothing moves while either is null.
     */
    class MyCancelCallback implements AMap.CancelableCallback {
        LatLng targetLatlng;

        @Override
        public void onFinish() {
            if (locationMarker != null && targetLatlng != null) {
                locationMarker.setPosition(targetLatlng);

            }
        }
        @Override
        public void onCancel() {
            if (locationMarker != null && targetLatlng != null) {
                locationMarker.setPosition(targetLatlng);
            }
        }
        public void setTargetLatlng(LatLng latlng) {
            targetLatlng = latlng;
        }
    }

    private class circleTask extends TimerTask {
        private long duration = 2000L;
        private Circle circle;
        private double r;

        public circleTask(Circle circle, long duration) {
            this.circle = circle;
            // The starting radius is captured once, so every cycle scales from the same base r.
            this.r = circle.getRadius();
            // A zero or negative duration keeps the 2000 ms default.
            if (duration > 0L) {
                this.duration = duration;
            }
        }

        @Override
        public void run() {
            try {
                // grow the radius from r towards 2r, restarting the cycle once it has run through
                float f = (float) (SystemClock.uptimeMillis() - start) / duration * 2.0f;
                // With the default 2000 ms, 500 ms after start f is 0.5 and the radius is
                // (getInterpolation(0.5) + 1) * r. f passes 2 once a full duration has elapsed.
                // start belongs to the activity, so resetting it restarts the cycle of every task
                // that reads it.
                double radius = (interpolator1.getInterpolation(f) + 1.0f) * r;
                circle.setRadius(radius);
                if (f > 2.0f) {
                    start = SystemClock.uptimeMillis();
                }
            } catch (Throwable e) {
                // Any failure in a tick is reported and swallowed, because an exception escaping a
                // TimerTask would stop its Timer from running later ticks.
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }
    @Override
    public void onBusRouteSearched(BusRouteResult result, int i) {

    }
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }
    //行程的相关变量
    private TextView m_distanceTv,m_distanceDoTv,m_processTv;
    @Override
    public void onDistanceSearched(DistanceResult result, int errorCode) {
        // Only error code 1000 is handled; any other code leaves every field and view unchanged.
        if (errorCode == 1000) {
            try {
                List<DistanceItem> list = result.getDistanceResults();
                DistanceSearch.DistanceQuery distanceQuery = result.getDistanceQuery();
                distanceQuery.getOrigins();
                distanceQuery.getDestination();
                if (list == null) {
                    Toast.makeText(this, this.getResources().getString(R.string.jisuanjulishibai), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    SharedPreferences share = this.getSharedPreferences("car", MODE_PRIVATE);
                    SharedPreferences.Editor editor = share.edit();
                    for (DistanceItem item : list) {
                        // Distance is divided by 1000 and duration by 60, and each is then rounded
                        // to a whole number. For example, 12345 and 5400 give 12.345 and 90. Since
                        // 90 exceeds 60 it is divided again to 1.5, which rounds to 2 with the
                        // xiaoshi label. Exactly 60 keeps the fenzhong label. The price is
                        // computed from the rounded mileage.
                        float distance=item.getDistance()/1000.0f;
                        float duration=item.getDuration()/60.0f;
                        String unitsString=this.getResources().getString(R.string.xiaoshi);
                        if(duration>60){
                            duration=duration/60;
                        }else{
                            unitsString=this.getResources().getString(R.string.fenzhong);
                        }
                        DecimalFormat decimalFormat= new DecimalFormat("0.00");
                        decimalFormat.format(duration);
                        float m_duration=Math.round(duration);
                        float m_mileage=Math.round(distance);
                        float m_price=this.mathTimePrice(m_mileage);
                        // Pending editor values reach storage only through a later commit on this
                        // editor, and only the "2", "8" and "10" branches make one.
                        editor.putFloat("tempPrice", m_price);
                        String dayueStr = getResources().getString(R.string.dayue);
                        String gongliStr = getResources().getString(R.string.gongli);
                        String yuanStr = getResources().getString(R.string.yuan);
                        String gonglixuStr = getResources().getString(R.string.gonglixu);
                        String junInStr = getResources().getString(R.string.junin);
                        String zonggongStr = getResources().getString(R.string.zonggong);
                        String type = share.getString("t_distanceType", "");
                        String m_push_c_points = share.getString("m_push_c_points", "0");
                        //判断计算距离接口类型
                        if (type==null) {

                        } else if (type.trim().equals("")) {

                        } else if (type.trim().equals("1")) {//预估距离及费用
                            String second_step = share.getString("m_second_step", "0");
                            // The summary text is shown only when m_second_step is "1", but the
                            // length and price are stored either way. m_allLength holds the
                            // rounded float as text, e.g. "12.0".
                            if (second_step.equals("1")) {
                                m_distanceTv.setText(dayueStr + m_mileage + gongliStr + "，" + m_duration + unitsString + "，" + m_price + yuanStr);
                                m_distanceDoTv.setVisibility(View.VISIBLE);
                            }
                            this.m_allLength=m_mileage+"";
                            this.m_price=m_price;
                        }else if (type.trim().equals("2")) {//行程当前及日志地图距离

                            this.m_price = m_price;
                            // The stored points cover the fare only when they exceed it. For
                            // example, points "50" with a price of 30 gives 30, while points "20"
                            // gives 0. A non-numeric value throws NumberFormatException, which the
                            // outer catch shows as a toast.
                            this.m_points_pay_price = Float.parseFloat(m_push_c_points) > this.m_price ? this.m_price : 0;
                            String m_trace_semdata_traceTotalDistance = m_mileage + gonglixuStr + m_duration + unitsString;
                            editor.putString("m_trace_status_dtr", m_trace_semdata_traceTotalDistance);
                            editor.commit();
                        } else if (type.trim().equals("3")) {
                            this.m_price = m_price;
                            this.m_points_pay_price = Float.parseFloat(m_push_c_points) > this.m_price ? this.m_price : 0;
                            m_distanceTv.setText(junInStr + m_mileage + gonglixuStr + m_duration + unitsString);
                        } else if (type.trim().equals("5")) {

                            this.m_price = m_price;
                            this.m_points_pay_price = Float.parseFloat(m_push_c_points) > this.m_price ? this.m_price : 0;
                            m_processTv.setText(zonggongStr + m_mileage + gonglixuStr + m_duration + unitsString);
                        } else if (type.trim().equals("6")) {

                            this.m_price = m_price;
                            this.m_points_pay_price = Float.parseFloat(m_push_c_points) > this.m_price ? this.m_price : 0;
                        } else if (type.trim().equals("7")) {

                            // This branch drops the fraction of the price before comparing it with
                            // the points, e.g. 23.8 becomes 23.0.
                            this.m_price = (int) m_price;
                            this.m_points_pay_price = Float.parseFloat(m_push_c_points) > this.m_price ? this.m_price : 0;
                        } else if (type.trim().equals("8")) {

                            this.m_price = m_price;
                            this.m_points_pay_price = Float.parseFloat(m_push_c_points) > this.m_price ? this.m_price : 0;
                            String m_trace_semdata_traceTotalDistance = m_mileage + gonglixuStr + m_duration + unitsString;
                            editor.putString("m_trace_status_dtr", m_trace_semdata_traceTotalDistance);
                            editor.commit();
                        } else if (type.trim().equals("9")) {

                            this.m_price = m_price;
                            this.m_points_pay_price = Float.parseFloat(m_push_c_points) > this.m_price ? this.m_price : 0;
                        } else if (type.trim().equals("10")) {//距离临接点计算
                            // Counts one more reported part; this runs once per item in the result
                            // list.
                            int matchedCount = share.getInt("t_matchedCount", 0) + 1;
                            editor.putInt("t_matchedCount", matchedCount);
                            editor.commit();

                            // addPartToStruct reads the t_part_* values, so it must run before
                            // clearPartVar resets them. Swapping the two would record the default
                            // id 0 and an empty place.
                            this.addPartToStruct("" + m_mileage, m_duration + unitsString);
                            //清理临时地点
                            this.clearPartVar();
                            int m_t_allPartCount = share.getInt("t_allPartCount", 0);
                            // The batch is complete only when every queued part has reported and
                            // at least one part was queued. A zero total never completes and
                            // always falls through to matchAllPartLenth. On completion, an entry
                            // with empty length and time closes the list, and then the three
                            // counters are reset to 0 for the next batch.
                            if (matchedCount == m_t_allPartCount && m_t_allPartCount > 0) {
                                this.addPartToStruct("", "");
                                this.onClickPartMidAlert();
                                editor.putInt("t_matchedCount", 0);
                                editor.putInt("t_allPartCount", 0);
                                editor.putInt("t_allStructCount", 0);
                                editor.commit();
                            } else {
                                this.matchAllPartLenth();
                            }

                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
    private List<PartStruct> m_partTempStructlist;
    private void addPartToStruct(String m_toLength, String m_timeString) {
        SharedPreferences share = this.getSharedPreferences("car", MODE_PRIVATE);
        PartStruct one=new PartStruct();
        String idString=share.getString("t_part_id", "0");
        // t_part_id must hold an integer string; anything else throws NumberFormatException.
        one.setId(Integer.valueOf(idString));
        one.setTimes(m_timeString);

        String m_cur_point = "\u7ea6";
        String m_kilometre = "km";
        String m_lengthString=m_cur_point+m_toLength+m_kilometre;

        one.setLength("");
        String lat=share.getString("t_part_lat", "0");
        one.setLat(lat);
        String lng=share.getString("t_part_lng", "0");
        one.setLng(lng);
        String address=share.getString("t_part_name", "");
        one.setAddress(address);

        String xiexi = this.getResources().getString(R.string.xiexieworenranzaizhidingdianchufa);
        String dsc_string = "(" + idString + this.getResources().getString(R.string.haoshangchedian) + address;
        // The description is replaced only when both arguments are exactly "0".
        if (m_toLength.equals("0") && m_timeString.equals("0")) {
            dsc_string = xiexi;
        }
        one.setDsc(dsc_string);
        // m_partTempStructlist must be assigned before this runs.
        m_partTempStructlist.add(one);
    }
    private void clearPartVar() {
        SharedPreferences share = this.getSharedPreferences("car", MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // These are the same defaults addPartToStruct falls back to, so a read after clearing
        // matches a read with nothing stored.
        editor.putString("t_part_id", "0");
        editor.putString("t_part_times", "0");
        editor.putString("t_part_length", "0");
        editor.putString("t_part_lat", "0");
        editor.putString("t_part_lng", "0");
        editor.putString("t_part_name", "");
        editor.putString("t_part_dsc", "");
        editor.commit();
    }
    private int checkMySelfPermission(String permission) {
        try {
            // Called by reflection. Any failure, including the method being absent, returns -1,
            // which callers treat as not granted because only 0 means granted.
            Method method = getClass().getMethod("checkSelfPermission", new Class[]{String.class});
            return ((Integer) method.invoke(this, new Object[]{permission})).intValue();
        } catch (Throwable e) {
            return -1;
        }
    }
    private boolean isNeedCheck;
    @TargetApi(23)
    private void checkPermissions(String... permissions) {
        try {
            // Below API 23, or when targeting below 23, permissions are granted at install, so
            // nothing is requested.
            if (Build.VERSION.SDK_INT < 23 || getApplicationInfo().targetSdkVersion < 23) {
                return;
            }
            List<String> needRequestPermissonList = findDeniedPermissions(permissions);
            // A null list, returned when the lookup fails, is treated like an empty one.
            if (needRequestPermissonList == null || needRequestPermissonList.size() <= 0) {
                return;
            }
            try {
                String[] array = needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]);
                Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, Integer.TYPE});
                // Request code 0 must match the check in onRequestPermissionsResult. A failed
                // request is dropped without notice.
                method.invoke(this, new Object[]{array, 0});
            } catch (Throwable th) {
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    private boolean verifyPermissions(int[] grantResults) {
        try {
            // An empty results array counts as all granted. A null one does too, since the
            // exception is caught and the method falls through to true.
            int length = grantResults.length;
            for (int i = 0; i < length; i++) {
                if (grantResults[i] != 0) {
                    return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        try {
            // Any reflection failure returns false, so the permission is then requested only if it
            // is not granted.
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class});
            return ((Boolean) method.invoke(this, new Object[]{permission})).booleanValue();
        } catch (Throwable e) {
            return false;
        }
    }
    @TargetApi(23)
    private List<String> findDeniedPermissions(String[] permissions) {
        try {
            List<String> list = new ArrayList<>();
            if (Build.VERSION.SDK_INT < 23 || getApplicationInfo().targetSdkVersion < 23) {
                return list;
            }
            for (String str : permissions) {
                // A permission is requested again if it is not granted, or if the system says a
                // rationale should be shown.
                if (checkMySelfPermission(str) != 0 || shouldShowMyRequestPermissionRationale(str)) {
                    list.add(str);
                }
            }
            return list;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        try {
            // Only request code 0 is handled. On any denial the dialog is shown and isNeedCheck is
            // cleared.
            if (Build.VERSION.SDK_INT >= 23 && i == 0) {
                if (!verifyPermissions(iArr)) {
                    showMissingPermissionDialog();
                    this.isNeedCheck = false;
                    return;
                }
                return;
            }
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

    }
    private void showMissingPermissionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(MainActivity.this.getResources().getString(R.string.wenxintishi));
            builder.setMessage(MainActivity.this.getResources().getString(R.string.dangqianqueshaobiyaoquanxian));

            builder.setNegativeButton(MainActivity.this.getResources().getString(R.string.CancelNow), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        MainActivity.this.finish();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            builder.setPositiveButton(MainActivity.this.getResources().getString(R.string.action_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        MainActivity.this.startAppSettings();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            // The dialog can't be dismissed by back or an outside touch, so the user must either
            // close the activity or open settings.
            builder.setCancelable(false);
            builder.show();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
    private void startAppSettings() {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package: URI points the details screen at this app.
            intent.setData(Uri.parse("package:" + getPackageName()));
            this.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
