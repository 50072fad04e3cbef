package app.melledor.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.melledor.com.Activity.AppSiteInfoActivity;
import app.melledor.com.Activity.AppliedPaperActivity;
import app.melledor.com.Activity.CouponActivity;
import app.melledor.com.Activity.LoginActivity;
import app.melledor.com.Activity.MoneyActivity;
import app.melledor.com.Activity.PersonalActivity;
import app.melledor.com.Activity.ProtectActivity;
import app.melledor.com.Activity.WebCarOrderActivity;
import app.melledor.com.Activity.WebSameCarOrderActivity;
import app.melledor.com.adapter.AgentStructs;
import app.melledor.com.adapter.WebCarStructs;
import app.melledor.com.adapter.WebSameCarStructs;
import app.melledor.com.util.INotifyListener;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.RouteSearch;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener ,
        LocationSource, AMapLocationListener, AMap.OnMapTouchListener , GeocodeSearch.OnGeocodeSearchListener , View.OnClickListener , AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener , DistanceSearch.OnDistanceSearchListener,INotifyListener {

    // 网约车tab 下标
    private String m_webCarIndex;
    // 拼车tab 下标
    private String m_webSameCarIndex;
    // 顺风车tab 下标
    private String m_agentIndex;
    // footer 全局当前选中的tab
    private int m_fGroupIndex;

    private RadioGroup m_webCarRGroup;
    private RadioGroup m_webSameCarRGroup;

    // 用户信息部分
    private ImageView m_headerImageView;
    private TextView m_nickNameTv;
    private TextView m_userTelTv;

    // 是否登录
    private String m_isLogin;

    ArrayList<AgentStructs> m_agentStructsData = null;
    ArrayList<WebCarStructs> m_webCarStructsData = null;
    ArrayList<WebSameCarStructs> m_webSameCarStructsData = null;


    // 初始化网约车tab布局
    private void initWebCarCateTab(LayoutInflater inflater) {
        m_webCarRGroup.removeAllViews();
        for( int i = 0 ; i < m_webCarStructsData.size() ; i++ ){
            if(m_webCarStructsData.get(i).getName().equals("null") || m_webCarStructsData.get(i).getId().equals("1195") || m_webCarStructsData.get(i).getId().equals("1196"))
                continue;
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.tab_item, null);
            // 以数据id作为组件id
            radioButton.setId(Integer.valueOf(m_webCarStructsData.get(i).getId()));
            String yuanren = getResources().getString(R.string.yuanren);
            String yuanqibu = getResources().getString(R.string.yuanqibu);
            // 计费方式：1：按公里计费 2：按乘车计费
            String chargeType = m_webCarStructsData.get(i).getType();
            if(chargeType.equals("2")){
                radioButton.setText(m_webCarStructsData.get(i).getPrice() + yuanren );
            }else{
                radioButton.setText(m_webCarStructsData.get(i).getPrice() + yuanqibu );
            }
            if(i == 0){
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.car_3),null,null);
            }else if ( i == 1 ){
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.car_1),null,null);
            }else{
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.car_2),null,null);
            }
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            m_webCarRGroup.addView(radioButton, params);
        }



    }


    // 初始化拼车tab布局
    private void initWebSameCarCateTab(LayoutInflater inflater) {
        m_webSameCarRGroup.removeAllViews();
        for( int i = 0 ; i < m_webSameCarStructsData.size() ; i++ ){
            if(m_webSameCarStructsData.get(i).getName().equals("null") || m_webSameCarStructsData.get(i).getId().equals("1195") || m_webSameCarStructsData.get(i).getId().equals("1196") || m_webSameCarStructsData.get(i).getId().equals("1180"))
                continue;
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.tab_item, null);
            // 以数据id作为组件id
            radioButton.setId(Integer.valueOf(m_webSameCarStructsData.get(i).getId()));
            String yuanren = getResources().getString(R.string.yuanren);
            String yuangongli = getResources().getString(R.string.yuangongli);
            // 计费方式：1：按公里计费 2：按乘车计费
            String chargeType = m_webSameCarStructsData.get(i).getType();
            if(chargeType.equals("2")){
                radioButton.setText(m_webSameCarStructsData.get(i).getPrice() + yuanren );
            }else{
                radioButton.setText(m_webSameCarStructsData.get(i).getPrice() + yuangongli );
            }
            if(i == 0){
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.car_2),null,null);
            }else if ( i == 1 ){
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.car_1),null,null);
            }else{
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.car_3),null,null);
            }
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            m_webSameCarRGroup.addView(radioButton, params);
        }


    }


    private void loadServerAgentData(){
        RequestParams requestParams = new RequestParams("http://service.example/");
        requestParams.addQueryStringParameter("action" , "getAgentPriceStand");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject( result );
                    String status = obj.getString("status");
                    if(status.equals("1")){
                        JSONArray array = obj.getJSONArray("data");
                        for (int i = 0 ; i < array.length() ; i++ ){
                            JSONObject dataobj = (JSONObject) array.get(i);
                            String id = dataobj.getString("id");
                            String name = dataobj.getString("name");
                            String price = dataobj.getString("price");
                            String image = dataobj.getString("img");
                            String payType = dataobj.getString("pay_type");
                            String addPrice = dataobj.getString("add_price");
                            String timePriceCar1 = dataobj.getString("car_price_0");
                            String timePriceCar2 = dataobj.getString("car_price_1");
                            String timePriceCar3 = dataobj.getString("car_price_2");
                            String carStepLength = dataobj.getString("car_step_length");
                            AgentStructs agentStructs = new AgentStructs();
                            agentStructs.setId(id);
                            agentStructs.setName(name);
                            agentStructs.setPrice(price);
                            agentStructs.setImg(image);
                            agentStructs.setType(payType);
                            agentStructs.setAddPrice(addPrice);
                            agentStructs.setCarPriceBy6_21(timePriceCar1);
                            agentStructs.setCarPriceBy21_1(timePriceCar2);
                            agentStructs.setCarPriceBy1_6(timePriceCar3);
                            agentStructs.setCarStepLength(carStepLength);
                            m_agentStructsData.add(agentStructs);
                        }
                        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                        initAgentCateTab(inflater);
                    }
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), "loadServerAgentData"+e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), "1002", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "loadServerAgentDataonCancelledcancelled", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * 加载网约车服务器数据
     */
    private void loadServerWebCarData(){
        RequestParams requestParams = new RequestParams("http://service.example/");
        requestParams.addQueryStringParameter("action" , "getWebCarPriceStand");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject( result );
                    String status = obj.getString("status");
                    if(status.equals("1")){
                        JSONArray array = obj.getJSONArray("data");
                        for (int i = 0 ; i < array.length() ; i++ ){
                            JSONObject dataobj = (JSONObject) array.get(i);
                            String id = dataobj.getString("id");
                            String name = dataobj.getString("name");
                            String price = dataobj.getString("price");
                            String image = dataobj.getString("img");
                            String payType = dataobj.getString("pay_type");
                            String addPrice = dataobj.getString("add_price");
                            String timePriceCar1 = dataobj.getString("car_price_0");
                            String timePriceCar2 = dataobj.getString("car_price_1");
                            String timePriceCar3 = dataobj.getString("car_price_2");
                            String carStepLength = dataobj.getString("car_step_length");
                            WebCarStructs webCarStructs = new WebCarStructs();
                            webCarStructs.setId(id);
                            webCarStructs.setName(name);
                            webCarStructs.setPrice(price);
                            webCarStructs.setImg(image);
                            webCarStructs.setType(payType);
                            webCarStructs.setAddPrice(addPrice);
                            webCarStructs.setCarPriceBy6_21(timePriceCar1);
                            webCarStructs.setCarPriceBy21_1(timePriceCar2);
                            webCarStructs.setCarPriceBy1_6(timePriceCar3);
                            webCarStructs.setCarStepLength(carStepLength);
                            m_webCarStructsData.add(webCarStructs);
                        }
                        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                        initWebCarCateTab(inflater);
                    }
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), "loadServerWebCarData"+e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), "1003", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "loadServerWebCarDataonCancelledcancelled", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFinished() {
            }
        });



    }


    private void loadServerWebSameCarData(){
        RequestParams requestParams = new RequestParams("http://service.example/");
        requestParams.addQueryStringParameter("action" , "getWebSameCarPriceStand");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject( result );
                    String status = obj.getString("status");
                    if(status.equals("1")){
                        JSONArray array = obj.getJSONArray("data");
                        for (int i = 0 ; i < array.length() ; i++ ){
                            JSONObject dataobj = (JSONObject) array.get(i);
                            String id = dataobj.getString("id");
                            String name = dataobj.getString("name");
                            String price = dataobj.getString("price");
                            String image = dataobj.getString("img");
                            String payType = dataobj.getString("pay_type");

                            WebSameCarStructs webSameCarStructs = new WebSameCarStructs();
                            webSameCarStructs.setId(id);
                            webSameCarStructs.setName(name);
                            webSameCarStructs.setPrice(price);
                            webSameCarStructs.setImg(image);
                            webSameCarStructs.setType(payType);
                            m_webSameCarStructsData.add(webSameCarStructs);
                        }
                        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                        initWebSameCarCateTab(inflater);
                    }
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), "loadServerWebSameCarData"+e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), "1004", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "loadServerWebSameCarDataonCancelledcancelled", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFinished() {
            }
        });

    }




    /**
     * 根据距离和当前时段计算预估价格
     */
    private float mathTimePrice(float distance) {
        SharedPreferences preferencesCar = getSharedPreferences("car", Context.MODE_PRIVATE);
        String startTimePrice = "0";
        String addPrice = "0";
        String s_yue_price = "1";
        String s_ban_price = "1";
        String s_ri_price = "1";
        String chargeType = "1";
        String startPrice = "0" ;
        String yuejiPrice = "3" ;
        if(this.m_fGroupIndex == 0 ){
            for(int i = 0 ; i < this.m_webCarStructsData.size() ; i++ ){
                if(m_webCarStructsData.get(i).getId().equals(this.m_webCarIndex)){
                    startPrice = m_webCarStructsData.get(i).getPrice();
                    chargeType = m_webCarStructsData.get(i).getType();
                    addPrice = m_webCarStructsData.get(i).getAddPrice();
                    s_yue_price = m_webCarStructsData.get(i).getCarPriceBy6_21();
                    s_ban_price = m_webCarStructsData.get(i).getCarPriceBy21_1();
                    s_ri_price = m_webCarStructsData.get(i).getCarPriceBy1_6();
                    yuejiPrice = m_webCarStructsData.get(i).getCarStepLength();
                }
            }
        }else if(this.m_fGroupIndex == 1){
            for(int i = 0 ; i < this.m_agentStructsData.size() ; i++ ){
                if(m_agentStructsData.get(i).getId().equals(this.m_agentIndex)){
                    startPrice = m_agentStructsData.get(i).getPrice();
                    chargeType = m_agentStructsData.get(i).getType();
                    addPrice = m_agentStructsData.get(i).getAddPrice();
                    s_yue_price = m_agentStructsData.get(i).getCarPriceBy6_21();
                    s_ban_price = m_agentStructsData.get(i).getCarPriceBy21_1();
                    s_ri_price = m_agentStructsData.get(i).getCarPriceBy1_6();
                    yuejiPrice = m_agentStructsData.get(i).getCarStepLength();
                }
            }
        }else if(this.m_fGroupIndex == 2){
            for(int i = 0 ; i < this.m_webSameCarStructsData.size() ; i++ ){
                if(m_webSameCarStructsData.get(i).getId().equals(this.m_webSameCarIndex)){
                    startPrice = m_webSameCarStructsData.get(i).getPrice();
                    chargeType = m_webSameCarStructsData.get(i).getType();
                }
            }
            if(chargeType.equals("2")){
                return Float.parseFloat(startPrice);
            }
        }
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        int hour = t.hour; // 0-23
        // 22:00 - 6:00 加价
        if(hour <= 23 && hour  > 21 ||  hour < 6 && hour >= 0 ){
            addPrice = "1";
        }
        // 22:00 - 6:00 使用夜间单价，其余时段使用日间单价
        if(hour >= 22 || hour < 6) {
            if (hour <= 23 && hour > 21 || hour < 2 && hour >= 0 ){
                s_yue_price =  s_ban_price ;
            }else if (hour < 6 && hour >= 1 ){
                s_yue_price =  s_ri_price;
            }else{
                s_yue_price =  "1";
            }
        }

        float prive = 0;
        try {
            if(s_yue_price.equals("")){
                s_yue_price = "0";
            }
            float carTimePriceMath = 0;
            float yuejiPriceFloat = 0;
            if(yuejiPrice.equals("")){
                yuejiPriceFloat = 0 ;
            }else{
                yuejiPriceFloat = Float.parseFloat(yuejiPrice);
            }

            // 超出起步距离的部分，不足1公里按1公里计，有小数向上取整
            carTimePriceMath = distance - yuejiPriceFloat;
            if (carTimePriceMath <= 0) {
                carTimePriceMath = 0;
            }
            else if (carTimePriceMath < 1) {
                carTimePriceMath = 1;
            } else {
                float f = carTimePriceMath * 100 % 100;
                if (f != 0) {
                    carTimePriceMath = (int) (carTimePriceMath / 1 + 1);
                } else {
                    carTimePriceMath = (int) carTimePriceMath;
                }

            }
            prive = Float.parseFloat(startPrice);
            if (chargeType.equals("1")) {
                prive = Float.parseFloat(addPrice) + Float.parseFloat(startPrice) + carTimePriceMath * Float.parseFloat(s_yue_price);
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            String floatStr = decimalFormat.format(prive);//format 返回的是字符串
            prive = Float.parseFloat(floatStr);
        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // 预估价格
        return prive;


    }


    /**
     * 设置左上角菜单的图标
     */
    private void changeNavigationIcon(NavigationView navigationView) {
        navigationView.setItemIconTintList(null);
        // 按菜单项顺序设置图标，index从0开始
        navigationView.getMenu().getItem(0).setIcon(R.drawable.menu_icon_1);
        navigationView.getMenu().getItem(1).setIcon(R.drawable.menu_icon_2);
        navigationView.getMenu().getItem(2).setIcon(R.drawable.menu_icon_3);
        navigationView.getMenu().getItem(3).setIcon(R.drawable.menu_icon_4);
        navigationView.getMenu().getItem(4).setIcon(R.drawable.menu_icon_5);
        navigationView.getMenu().getItem(5).setIcon(R.drawable.menu_icon_6);
        navigationView.getMenu().getItem(6).setIcon(R.drawable.menu_icon_5);
        navigationView.getMenu().getItem(7).setIcon(R.drawable.menu_icon_7);

    }


    /**
     * 绑定菜单方法
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        isLogin();
                        if(!m_isLogin.equals("1")){
                            return true;
                        }
                        switch (item.getItemId()) {
                            case R.id.nav_a:
                                startActivity(new Intent(getApplicationContext(), WebCarOrderActivity.class));
                                break;
                            case R.id.nav_b:
                                startActivity(new Intent(getApplicationContext(), WebSameCarOrderActivity.class));
                                break;
                            case R.id.nav_c:
                                startActivity(new Intent(getApplicationContext(), CouponActivity.class));
                                break;
                            case R.id.nav_d:
                                startActivity(new Intent(getApplicationContext(), AppliedPaperActivity.class));
                                break;
                            case R.id.nav_e:
                                startActivity(new Intent(getApplicationContext(), MoneyActivity.class));
                                break;
                            case R.id.nav_f:
                                startActivity(new Intent(getApplicationContext(), ProtectActivity.class));
                                break;
                            case R.id.nav_g:
                                startActivity(new Intent(getApplicationContext(), AppSiteInfoActivity.class));
                                break;
                            case R.id.nav_h:
                                Intent intent=new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + "0123-45678901");
                                intent.setData(data);
                                startActivity(intent);
                                break;

                        }
                        return true;
                    }
                });
    }


    private void gotoSafeView(){
        startActivity(new Intent(getApplicationContext(), ProtectActivity.class));
    }

    /**
     * 获取用户信息
     */
    private void initUserInfo(NavigationView navigationView){
        SharedPreferences preferencesCar = getSharedPreferences("car", Context.MODE_PRIVATE);
        String isLogin = preferencesCar.getString("m_isLogin", "0");
        View headerView = navigationView.getHeaderView(0);
        m_headerImageView = headerView.findViewById(R.id.header_image_id);
        m_nickNameTv = headerView.findViewById(R.id.nick_name_id);
        m_userTelTv = headerView.findViewById(R.id.user_tel_id);
        if(isLogin.equals("1")){
            // 登陆
            String nickName = preferencesCar.getString("m_name", getResources().getString(R.string.nicheng));
            String userTel = preferencesCar.getString("m_phone", "");
            String headImgUrl = preferencesCar.getString("m_img", "");
            if( headImgUrl.trim().equals("")){
                // 加载默认图片
                m_headerImageView.setImageResource(R.drawable.dr_man_2);
            }
            else{
                // 加载网络图片
                ImageOptions options = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER).build();
                x.image().bind(m_headerImageView , "http://service.example/" + headImgUrl  , options);
            }
            m_nickNameTv.setText( nickName );
            String shoujihao = getResources().getString(R.string.shoujihao);
            m_userTelTv.setText(shoujihao + userTel );
        }else{
            // 未登录，显示默认信息
            m_headerImageView.setImageResource(R.drawable.dr_man_2);
            String nicheng = getResources().getString(R.string.nicheng);
            m_nickNameTv.setText(nicheng);

            String shoujihao = getResources().getString(R.string.shoujihao);
            m_userTelTv.setText(shoujihao + "139********" );
        }

        // 打开个人中心详情
        m_headerImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isLogin();
                if(m_isLogin.equals("1")){
                    startActivity(new Intent(getApplicationContext(), PersonalActivity.class));
                }
            }
        });

    }



    /**
     * 判断是否登录
     */
    private void isLogin(){
        SharedPreferences preferencesCar = getSharedPreferences("car", Context.MODE_PRIVATE);
        m_isLogin = preferencesCar.getString("m_isLogin", "0");
        if(!m_isLogin.equals("1")) { // 未登录
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String wenxintishi = getResources().getString(R.string.wenxintishi);
                builder.setTitle(wenxintishi);
                String muqianshangweidengluqingdenglu = getResources().getString(R.string.muqianshangweidengluqingdenglu);
                builder.setMessage(muqianshangweidengluqingdenglu);
                String xianzaidenglu = getResources().getString(R.string.xianzaidenglu);
                builder.setNegativeButton(xianzaidenglu, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        }catch (Throwable e){
                            e.printStackTrace();
                        }


                    }
                });
                String suibianguangguang = getResources().getString(R.string.suibianguangguang);
                builder.setPositiveButton(suibianguangguang, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }




}
