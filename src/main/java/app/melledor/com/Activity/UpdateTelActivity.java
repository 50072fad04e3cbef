/*
 * Lets a member bind a phone number: a four-digit code is generated on the device, sent with the
 * number in an SMS request, and must be typed back before the number is submitted. The get-code
 * button is locked by the TimeCount countdown for sixty seconds after a request. A matching submit
 * posts the number for the stored member id and marks the member logged in. It then loads the
 * member's profile into the "car" preferences and switches to MainActivity, with m_codeInt
 * carrying the code from the send step to the submit check.
 */
package app.melledor.com.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.melledor.com.MainActivity;
import app.melledor.com.R;
import app.melledor.com.util.JudgePhoneNum;

import java.security.SecureRandom;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener for the three tappable views, and as a Runnable posted from
 * onCreate.
 */
public class UpdateTelActivity extends Activity implements Runnable, View.OnClickListener {

    private TimeCount m_timeCount;
    private EditText m_phoneTv;
    private EditText m_codeTv;
    private TextView m_getCodeTv,m_lawTv;
    private TextView m_confTitleTv;
    private LinearLayout m_confSubmitTv;
    private Handler m_handler = new Handler();
    private Timer m_timer;
    /**
     * Last generated code, from 1000 to 9999 once a code has been requested and 0 until then;
     * subTel compares the typed code against its decimal text.
     */
    private int m_codeInt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatetel);
        m_phoneTv = (EditText) findViewById(R.id.phoneid);
        m_codeTv = (EditText) findViewById(R.id.codeid);
        m_getCodeTv = (TextView) findViewById(R.id.get_code_id);
        m_lawTv = (TextView) findViewById(R.id.law_id);
        m_confTitleTv = (TextView) findViewById(R.id.conf_title_id);
        m_confSubmitTv = (LinearLayout) findViewById(R.id.conf_submit_id);
        m_getCodeTv.setOnClickListener(this);
        m_lawTv.setOnClickListener(this);
        m_confSubmitTv.setOnClickListener(this);
        // A sixty-second countdown ticking once a second; it is created once and started by a code
        // request, and its callbacks drive the get-code label.
        m_timeCount = new TimeCount(60000,1000);
        m_handler.postDelayed(this,12000);
    }
    public void codeOnclick()
    {
        // Runs only for a number that JudgePhoneNum accepts; otherwise a toast asks for the number
        // and nothing is sent.
        if(JudgePhoneNum.judge(m_phoneTv.getText().toString()))
        {
            // nextInt(10000) yields 0 to 9999, and lifting values under 1000 by 1000 keeps every
            // code at four digits, e.g. 37 becomes 1037 and 999 becomes 1999.
            m_codeInt = new SecureRandom().nextInt(10000);
            if(m_codeInt < 1000)
            {
                m_codeInt += 1000;
            }
            // The button is locked before the request goes out so another tap cannot send a second
            // code; TimeCount.onFinish unlocks it.
            m_getCodeTv.setClickable(false);
            m_timeCount.start();
            // m_codeInt must already be set here, because callSms sends it as the yzm parameter.
            callSms();
            m_codeTv.setText(m_codeInt + "");
        }else
        {
            String tip = getResources().getString(R.string.qingtianxie11weishoujihao);
            Toast.makeText(getApplicationContext(),tip,Toast.LENGTH_LONG).show();
        }

    }
    @Override
    public void onClick(View v) {
        // Routes each tap by view id; a view with any other id falls through with no action.
        switch (v.getId())
        {
            case R.id.get_code_id:
                codeOnclick();
                break;
            case R.id.law_id:
                lawOnclick();
                break;
            case R.id.conf_submit_id:
                subTel();
                break;
        }
    }
    public void lawOnclick()
    {
        // WebActivity builds its page address from the id, u_id and type_id extras; title is
        // attached but not read there, and u_id is not supplied.
        startActivity(new Intent(getApplicationContext(),WebActivity.class).putExtra("type_id","4").putExtra("title","消息").putExtra("id","0"));
    }
    //调用发送短信接口
    private void callSms()
    {
        // Checks the number again, then sends tel and yzm as query parameters on a POST request.
        final String TAG = "checkPhone";
        if(m_phoneTv.getText().toString() != null)
        {
            if(JudgePhoneNum.judge(m_phoneTv.getText().toString()))
            {
                String url = "https://app.carservice.example/SMS.php";
                RequestParams params = new RequestParams(url);
                params.addQueryStringParameter("tel",m_phoneTv.getText().toString());
                params.addQueryStringParameter("yzm",m_codeInt + "");
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jo = new JSONObject(result);
                            // Only a status of "1" gives feedback, showing the server's info text;
                            // any other status is silent. A reply that is not JSON or lacks status
                            // ends in the catch, which toasts the tag with the error.
                            if(jo.getString("status").equals("1"))
                            {
                                Toast.makeText(getApplicationContext(),jo.getString("info"),Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(),TAG + e.getMessage(),Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On a network or HTTP failure the library's message is shown, and the
                        // button stays locked until the countdown ends.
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
            }else
            {
                String tip = getResources().getString(R.string.qingtianxie11weishoujihao);
                Toast.makeText(getApplicationContext(),tip,Toast.LENGTH_SHORT).show();
            }
        }else
        {
            String tip = getResources().getString(R.string.qingtianxie11weishoujihao);
            Toast.makeText(getApplicationContext(),tip,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    //添加手机号
    private void subTel()
    {
        final String TAG = "subTel";
        // The checks run in order: phone present, code present, code matches, and the first
        // failure shows its toast and stops. The phone check does not trim, while both code checks
        // do.
        if(!m_phoneTv.getText().toString().equals(""))
        {
            if(!m_codeTv.getText().toString().trim().equals(""))
            {
                // Compares against the decimal text of m_codeInt, so a generated 1037 must be
                // typed as "1037"; trim makes surrounding spaces harmless.
                if(!m_codeTv.getText().toString().trim().equals(m_codeInt + ""))
                {
                    String tip = getResources().getString(R.string.qingtianyanzhengma);
                    Toast.makeText(x.app(), tip, Toast.LENGTH_LONG).show();
                    return;
                }
                // The member id comes from the "car" preferences and defaults to "0" when none is
                // stored.
                final String t_memberId = x.app().getSharedPreferences("car",MODE_PRIVATE).getString("m_memberid","0");
                String url = "https://app.carservice.example/";
                RequestParams params = new RequestParams(url);
                params.addQueryStringParameter("action","editmembermes");
                params.addBodyParameter("memberid",t_memberId);
                params.addBodyParameter("content",m_phoneTv.getText().toString());
                params.addBodyParameter("type","2");
                // A GET carrying body parameters; the phone is sent as content, with type "2".
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jo = new JSONObject(result);
                            if(jo.getString("status").equals("1"))
                            {
                                // The value is discarded, but getString throws when data is
                                // absent, so such a reply goes to the catch and nothing is saved.
                                jo.getString("data");
                                SharedPreferences.Editor editor = getSharedPreferences("car",MODE_PRIVATE).edit();
                                editor.putString("m_isLogin","1");
                                editor.putString("m_phone",m_phoneTv.getText().toString());
                                // commit writes synchronously, so the login flag and phone are
                                // stored before the profile request starts.
                                editor.commit();
                                getMemberInfo(t_memberId);
                            }else{
                                String tip = getResources().getString(R.string.bangdingshibai);
                                Toast.makeText(x.app(), tip, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(),TAG + e.getMessage(),Toast.LENGTH_LONG).show();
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
            }else{
                String tip = getResources().getString(R.string.qingtianxieyanzhengma);
                Toast.makeText(x.app(), tip, Toast.LENGTH_LONG).show();
            }
        }else{
            String tip = getResources().getString(R.string.qingtianxie11weishoujihao);
            Toast.makeText(x.app(), tip, Toast.LENGTH_LONG).show();
        }
    }

    //获取会员数据
    public void getMemberInfo(final String memberId) {
        // Fetches the member's profile and copies fields of the first element of data into the
        // "car" preferences, then leaves for MainActivity. A status other than "1" does nothing,
        // and an empty data array throws at getJSONObject(0) and is reported by the catch.
        final String TAG = "getMemberInfo";
        RequestParams params = new RequestParams("https://app.carservice.example/");
        params.addQueryStringParameter("action", "getmembers");
        params.addBodyParameter("memberid",memberId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if(jo.getString("status").equals("1"))
                    {
                        JSONArray ja = jo.getJSONArray("data");
                        SharedPreferences.Editor editor = getSharedPreferences("car",MODE_PRIVATE).edit();
                        String t_name = ja.getJSONObject(0).optString("nikename");
                        // optString gives "" for a missing key and "null" for a JSON null, so
                        // both, as well as an empty string, count as absent. Text fields then fall
                        // back to "" and numeric ones such as m_balance fall back to "0".
                        editor.putString("m_name",(t_name == null || t_name.equals("null") || t_name.equals("")) ? "" : t_name);

                        String t_balance = ja.getJSONObject(0).optString("totalincome");
                        editor.putString("m_balance",(t_balance == null || t_balance.equals("null") || t_balance.equals("")) ? "0" : t_balance);
                        String t_img = ja.getJSONObject(0).optString("img");
                        editor.putString("m_img",(t_img == null || t_img.equals("null") || t_img.equals("")) ? "" : t_img);

                        String t_orderId = ja.getJSONObject(0).optString("ur_order_id");
                        editor.putString("m_ur_order_id",(t_orderId == null || t_orderId.equals("null") || t_orderId.equals("")) ? "0" : t_orderId);
                        String t_date = ja.getJSONObject(0).optString("ur_order_time");
                        editor.putString("m_ur_order_time",(t_date == null || t_date.equals("null") || t_date.equals("")) ? "" : t_date);
                        String t_type = ja.getJSONObject(0).optString("ur_order_type");
                        editor.putString("m_ur_order_type",(t_type == null || t_type.equals("null") || t_type.equals("")) ? "0" : t_type);
                        String t_count = ja.getJSONObject(0).optString("ur_order_count");
                        editor.putString("m_ur_order_count",(t_count == null || t_count.equals("null") || t_count.equals("")) ? "0" : t_count);
                        String t_isAgent = ja.getJSONObject(0).optString("isAgent");//是否是代理
                        // Flags are false when absent or "0" and true for any other text, so "1"
                        // and "2" both store true.
                        editor.putBoolean("m_isAgent",(t_isAgent == null || t_isAgent.equals("null") || t_isAgent.equals("") || t_isAgent.equals("0")) ? false : true);
                        String t_isDo = ja.getJSONObject(0).optString("isDo");
                        editor.putBoolean("m_isDo",(t_isDo == null || t_isDo.equals("null") || t_isDo.equals("") || t_isDo.equals("0")) ? false : true);
                        String t_isSameCar = ja.getJSONObject(0).optString("isSameCar");//是否车同行
                        editor.putBoolean("m_isSameCar",(t_isSameCar == null || t_isSameCar.equals("null") || t_isSameCar.equals("") || t_isSameCar.equals("0")) ? false : true);

                        // finish and startActivity only schedule the transitions, so the commit
                        // below still runs within this same callback.
                        finish();
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        editor.commit();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),TAG + e.getMessage(),Toast.LENGTH_LONG).show();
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
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void run() {

    }
    class  TimeCount extends CountDownTimer
    {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the get-code label and makes the button tappable again once the sixty
            // seconds are up.
            String tip = getResources().getString(R.string.huoquyanzhengma);
            m_getCodeTv.setText(tip);
            m_getCodeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Re-locks on every tick, which keeps the button disabled for the whole countdown.
            m_getCodeTv.setClickable(false);
            String tip = getResources().getString(R.string.miaohouhuoquyanzhengma);
            // Integer division drops the fraction, so 59,400 ms left shows 59 before the resource
            // text.
            m_getCodeTv.setText(millisUntilFinished / 1000 + tip);

        }
    }
}
