package app.melledor.com;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.melledor.com.bean.PartStruct;
import app.melledor.com.pay.AliPayUtils2;
import app.melledor.com.pay.PayResultListener;
import app.melledor.com.pay.WeChatpayUtil;
import app.melledor.com.util.INotifyListener;
import app.melledor.com.util.ToastUtils;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.RouteSearch;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, LocationSource, AMapLocationListener,AMap.OnMapTouchListener, GeocodeSearch.OnGeocodeSearchListener,View.OnClickListener,
        AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener,
        DistanceSearch.OnDistanceSearchListener,INotifyListener {

    private AMap aMap;
    private View m_onlinePayBtShView;

    private TextView m_comStatus;
    private int m_star;

    private List<PartStruct> m_partTempStructlist;



    private float m_price;
    private float m_points_pay_price;
    private RadioButton m_AliPayBtn;
    private RadioButton m_WxPayBtn;
    private RadioButton  m_pointsPayBtn;
    private String m_payType="1";

    private TextView m_payDoBtn;
    private TextView m_payEmptyBtn;
    private TextView m_couponNumTv;

    private TextView m_cashDscTv;
    private boolean m_isSameWebCar;
    private int m_fGroupIndex;

    private ConfigBean m_styleDialog;

    private GestureDetector m_onlinePayGestDetector;

    private ImageView m_star1ImgV;
    private ImageView m_star2ImgV;
    private ImageView m_star3ImgV;

    private ImageView m_star4ImgV;
    private ImageView m_star5ImgV;

    private EditText m_commentTv;

    private TextView m_doComBtn;

    private TextView m_payPriceTv;

    private RelativeLayout m_commentPayLine;

    private RelativeLayout m_commentPayLayout;

    private TextView m_commentPayPriceTv;

    private TextView m_onlinePayHiddenTv;

    private TextView m_startTv;

    private ViewGroup m_commentView;

    private BottomSheetBehavior m_onlinePayBtShBehavior;

    private void onClickPartMidAlert(){
        List<String> cities = new ArrayList<>();
        for(int i = 0;i<m_partTempStructlist.size();i++)
        {
            cities.add(m_partTempStructlist.get(i).getDsc());
        }
        String titleYD = getResources().getString(R.string.fujinshangchedian);
        StyledDialog.buildIosSingleChoose(cities, new MyItemDialogListener() {
            public void onItemClick(CharSequence text, int which) {
                String chosed = getResources().getString(R.string.xiexieworenranzaizhidingdianchufa);
                if(!text.equals(chosed))
                {
                    m_startTv.setText(m_partTempStructlist.get(which).getAddress());
                    SharedPreferences prefs = getSharedPreferences("car", 0);
                    SharedPreferences.Editor tb = prefs.edit();
                    tb.putString("t_map_addr", m_partTempStructlist.get(which).getAddress());
                    tb.putString("startTv", m_partTempStructlist.get(which).getAddress());
                    tb.putString("addrType","start_id");
                    tb.putString("t_start_map_lat",m_partTempStructlist.get(which).getLat());
                    tb.putString("t_start_map_lng",m_partTempStructlist.get(which).getLng());
                    tb.commit();

                    clearAndStopWaterMatch();

                    if(m_partTempStructlist.get(which).getLat()!=null && !m_partTempStructlist.get(which).getLat().equals("")) {
                        LatLng aMapCenterLatlng = new LatLng(Double.valueOf(m_partTempStructlist.get(which).getLat()), Double.valueOf(m_partTempStructlist
                                .get(which).getLng()));
                        initLocationMarker(aMapCenterLatlng);
                        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                                new CameraPosition(aMapCenterLatlng, 18, 0, 30)), 1000, null);
                    }
                    addMarkersToMap();
                }

            }

            public void onBottomBtnClick() {

            }
        }).setTitle(titleYD ).show();
    }


    public void star1(){
        m_star=1;
        m_star1ImgV.setImageResource(R.drawable.star_index);
        m_star2ImgV.setImageResource(R.drawable.star);
        m_star3ImgV.setImageResource(R.drawable.star);
        m_star4ImgV.setImageResource(R.drawable.star);
        m_star5ImgV.setImageResource(R.drawable.star);
    }

    public void star2(){
        m_star=2;
        m_star1ImgV.setImageResource(R.drawable.star_index);
        m_star2ImgV.setImageResource(R.drawable.star_index);
        m_star3ImgV.setImageResource(R.drawable.star);
        m_star4ImgV.setImageResource(R.drawable.star);
        m_star5ImgV.setImageResource(R.drawable.star);
    }

    public void star3(){
        m_star=3;
        m_star1ImgV.setImageResource(R.drawable.star_index);
        m_star2ImgV.setImageResource(R.drawable.star_index);
        m_star3ImgV.setImageResource(R.drawable.star_index);
        m_star4ImgV.setImageResource(R.drawable.star);
        m_star5ImgV.setImageResource(R.drawable.star);
    }

    public void star4(){
        m_star=4;
        m_star1ImgV.setImageResource(R.drawable.star_index);
        m_star2ImgV.setImageResource(R.drawable.star_index);
        m_star3ImgV.setImageResource(R.drawable.star_index);
        m_star4ImgV.setImageResource(R.drawable.star_index);
        m_star5ImgV.setImageResource(R.drawable.star);
    }

    public void star5(){
        m_star=5;
        m_star1ImgV.setImageResource(R.drawable.star_index);
        m_star2ImgV.setImageResource(R.drawable.star_index);
        m_star3ImgV.setImageResource(R.drawable.star_index);
        m_star4ImgV.setImageResource(R.drawable.star_index);
        m_star5ImgV.setImageResource(R.drawable.star_index);
    }


    public void doComment() {
        String m_comment = getResources().getString(R.string.qingtianxiepingjia);
        if (!m_commentTv.getText().toString().equals("")) {
            m_commentTv.getText().toString().equals(m_comment);
        }
        this.m_doComBtn.setVisibility(View.GONE);
        m_comStatus.setVisibility(View.VISIBLE);
        SharedPreferences prefs = getSharedPreferences("car", Context.MODE_PRIVATE);
        String id = prefs.getString("m_orderid", "0");
        RequestParams params = new RequestParams("http://api.taxi-service.example/");
        String act = "comment";
        m_isSameWebCar = prefs.getBoolean("m_isSameWebCar", false);
        if (m_isSameWebCar) {
            act = "webSameCarDrCommentToDr";
        }
        params.addQueryStringParameter("action", act);
        params.addBodyParameter("id", id);
        params.addBodyParameter("commentstar", "" + m_star);
        params.addBodyParameter("commentcontent", m_commentTv.getText().toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try{
                    JSONObject jo = new JSONObject(s);
                    String status = jo.getString("status");
                    if(status.equals("1"))
                    {
                        String cmt_ok = getResources().getString(R.string.pinglunchenggong);
                        m_comStatus.setText(cmt_ok);
                    }else{
                        String cmt_ok = getResources().getString(R.string.pinglunshibai);
                        m_comStatus.setText(cmt_ok);
                    }
                    StyledDialog.dismiss(m_styleDialog.alertDialog, m_styleDialog.dialog);
                    hiddenOnlinePayOrder();
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), "doComment" + e.getMessage(), 1).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(x.app(), "1013", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "doCommentonCancelledcancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void onClickCommentMidAlert(){
        try {
            m_styleDialog.setForceWidthPercent(0.8F).setForceHeightPercent(0.53F).show();
            star5();
            SharedPreferences prefs = getSharedPreferences("car", Context.MODE_PRIVATE);
            String m_push_is_payed = prefs.getString("m_push_is_payed", "0");
            String m_push_pay_type = prefs.getString("m_push_pay_type", "0");
            String m_push_true_all_price = prefs.getString("m_push_true_all_price", "0");
            String m_push_add_price = prefs.getString("m_push_add_price", "0");

            if(m_push_is_payed.equals("1") && m_push_pay_type.equals("4"))
            {
                this.m_commentPayLine.setVisibility(View.VISIBLE);
                this.m_commentPayLayout.setVisibility(View.VISIBLE);
                float fmm = Float.parseFloat(m_push_true_all_price)+Float.parseFloat(m_push_add_price);

                String s1 = getResources().getString(R.string.xianjinzhifujine);
                String s3 = getResources().getString(R.string.yuan);
                m_commentPayPriceTv.setText(s1+fmm+s3);
            }
        }catch (Throwable e){
            Toast.makeText(this, e.getMessage(), 1).show();
            e.printStackTrace();
        }

    }

    private void initCommentFrame() {
        this.m_commentView = (ViewGroup) View.inflate(this, R.layout.comment_view, null);
        m_styleDialog = StyledDialog.buildCustom(m_commentView, Gravity.CENTER);
        m_star1ImgV = (ImageView) this.m_commentView.findViewById(R.id.star1id);
        m_star2ImgV = (ImageView) this.m_commentView.findViewById(R.id.star2id);
        m_star3ImgV = (ImageView) this.m_commentView.findViewById(R.id.star3id);
        m_star4ImgV = (ImageView) this.m_commentView.findViewById(R.id.star4id);
        m_star5ImgV = (ImageView) this.m_commentView.findViewById(R.id.star5id);
        m_doComBtn = (TextView) this.m_commentView.findViewById(R.id.m_do_btn_id);
        m_comStatus = (TextView) this.m_commentView.findViewById(R.id.m_empty_tv_id);
        m_commentTv = (EditText) this.m_commentView.findViewById(R.id.commentid);

        m_commentPayLine = (RelativeLayout) this.m_commentView.findViewById(R.id.comment_pay_line_id);
        m_commentPayLayout = (RelativeLayout) this.m_commentView.findViewById(R.id.comment_pay_layout_id);
        m_commentPayPriceTv = (TextView) this.m_commentView.findViewById(R.id.comment_pay_price_id);

        m_star1ImgV.setOnClickListener(this);
        m_star2ImgV.setOnClickListener(this);
        m_star3ImgV.setOnClickListener(this);
        m_star4ImgV.setOnClickListener(this);
        m_star5ImgV.setOnClickListener(this);
        m_doComBtn.setOnClickListener(this);
    }



    private void initBottomPayFrame(){
        m_onlinePayBtShView = findViewById(R.id.online_pay_bt_sh_dialog);
        m_cashDscTv = (TextView) findViewById(R.id.cash_dsc_id);
        m_payPriceTv=(TextView) findViewById(R.id.pay_price_id);
        m_couponNumTv=(TextView) findViewById(R.id.coupon_num_id);
        m_payEmptyBtn=(TextView) findViewById(R.id.pay_empty_btn_id);
        m_pointsPayBtn = (RadioButton) findViewById(R.id.pointsPay_id);
        m_AliPayBtn = (RadioButton) findViewById(R.id.AliPay_id);
        m_WxPayBtn=(RadioButton) findViewById(R.id.WxPay_id);
        m_payDoBtn=(TextView) findViewById(R.id.pay_do_btn_id);
        m_onlinePayHiddenTv = (TextView) m_onlinePayBtShView.findViewById(R.id.online_pay_hidden_tv_id);

        m_onlinePayBtShBehavior = BottomSheetBehavior.from(m_onlinePayBtShView);
        m_onlinePayBtShBehavior.setPeekHeight(0);


        m_onlinePayGestDetector = new GestureDetector(this,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (m_onlinePayBtShBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    m_onlinePayBtShBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    return true;
                }
                return super.onSingleTapConfirmed(e);
            }
        });

        m_onlinePayHiddenTv.setOnClickListener(this);

        m_pointsPayBtn.setOnClickListener(this);

        m_AliPayBtn.setOnClickListener(this);
        m_WxPayBtn.setOnClickListener(this);

        m_payDoBtn.setOnClickListener(this);
        m_payEmptyBtn.setOnClickListener(this);

        m_pointsPayBtn.setChecked(true);
        m_AliPayBtn.setChecked(false);
        m_WxPayBtn.setChecked(false);

        m_payType = "3";
    }

    private void doPay(){
        m_payDoBtn.setVisibility(View.GONE);
        m_payEmptyBtn.setVisibility(View.VISIBLE);

        float fmm=m_price-m_points_pay_price;

        final String tempNeedPayPriceStr = ""+fmm;

        SharedPreferences prefs = getSharedPreferences("car", Context.MODE_PRIVATE);
        final String tempOrderId = prefs.getString("m_orderid", "0");
        final String tempPhone = prefs.getString("m_phone", "");

        if (m_payType.equals("1")) {//ali pay
            Double.parseDouble(tempNeedPayPriceStr);

            PayResultListener payResult = new PayResultListener() {
                @Override
                public void onPaySuccess(int payid) {
                    payByOnline(tempOrderId,tempPhone,tempNeedPayPriceStr,String.valueOf(m_points_pay_price));
                }

                @Override
                public void onPayFail(int payid) {
                    ToastUtils.showToast(MainActivity.this,R.string.zhifushibai);
                    m_payDoBtn.setVisibility(View.VISIBLE);
                    m_payEmptyBtn.setVisibility(View.GONE);
                }

                @Override
                public void onPayCancel() {
                    ToastUtils.showToast(MainActivity.this,R.string.quxiaozhifu);
                    m_payDoBtn.setVisibility(View.VISIBLE);
                    m_payEmptyBtn.setVisibility(View.GONE);
                }
            };

            AliPayUtils2.pay(this, tempNeedPayPriceStr,tempOrderId, payResult);

        }else if (m_payType.equals("2")) {//wx pay

            RequestParams params = new RequestParams("http://api.taxi-service.example//phpWxpayAPI/code/jsapi.php");
            params.addBodyParameter("price", tempNeedPayPriceStr);
            params.addBodyParameter("orderno", tempOrderId);

            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try{
                        if(s!=null && !s.equals("")){
                            JSONObject jSONObject = new JSONObject(s);
                            PayResultListener payResult = new PayResultListener() {
                                @Override
                                public void onPaySuccess(int payid) {

                                    payByOnline(tempOrderId,tempPhone,tempNeedPayPriceStr,String.valueOf(m_points_pay_price));
                                }

                                @Override
                                public void onPayFail(int payid) {
                                    ToastUtils.showToast(MainActivity.this,R.string.zhifushibai);
                                    m_payDoBtn.setVisibility(View.VISIBLE);
                                    m_payEmptyBtn.setVisibility(View.GONE);
                                }

                                @Override
                                public void onPayCancel() {
                                    ToastUtils.showToast(MainActivity.this,R.string.quxiaozhifu);
                                    m_payDoBtn.setVisibility(View.VISIBLE);
                                    m_payEmptyBtn.setVisibility(View.GONE);
                                }
                            };
                            WeChatpayUtil.goPay(MainActivity.this, jSONObject, payResult);
                        }

                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(), "loadServerWebSameCarData" + e.getMessage(), 1).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Toast.makeText(x.app(), "1014", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    Toast.makeText(x.app(), "loadServerWebSameCarDataonCancelledcancelled", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinished() {
                }

            });


        }else{//points pay

            SharedPreferences pointsPrefs = getSharedPreferences("car", Context.MODE_PRIVATE);
            String m_c_points = pointsPrefs.getString("m_push_c_points", "0");
            float fm_c_points = Float.parseFloat(m_c_points);

            if(fm_c_points<m_price){
                String tipsid = getResources().getString(R.string.dangqianyuebuzuzhifushibai);
                Toast.makeText(this.getApplicationContext(), tipsid, 1).show();
                m_payEmptyBtn.setVisibility(View.GONE);
                m_payDoBtn.setVisibility(View.VISIBLE);
                return;
            }

            m_isSameWebCar =pointsPrefs.getBoolean("m_isSameWebCar", false);
            String isSameWebCar="0";
            if(m_fGroupIndex==2)
            {
                isSameWebCar="1";
            }

            RequestParams params = new RequestParams("http://api.taxi-service.example/");
            String act = "payByPoints";
            params.addQueryStringParameter("action", act);
            params.addBodyParameter("id", tempOrderId);
            params.addBodyParameter("tel", tempPhone);
            params.addBodyParameter("price", "" + m_price);
            params.addBodyParameter("points_pay_price", "" + m_points_pay_price);
            params.addBodyParameter("is_same_web_car", isSameWebCar);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try{
                            JSONObject jo = new JSONObject(s);
                            String status = jo.getString("status");
                            jo.getString("info");

                            SharedPreferences resultPrefs = getSharedPreferences("car", Context.MODE_PRIVATE);
                            SharedPreferences.Editor tb = resultPrefs.edit();
                            if(status.equals("1"))
                            {
                                tb.putInt("m_unpay_order_id", 0);
                                String trace = getResources().getString(R.string.zhifuchenggong);
                                tb.putString("m_trace_status_dtr", trace);
                                tb.putString("m_trace_status_type", "pay_success");
                                tb.commit();
                                m_payEmptyBtn.setText(trace);
                                if(m_fGroupIndex==1){
                                    tb.putString("m_second_step", "8");
                                    tb.commit();
                                    setProAndViewStepH();
                                }else if(m_fGroupIndex==2){
                                    tb.putString("m_second_step", "8");
                                    tb.commit();
                                    clearAndStopWaterMatch();
                                    hiddenOnlinePayOrder();
                                    tb.putString("m_orderid", "");
                                    tb.commit();
                                    cancelDistanceOrder();
                                    String  ttipsStr = getResources().getString(R.string.hujiaoshunfengchechenggong);
                                    Toast.makeText(getApplicationContext(), ttipsStr, 1).show();
                                }else{
                                    tb.putString("m_second_step", "6");
                                    tb.commit();
                                    clearAndStopWaterMatch();
                                    setProAndViewStepF();
                                }
                            }else{
                                String trace = getResources().getString(R.string.zhifushibai);
                                Toast.makeText(getApplicationContext(), trace, 1).show();
                                hiddenOnlinePayOrder();
                                tb.putString("m_orderid", "");
                                tb.commit();
                                cancelDistanceOrder();
                            }
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(), "："+e.getMessage(), 1).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Toast.makeText(x.app(), "1001", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    Toast.makeText(x.app(), "onCancelledcancelled", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinished() {
                }
            });
        }

    }

}
