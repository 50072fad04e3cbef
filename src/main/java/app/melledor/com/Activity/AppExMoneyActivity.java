/*
 * Withdrawal screen: the amount is prefilled from the m_money intent extra, and the account and
 * nickname come from the "car" preferences. On submit the entries are checked, and the screen
 * either sends a withdrawal request or opens ChangePayActivity. The account and nickname views and
 * the button listener are set up in onResume, so they refresh from preferences each time the
 * screen returns, for example after ChangePayActivity. SubExMoney reads those views and is called
 * only from that listener, after onResume has bound them.
 */
package app.melledor.com.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.melledor.com.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppExMoneyActivity extends Activity {
    private RequestQueue newRequestQueue ;
    public String  m_money;
    private TextView zhifubaoAccount;
    private TextView alias;
    private Button commitTixian;
    private EditText tiXianMoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_ex_money);
        newRequestQueue = Volley.newRequestQueue(this);
        initViews();
        // A missing extra leaves the amount field empty.
        m_money = getIntent().getStringExtra("m_money");
        this.tiXianMoney.setText(m_money);
        // Moves the cursor to the end of the prefilled amount so that typing appends to it.
        CharSequence text = tiXianMoney.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }
    @SuppressLint("NewApi")
    private void initViews() {
        tiXianMoney = findViewById(R.id.et_tixianMoney);
        tiXianMoney.setFocusable(true);
        tiXianMoney.setFocusableInTouchMode(true);
        tiXianMoney.requestFocus();

    }

    /**
     * Posts action appExtract with the member id (default "0"), account, nickname and the amount
     * as typed; the amount is sent as text, not as the parsed number.
     */
    public void SubExMoney() {
        SharedPreferences sp = getSharedPreferences("car", Context.MODE_PRIVATE);
        String m_id = sp.getString("m_memberid", "0");
        String url = "https://app.example/";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("action", "appExtract");
        params.addBodyParameter("memberid", m_id);
        params.addBodyParameter("alipay", zhifubaoAccount.getText().toString());
        params.addBodyParameter("nickname", alias.getText().toString());
        params.addBodyParameter("money", tiXianMoney.getText().toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    String info = jsonObject.getString("info");
                    // Both branches show the server's info text, and MoneyActivity opens
                    // afterwards either way. A body without status or info goes to the catch and
                    // shows a toast instead.
                    if (status.equals("1")){
                        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG).show();
                    }
                    startActivity(new Intent(getApplicationContext(),MoneyActivity.class));
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "SubExMoney"+e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("car", Context.MODE_PRIVATE);
        String m_aliPay = sp.getString("m_aliPay", "");
        // A missing nickname falls back to the nicheng string resource, so the nickname check in
        // the listener passes even when none is stored.
        String m_name = sp.getString("m_name", getResources().getString(R.string.nicheng));

        tiXianMoney.setBackground(new ColorDrawable(Color.TRANSPARENT));
        zhifubaoAccount = findViewById(R.id.tv_zhifubaoAccount);
        zhifubaoAccount.setText(m_aliPay);
        alias = findViewById(R.id.tv_alias);
        alias.setText(m_name);
        commitTixian = findViewById(R.id.btn_commit);
        commitTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "150" with the account and nickname set parses to 150, which is below
                // the limit, so the user is sent to ChangePayActivity; "250" sends the request.
                String tixianMoney = tiXianMoney.getText().toString();
                float amount = 0;
                if (!TextUtils.isEmpty(tixianMoney)){
                    try {
                        amount = Float.parseFloat(tixianMoney);
                    } catch (NumberFormatException e) {
                        // not a number (e.g. a lone "."): counts as 0, below the minimum
                        amount = 0;
                    }
                }
                // withdrawal needs an Alipay account, a nickname and at least 200
                if (TextUtils.isEmpty(zhifubaoAccount.getText()) || TextUtils.isEmpty(alias.getText()) ||
                        TextUtils.isEmpty(tiXianMoney.getText()) || amount < 200) {
                    // Any failed check, even when only the amount is low, shows the same message
                    // and opens ChangePayActivity.
                    String shuruzhifubaozhanghaoninchengjineribangding = getResources().getString(R.string.qingxianbangdingzhifubaofangketixian);
                    Toast.makeText(getApplicationContext(),shuruzhifubaozhanghaoninchengjineribangding, Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(),ChangePayActivity.class));
                }else {
                    SubExMoney();
                }
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

}
