/*
 * Registers a member by phone number. Tapping the code button checks the number, makes a
 * four-digit code and starts a 60-second countdown that locks the button. It then asks the SMS
 * endpoint to send that code. Submitting checks the phone, code and password, compares the typed
 * code with m_codeInt and posts the registration. On success the member id, login flag and phone
 * go into the "car" preferences, then getMemberInfo fetches the profile into the same preferences
 * and switches to MainActivity; network failures are reported only by toast.
 */
package app.melledor.com.Activity;

import android.app.Activity;
import android.content.Context;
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
 * Acts as the click listener for all three tappable views and as the Runnable posted from
 * onCreate, so one instance holds the code, the timer and every view reference.
 */
public class RegisterActivity extends Activity implements Runnable, View.OnClickListener {
    private Timer m_timer;

    /**
     * One countdown built in onCreate and started again by codeOnclick on each successful code
     * request; its ticks drive the label and clickability of m_getCodeTv.
     */
    private TimeCount m_timeCount;


    private EditText m_phoneTv;
    private EditText m_codeTv;
    private EditText m_pwdTv;
    private TextView m_getCodeTv;
    private TextView m_lawTv;
    private TextView m_confTitleTv;
    private LinearLayout m_confSubmitTv;

    // 本地生成的四位验证码
    private int m_codeInt;

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper.
     */
    private Handler m_handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);

        // The casts must match the view types in activity_reg; a mismatch throws
        // ClassCastException here at startup.
        m_phoneTv = (EditText) findViewById(R.id.phoneid);
        m_codeTv = (EditText) findViewById(R.id.codeid);
        m_pwdTv = (EditText) findViewById(R.id.pwdid);
        m_getCodeTv = (TextView) findViewById(R.id.get_code_id);
        m_lawTv = (TextView) findViewById(R.id.law_id);
        m_confTitleTv = (TextView) findViewById(R.id.conf_title_id);
        m_confSubmitTv = (LinearLayout) findViewById(R.id.conf_submit_id);


        // All three views share this activity's onClick, which dispatches on the view id.
        m_getCodeTv.setOnClickListener(this);
        m_lawTv.setOnClickListener(this);
        m_confSubmitTv.setOnClickListener(this);

        // 60000 ms in total with a tick every 1000 ms, so the button stays locked for one minute.
        m_timeCount = new TimeCount(60000, 1000);
        // Schedules run() on the main thread 12 seconds after creation.
        m_handler.postDelayed(this, 12000);
    }

    /**
     * Valid number: fills m_codeInt, locks the button, starts the countdown and sends the code.
     * Invalid number: only a toast is shown, and any earlier code and countdown stay as they were.
     */
    public void codeOnclick() {
        boolean isPassed = JudgePhoneNum.judge(m_phoneTv.getText().toString());//通过判断是否满足手机号的规则
        if (isPassed) {
            // nextDouble is in [0, 1), so this gives 0 to 9999; the next step lifts 0 to 999 into
            // 1000 to 1999, so the code always has four digits. For example, 0.0421 gives 421,
            // which becomes 1421.
            m_codeInt = (int) (new SecureRandom().nextDouble() * 10000);
            if (m_codeInt < 1000)
                m_codeInt = m_codeInt + 1000;
            // Locking before the request starts keeps a second tap from sending another code while
            // the first is in flight; onTick keeps it locked every second after.
            m_getCodeTv.setClickable(false);
            m_timeCount.start();
            // Must come after m_codeInt is set, because callSms reads that field to build the
            // request.
            callSms();
            m_codeTv.setText(m_codeInt + "");
        } else {
            // The same message is used by callSms and subReg for a missing or badly formed number.
            String ruselt = getResources().getString(R.string.qingtianxie11weishoujihao);
            Toast.makeText(getApplicationContext(), ruselt, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids of any other views fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.law_id:
                lawOnclick();
                break;
            case R.id.conf_submit_id:
                subReg();
                break;
            case R.id.get_code_id:
                codeOnclick();
                break;
            default:
                break;
        }
    }

    public void lawOnclick() {
        // Opens WebActivity with fixed string extras: type "4", id "0" and a fixed title.
        startActivity(new Intent(getApplicationContext(), WebActivity.class)
                .putExtra("type_id", "4")
                .putExtra("title", "消息")
                .putExtra("id", "0"));
    }

    /**
     * Inner, non-static class so its callbacks can reach m_getCodeTv and the activity's resources.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            String string = getResources().getString(R.string.huoquyanzhengma);
            m_getCodeTv.setText(string);
            m_getCodeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, so 59000 ms shows 59 and 58999 ms shows 58, each
            // followed by the R.string.miaohouhuoquyanzhengma text.
            m_getCodeTv.setClickable(false);
            String string = getResources().getString(R.string.miaohouhuoquyanzhengma);
            m_getCodeTv.setText(millisUntilFinished / 1000 + string);
        }
    }


    /**
     * Posts the phone number and the locally made code to the SMS endpoint; the server is expected
     * to text that code to the phone. It checks the number again with JudgePhoneNum before
     * sending.
     */
    private void callSms() {
        if (m_phoneTv.getText().toString() != null) {
            boolean isPassed = JudgePhoneNum.judge(m_phoneTv.getText().toString());//通过判断是否满足手机号的规则
            if (isPassed) {
                // Both values travel as query-string parameters even though the request is a POST.
                RequestParams params = new RequestParams("https://api.example/SMS.php");
                params.addQueryStringParameter("tel", m_phoneTv.getText().toString());
                params.addQueryStringParameter("yzm", m_codeInt + "");
                x.http().post(params,
                        new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    // Only status "1" shows the server's info text; any other
                                    // status gives no feedback.
                                    if (json.getString("status").equals("1")) {
                                        Toast.makeText(getApplicationContext(), json.getString("info"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    // Malformed JSON, or a reply without status or info, throws
                                    // JSONException and lands here with the "checkPhone" prefix.
                                    Toast.makeText(getApplicationContext(), "checkPhone" + e.getMessage(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            }


                            @Override
                            public void onError(Throwable throwable, boolean b) {
                                // Called for transport or HTTP errors; x.app() is used so the
                                // toast does not depend on this activity's context.
                                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancelled(CancelledException e) {
                                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFinished() {

                            }

                        });
            } else {
                String result = getResources().getString(R.string.qingtianxie11weishoujihao);
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
        } else {
            String result = getResources().getString(R.string.qingtianxie11weishoujihao);
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Checks run in a fixed order: phone not empty, code not empty, code matches, password not
     * empty. The first failure shows its own toast and stops, so no request is sent. The phone is
     * only checked for emptiness here, not with JudgePhoneNum.
     */
    private void subReg() {
        if (!m_phoneTv.getText().toString().equals("")) {
            if (!m_codeTv.getText().toString().trim().equals("")) {
                // Compares the trimmed input with the decimal form of m_codeInt; for example, "
                // 4821 " matches 4821.
                if (!m_codeTv.getText().toString().trim().equals(m_codeInt + "")) {
                    String result = getResources().getString(R.string.qingtianyanzhengma);
                    Toast.makeText(x.app(), result, Toast.LENGTH_LONG).show();
                    return;
                }
                // The password is tested after trimming but sent exactly as typed, including any
                // spaces.
                if (!m_pwdTv.getText().toString().trim().equals("")) {

                    // The action goes in the query string and every registration field in the form
                    // body.
                    RequestParams params = new RequestParams("https://api.example/");
                    params.addQueryStringParameter("action", "reg");

                    params.addBodyParameter("tel", m_phoneTv.getText().toString());
                    params.addBodyParameter("pwd", m_pwdTv.getText().toString());

                    // Fixed values: zero id and region ids, blank coordinates and device type "1".
                    params.addBodyParameter("id", "0");
                    params.addBodyParameter("provinceid", "0");
                    params.addBodyParameter("cityid", "0");
                    params.addBodyParameter("districtid", "0");

                    SharedPreferences mPerferences = getSharedPreferences("car", Context.MODE_PRIVATE);
                    // The device id is read from the shared "car" preferences and is empty if
                    // nothing stored it yet.
                    String deviceId = mPerferences.getString("deviceId", "");

                    params.addBodyParameter("lng", "");
                    params.addBodyParameter("lat", "");
                    params.addBodyParameter("devicetype", "1");
                    params.addBodyParameter("devicenumber", deviceId);

                    x.http().post(params,
                            new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        // With status "1" the reply must carry a data object with
                                        // id and tel; if either is missing, getString throws and
                                        // the catch below shows a toast.
                                        if (json.getString("status").equals("1")) {
                                            JSONObject data_json = json.getJSONObject("data");

                                            SharedPreferences.Editor editor = getSharedPreferences("car", Context.MODE_PRIVATE)
                                                    .edit();
                                            editor.putString("m_memberid", data_json.getString("id"));
                                            editor.putString("m_isLogin", "1");
                                            editor.putString("m_phone", data_json.getString("tel"));
                                            // commit writes synchronously, so the login state is
                                            // saved before the profile request starts and stays
                                            // saved even if that request fails.
                                            editor.commit();

                                            getMemberInfo(data_json.getString("id"));
                                        } else {
                                            // Any status other than "1" counts as a failed
                                            // registration.
                                            String result = getResources().getString(R.string.zhuceshibai);
                                            Toast.makeText(x.app(), result, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), "subReg" + e.getMessage(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable, boolean b) {
                                    Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onCancelled(CancelledException e) {
                                    Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                } else {
                    String result = getResources().getString(R.string.qingtianxie618weimima);
                    Toast.makeText(x.app(), result, Toast.LENGTH_LONG).show();
                }
            } else {
                String result = getResources().getString(R.string.qingtianxieyanzhengma);
                Toast.makeText(x.app(), result, Toast.LENGTH_LONG).show();
            }
        } else {
            String result = getResources().getString(R.string.qingtianxie11weishoujihao);
            Toast.makeText(x.app(), result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the member profile for the given id and copies selected fields from the first record
     * into the "car" preferences, then swaps this screen for MainActivity. Nothing happens when
     * the status is not "1".
     */
    public void getMemberInfo(String memberid) {

        RequestParams params = new RequestParams("https://api.example/");
        params.addQueryStringParameter("action", "getmembers");
        params.addBodyParameter("memberid", memberid);

        x.http().post(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("1")) {
                                // Only the first array element is read; an empty array makes
                                // getJSONObject(0) throw, which ends in the catch toast.
                                JSONArray data_json = json.getJSONArray("data");
                                SharedPreferences.Editor editor = getSharedPreferences("car", Context.MODE_PRIVATE).edit();

                                // org.json's optString returns "" for a missing key and the string
                                // "null" for a JSON null. Both, and an empty string, fall back to
                                // "" for text fields or "0" for count-like fields.
                                String m_name = data_json.getJSONObject(0).optString("nikename");
                                editor.putString("m_name", (m_name == null || m_name.equals("null") || m_name.equals("")) ? "" : m_name);

                                String m_balance = data_json.getJSONObject(0).optString("totalincome");
                                editor.putString("m_balance", (m_balance == null || m_balance.equals("null") || m_balance.equals("")) ? "0" : m_balance);

                                String m_img = data_json.getJSONObject(0).optString("img");
                                editor.putString("m_img", (m_img == null || m_img.equals("null") || m_img.equals("")) ? "" : m_img);

                                String m_ur_order_id = data_json.getJSONObject(0).optString("ur_order_id");
                                editor.putString("m_ur_order_id", (m_ur_order_id == null || m_ur_order_id.equals("null") || m_ur_order_id.equals("")) ? "0" : m_ur_order_id);

                                String m_ur_order_time = data_json.getJSONObject(0).optString("ur_order_time");
                                editor.putString("m_ur_order_time", (m_ur_order_time == null || m_ur_order_time.equals("null") || m_ur_order_time.equals("")) ? "" : m_ur_order_time);

                                String m_ur_order_type = data_json.getJSONObject(0).optString("ur_order_type");
                                editor.putString("m_ur_order_type", (m_ur_order_type == null || m_ur_order_type.equals("null") || m_ur_order_type.equals("")) ? "0" : m_ur_order_type);

                                String m_ur_order_count = data_json.getJSONObject(0).optString("ur_order_count");
                                editor.putString("m_ur_order_count", (m_ur_order_count == null || m_ur_order_count.equals("null") || m_ur_order_count.equals("")) ? "0" : m_ur_order_count);

                                String isAgent = data_json.getJSONObject(0).optString("isAgent");
                                // A flag is false for a missing, null, empty or "0" value; any
                                // other value, such as "1" or "2", stores true.
                                if (isAgent == null || isAgent.equals("null") || isAgent.equals("") || isAgent.equals("0"))
                                    editor.putBoolean("m_isAgent", false);
                                else
                                    editor.putBoolean("m_isAgent", true);

                                String isDo = data_json.getJSONObject(0).optString("isDo");
                                if (isDo == null || isDo.equals("null") || isDo.equals("") || isDo.equals("0"))
                                    editor.putBoolean("m_isDo", false);
                                else
                                    editor.putBoolean("m_isDo", true);

                                String isSameCar = data_json.getJSONObject(0).optString("isSameCar");
                                if (isSameCar == null || isSameCar.equals("null") || isSameCar.equals("") || isSameCar.equals("0"))
                                    editor.putBoolean("m_isSameCar", false);
                                else
                                    editor.putBoolean("m_isSameCar", true);

                                // finish does not end this method, so the commit below still runs
                                // after MainActivity is requested.
                                finish();
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));

                                editor.commit();
                            }
                        } catch (Exception e) {
                            // Reached on malformed JSON or a missing status or data key; the toast
                            // carries the "getMemberInfo" prefix.
                            Toast.makeText(getApplicationContext(), "getMemberInfo" + e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancelled(CancelledException e) {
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


}
