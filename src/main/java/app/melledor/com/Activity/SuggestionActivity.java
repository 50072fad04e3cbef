package app.melledor.com.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.melledor.com.R;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 意见建议：文字提交到服务器（ComplainActivity 只换布局和 action）
 */
public class SuggestionActivity extends Activity implements View.OnClickListener {

    protected int m_layoutId = R.layout.activity_suggestion;
    protected String m_action = "saveSuggestion";
    private EditText m_contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(m_layoutId);

        m_contentTv = (EditText) findViewById(R.id.datatitleid);
        findViewById(R.id.submitid).setOnClickListener(this);
        findViewById(R.id.backid).setOnClickListener(this);
    }

    //提交到服务器
    private void subData() {
        String content = m_contentTv.getText().toString().trim();
        if (content.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.bitianxiangbunengweikong), Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams("https://api.example/");
        params.addQueryStringParameter("action", m_action);
        params.addBodyParameter("memberid", getSharedPreferences("car", MODE_PRIVATE).getString("m_memberid", "0"));
        params.addBodyParameter("content", content);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject res = new JSONObject(s);
                    Toast.makeText(x.app(), res.getString("info"), Toast.LENGTH_SHORT).show();
                    if (res.getString("status").equals("1")) {
                        finish();
                    }
                } catch (Exception ex) {
                    Toast.makeText(x.app(), "subData" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitid: // 提交
                subData();
                break;
            case R.id.backid: // 退出
                finish();
                break;
        }
    }
}
