/*
 * Drives the login screen, which offers phone-and-password login with a four-digit SMS code and a
 * WeChat sign-in request. The get-code tap makes the number, keeps it in m_codeInt, sends it by
 * SMS and locks the tap target for sixty seconds through TimeCount. Submitting checks the form
 * against m_codeInt and then posts the login. On success it chains a second request for the
 * member's profile. Both responses are written into the "car" preferences, and MainActivity then
 * takes over. The code typed must match m_codeInt, so codeOnclick has to run before subLogin can
 * send anything.
 */
package app.melledor.com.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.melledor.com.MainActivity;
import app.melledor.com.R;
import app.melledor.com.util.ExitApplication;
import app.melledor.com.util.JudgePhoneNum;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends Activity implements Runnable, View.OnClickListener {


    private EditText     m_phoneTv;
    private EditText     m_pwdTv;
    private EditText     m_codeTv;
    private TextView     m_getCodeTv;
    private TextView     m_submitBtn;
    private TextView     m_regBtn;
    private Button m_wx_btn;
    private Button m_wb_btn;
    private Button m_qq_btn;


    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private Timer m_timer;
    private Handler m_handler = new Handler();
    /**
     * Starts at 0. After codeOnclick it holds a value from 1000 to 9999, and subLogin requires the
     * typed code to match it.
     */
    private int     m_codeInt;

    /**
     * One countdown object is reused for every code request, so the lock and relabel of
     * m_getCodeTv always spans sixty seconds from the latest start.
     */
    private TimeCount m_timeCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        m_phoneTv = (EditText)findViewById(R.id.phoneid);
        m_pwdTv = (EditText)findViewById(R.id.pwdid);
        m_codeTv = (EditText)findViewById(R.id.codeid);
        m_getCodeTv = (TextView)findViewById(R.id.get_code_id);
        m_submitBtn = (TextView)findViewById(R.id.submitid);
        m_regBtn = (TextView)findViewById(R.id.regid);
        m_submitBtn.setOnClickListener(this);
        m_regBtn.setOnClickListener(this);
        m_getCodeTv.setOnClickListener(this);

        m_wx_btn = (Button)findViewById(R.id.wx_btn);
        m_wb_btn = (Button)findViewById(R.id.wb_btn);
        m_qq_btn = (Button)findViewById(R.id.qq_btn);
        m_wx_btn.setOnClickListener(this);
        m_wb_btn.setOnClickListener(this);
        m_qq_btn.setOnClickListener(this);

        ExitApplication.getInstance().addActivity(this);

        m_codeInt = 0;


        // Sixty seconds in total with a tick every second, so onTick fires about once per
        // remaining second and onFinish unlocks the get-code label.
        m_timeCount = new TimeCount(60000L, 1000L);
        

        //创建定时器
        m_handler.postDelayed(this, 12 * 1000);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    protected void onResume() {
        super.onResume();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    /**
     * Checks the fields in a fixed order: phone not empty, code not empty, code equal to
     * m_codeInt, password not empty. The first failure shows its toast and returns before any
     * request is built. Only a form passing all four checks reaches the login post, whose success
     * path continues in getMemberInfo.
     */
    private void subLogin()
    {
        if (!m_phoneTv.getText().toString().equals(""))
        {
            if (!m_codeTv.getText().toString().equals(""))
            {
                // The comparison is done on text, so the typed code must be exactly the decimal
                // digits of m_codeInt. For example, 4821 needs "4821", and "04821" or " 4821" is
                // rejected.
                if (!m_codeTv.getText().toString().equals(m_codeInt+""))
                {
                    //请填写验证码
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.qingtianyanzhengma), Toast.LENGTH_SHORT).show();
                    return;
                }
    
                if (!m_pwdTv.getText().toString().equals(""))
                {
                    // The request carries action=login in the query string. The body holds the
                    // phone, the password, fixed zero region ids, devicetype "1", and the location
                    // and device values read just below.
                    RequestParams params = new RequestParams("https://api.example/");
                    params.addQueryStringParameter("action", "login");
                    params.addBodyParameter("tel", m_phoneTv.getText().toString());
                    params.addBodyParameter("pwd", m_pwdTv.getText().toString());
                    params.addBodyParameter("provinceid", "0");
                    params.addBodyParameter("cityid", "0");
                    params.addBodyParameter("districtid", "0");
                    // These keys are read from the same "car" preferences file that the rest of
                    // the flow writes to. Any key never saved there is sent as an empty string.
                    SharedPreferences settings = getSharedPreferences("car", MODE_PRIVATE);
                    String deviceId = settings.getString("deviceId", "");
                    String lat = settings.getString("t_currentLatStr", "");
                    String lng = settings.getString("t_currentLngStr", "");
                    params.addBodyParameter("lng", lng);
                    params.addBodyParameter("lat", lat);
                    params.addBodyParameter("devicetype", "1");
                    params.addBodyParameter("devicenumber", deviceId);
    
                    x.http().post(params, new Callback.CommonCallback<String>() {
    
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                String status = json.getString("status");
                                String info = json.getString("info");
    
                                // Only status "1" counts as success. Any other value shows the
                                // server's info text and leaves the user on this screen.
                                if (status.equals("1")) {
                                    JSONObject data = json.getJSONObject("data");
    
                                    SharedPreferences settings = getSharedPreferences("car", MODE_PRIVATE);
                                    // commit writes synchronously, so the member id and login flag
                                    // are stored before the profile request is sent.
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putString("m_memberid", data.getString("id"));
                                    editor.putInt("m_unpay_order_id", data.getInt("unpay_order_id"));
                                    editor.putString("m_isLogin", "1");
                                    editor.putString("m_phone", data.getString("tel"));
                                    editor.commit();
    
                                    // The server's member id, not the typed phone, is the key for
                                    // the follow-up profile fetch.
                                    getMemberInfo(data.getString("id"));
                                } else {
                                    Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Covers a non-JSON body or a missing status, info or data key.
                                // The toast is prefixed with "subLogin" to show which request
                                // failed.
                                Toast.makeText(getApplicationContext(), "subLogin" + e.getMessage(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
    
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // Network or server failures only show the exception message. No field
                            // is cleared and the user can submit again.
                            Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
    
                        @Override
                        public void onCancelled(CancelledException cex) {
                            Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                        }
    
                        @Override
                        public void onFinished() {
    
                        }
                    });
                }
                else
                {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.mimabunengweikong), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else
            {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.yanzhengmabunengweikong), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else
        {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.shoujihaobunengweikong), Toast.LENGTH_SHORT).show();
            return;
        }
    }


    /**
     * Posts action=getmembers for the id returned by the login. It reads the first entry of the
     * data array and stores ten profile values in "car". It then closes this screen and opens
     * MainActivity. A status other than "1" does nothing visible, and the user stays here.
     */
    public void getMemberInfo(String memberid) {

        RequestParams params = new RequestParams("https://api.example/");
        params.addQueryStringParameter("action", "getmembers");
        params.addBodyParameter("memberid", memberid);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.getString("status");
                    if (status.equals("1"))
                    {
                        JSONArray array = json.getJSONArray("data");
                        SharedPreferences settings = getSharedPreferences("car", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();

                        // getJSONObject(0) throws on an empty data array. That case lands in the
                        // catch below with a toast, and nothing is stored.
                        String m_name = array.getJSONObject(0).optString("nikename");
                        // optString yields "" for a missing key and the text "null" for a JSON
                        // null, so both cases fall back to a default. Here the default is an empty
                        // name.
                        if (m_name == null || m_name.equals("null") || m_name.equals(""))
                        {
                            m_name = "";
                        }

                        String m_img = array.getJSONObject(0).optString("img");
                        if (m_img == null || m_img.equals("null") || m_img.equals(""))
                        {
                            m_img = "";
                        }
                        // Numeric-looking fields fall back to "0" rather than "". For example, a
                        // null totalincome is stored as balance "0".
                        String m_balance = array.getJSONObject(0).optString("totalincome");
                        if (m_balance == null || m_balance.equals("null") || m_balance.equals(""))
                        {
                            m_balance = "0";
                        }
                        String m_ur_order_id = array.getJSONObject(0).optString("ur_order_id");
                        if (m_ur_order_id == null || m_ur_order_id.equals("null") || m_ur_order_id.equals(""))
                        {
                            m_ur_order_id = "0";
                        }
                        String m_ur_order_time = array.getJSONObject(0).optString("ur_order_time");
                        if (m_ur_order_time == null || m_ur_order_time.equals("null") || m_ur_order_time.equals(""))
                        {
                            m_ur_order_time = "";
                        }
                        String m_ur_order_type = array.getJSONObject(0).optString("ur_order_type");
                        if (m_ur_order_type == null || m_ur_order_type.equals("null") || m_ur_order_type.equals(""))
                        {
                            m_ur_order_type = "0";
                        }
                        String m_ur_order_count = array.getJSONObject(0).optString("ur_order_count");
                        if (m_ur_order_count == null || m_ur_order_count.equals("null") || m_ur_order_count.equals(""))
                        {
                            m_ur_order_count = "0";
                        }
                        String m_isAgent = array.getJSONObject(0).optString("isAgent");
                        if (m_isAgent == null || m_isAgent.equals("null") || m_isAgent.equals(""))
                        {
                            m_isAgent = "0";
                        }
                        String m_isDo = array.getJSONObject(0).optString("isDo");
                        if (m_isDo == null || m_isDo.equals("null") || m_isDo.equals(""))
                        {
                            m_isDo = "0";
                        }
                        String m_isSameCar = array.getJSONObject(0).optString("isSameCar");
                        if (m_isSameCar == null || m_isSameCar.equals("null") || m_isSameCar.equals(""))
                        {
                            m_isSameCar = "0";
                        }

                        editor.putString("m_name", m_name);
                        editor.putString("m_img", m_img);
                        editor.putString("m_balance", m_balance);
                        editor.putString("m_ur_order_id", m_ur_order_id);
                        editor.putString("m_ur_order_time", m_ur_order_time);
                        editor.putString("m_ur_order_type", m_ur_order_type);
                        editor.putString("m_ur_order_count", m_ur_order_count);
                        // The only value stored as a boolean. It is true only for the exact text
                        // "1", so "0", "2" or the fallback all become false.
                        editor.putBoolean("m_isAgent", m_isAgent.equals("1"));
                        editor.putString("m_isDo", m_isDo);
                        editor.putString("m_isSameCar", m_isSameCar);

                        // The editor has not been committed yet at this point. The ten profile
                        // values reach the preferences only at the commit after MainActivity is
                        // started.
                        LoginActivity.this.finish();

                        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(mainIntent);

                        editor.commit();
                    }
                } catch (Exception e){
                    // The toast text joins the method name with the exception message, so a
                    // failure here can be told apart from one in subLogin.
                    Toast.makeText(getApplicationContext(), "getMemberInfo" + "异常：" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * Dispatches on the clicked view's id. The Weibo and QQ buttons only show a notice, and WeChat
     * is routed through btnOnclick with index 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitid:
                subLogin();
                break;

            case R.id.get_code_id:
                codeOnclick();
                break;

            case R.id.regid:

                // Opens registration on top of this screen without finishing it, so pressing back
                // returns to the login form.
                Intent newIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(newIntent);

                break;

            case R.id.wb_btn:
                Toast.makeText(LoginActivity.this, "微博正在申请审核中...", Toast.LENGTH_LONG).show();
                break;

            case R.id.wx_btn:
                btnOnclick(2);
                break;

            case R.id.qq_btn:
                Toast.makeText(LoginActivity.this, "QQ正在申请审核中...", Toast.LENGTH_LONG).show();
                break;
        }
    }




    /**
     * Runs only when JudgePhoneNum.judge accepts the phone text. nextInt(10000) gives 0 to 9999,
     * and values under 1000 are raised by 1000 to keep four digits. For example, 37 becomes 1037
     * and 5620 stays 5620. It then locks the label, starts the countdown, requests the SMS and
     * writes the code into the code field.
     */
    public void codeOnclick() {


        if (JudgePhoneNum.judge(m_phoneTv.getText().toString()))
        {
            //生成验证码数
            m_codeInt = new SecureRandom().nextInt(10000);
            if (m_codeInt < 1000) {
                m_codeInt = m_codeInt + 1000;
            }

            // The lock is lifted only by TimeCount.onFinish, so a second code cannot be requested
            // until the sixty seconds run out.
            m_getCodeTv.setClickable(false);

            m_timeCount.start();

            //调用接口发短信
            callSms();
            //填写验证码
            m_codeTv.setText(m_codeInt+"");
        }
        else
        {
            //验证手机号不是11位提示
            String text11 = getResources().getString(R.string.qingtianxie11weishoujihao);
            Toast.makeText(getApplicationContext(), text11, Toast.LENGTH_LONG).show();
        }
    }
    
    
    /**
     * Inner class, so it can change m_getCodeTv directly. All its callbacks run on the thread that
     * started it, which is the UI thread in codeOnclick.
     */
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        }
        
        @Override
        public void onFinish()
        { // 计时完毕时触发
            // Restores the original label and makes it tappable again, allowing a new code
            // request.
            String textVerify = getResources().getString(R.string.huoquyanzhengma);
            m_getCodeTv.setText(textVerify);
            m_getCodeTv.setClickable(true);
        }
        
        @Override
        public void onTick(long millisUntilFinished)
        {// 计时过程显示
            // Re-applies the lock on each tick, so the label stays unclickable for the whole
            // countdown even if something enabled it.
            m_getCodeTv.setClickable(false);
            String text = getResources().getString(R.string.miaohouhuoquyanzhengma);
            // Integer division truncates the time. For example, 59400 ms shows as 59, followed by
            // the resource text.
            m_getCodeTv.setText(millisUntilFinished / 1000 + text);
        }
    }
    
    
    /**
     * 调用接口发短信
     */
    private void callSms()
    {
    
        //string tel, string yzm
        //手机号有值
        if (m_phoneTv.getText().toString() != null)
        {
            //并且是11位
            if (JudgePhoneNum.judge(m_phoneTv.getText().toString()))
            {
                // The phone number and the generated code both go as query parameters to the SMS
                // endpoint. The server is given the code to send, not asked to make one.
                RequestParams params = new RequestParams("https://api.example/SMS.php");
                params.addQueryStringParameter("tel", m_phoneTv.getText().toString());
                params.addQueryStringParameter("yzm", m_codeInt+"");

                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String status = json.getString("status");
                            // A status of "1" shows the server's info text. Any other status is
                            // silent, while the countdown keeps running either way.
                            if (status.equals("1"))
                            {
                                String verify_sms_title = json.getString("info");
                                Toast.makeText(getApplicationContext(), verify_sms_title, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e){
                            // Parsing failures are reported with the prefix "checkPhone".
                            Toast.makeText(getApplicationContext(), "checkPhone"+e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
            else
            {
                //验证手机号不是11位提示
                String text11 = getResources().getString(R.string.qingtianxie11weishoujihao);
                // Reached only if the phone text changed between codeOnclick's check and this one,
                // since both use the same test.
                Toast.makeText(getApplicationContext(), text11, Toast.LENGTH_SHORT).show();
                return;
    
            }
        }
        else
        {
            //验证手机号不是11位提示
            String text11 = getResources().getString(R.string.qingtianxie11weishoujihao);
            Toast.makeText(getApplicationContext(), text11, Toast.LENGTH_SHORT).show();
            return;
        }
    }



    /**
     * Handles only index 2, WeChat, and ignores any other value. It asks for the snsapi_userinfo
     * scope with a fixed state string. It registers the app id with the SDK before sending the
     * request, which hands control to the WeChat app.
     */
    public void btnOnclick(int index) {
        if (index == 2) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo" ;
            req.state = "wechat_sdk_demo_test";

            IWXAPI api;
            api = WXAPIFactory.createWXAPI(this,
                    "YOUR_WECHAT_LOGIN_APP_ID" );
            api.registerApp("YOUR_WECHAT_LOGIN_APP_ID" );
            api.sendReq(req);

            // The login screen closes right after sending, so this activity never waits for or
            // receives the authorization result.
            finish();

        }
    }


    @Override
    public void run() {
        
    }
}
