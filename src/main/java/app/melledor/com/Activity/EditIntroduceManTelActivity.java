/*
 * Lets the member edit a phone value stored under m_introduceManTel in the "car" preferences.
 * onCreate pre-fills the text field from that key. Submit rejects empty text, then sends the text
 * to the editmembermes action with type 8 and the stored member id. When the reply has status "1",
 * the new value is also saved locally, so the next visit shows it. The screen closes after any
 * reply that reaches onSuccess, even an unparsable one. It stays open on a request error or
 * cancellation, so the text can be sent again.
 */
package app.melledor.com.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.melledor.com.R;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EditIntroduceManTelActivity extends Activity implements Runnable, View.OnClickListener {

    private LinearLayout m_submitBtn;
    private ImageView m_backBtn;
    private EditText m_dataTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_introduce_man_tel);
        m_dataTitleTv = (EditText)findViewById(R.id.datatitleid);

        m_submitBtn = (LinearLayout) findViewById(R.id.submitid);
        m_submitBtn.setOnClickListener(this);

        SharedPreferences pm = getSharedPreferences("car", MODE_PRIVATE);
        // Empty string when nothing has been saved yet, so the field starts blank.
        final String m_introduceManTel = pm.getString("m_introduceManTel", "");

        m_dataTitleTv.setText(m_introduceManTel);
        
        initBackBtn();
    }

    private void initBackBtn() {
        m_backBtn = (ImageView)findViewById(R.id.backid);
        m_backBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void run() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //网络数据更新
    private void subData() {
        SharedPreferences pm = getSharedPreferences("car", MODE_PRIVATE);
        final String m_memberid = pm.getString("m_memberid", "0");


        // Only a completely empty field is rejected; whitespace-only text is sent.
        if (m_dataTitleTv.getText().toString().equals("")) {
            Toast.makeText(EditIntroduceManTelActivity.this, getResources().getString(R.string.bitianxiangbunengweikong), Toast.LENGTH_SHORT).show();
        }
        else {
            // The member id is sent as the raw stored string, "0" when unset, without parsing.
            RequestParams params = new RequestParams("https://api.example/");
            params.addQueryStringParameter("action", "editmembermes");
            params.addBodyParameter("memberid", m_memberid);
            params.addBodyParameter("content", m_dataTitleTv.getText().toString());
            params.addBodyParameter("type", "8");

            // All fields, including those added as body parameters, go out through a GET call.
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject res = new JSONObject(s);
                        String status = res.getString("status");

                        // The local copy is updated only on status "1", and it is read from the
                        // field as it is now, which may differ from what was sent if edited
                        // meanwhile.
                        if (status.equals("1")) {
                            SharedPreferences.Editor editor = getSharedPreferences("car", MODE_PRIVATE).edit();
                            editor.putString("m_introduceManTel", m_dataTitleTv.getText().toString());
                            editor.commit();
                        }

                        // The server's info text is shown whatever the status; a missing info key
                        // falls into the catch below.
                        Toast.makeText(EditIntroduceManTelActivity.this, res.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "subData"+ex.getMessage(), Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                    // Runs after the try and the catch, so any reply closes the screen, whether it
                    // succeeded, was refused or failed to parse.
                    EditIntroduceManTelActivity.this.finish();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // The screen stays open here, so the user can tap submit again.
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
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Other view ids are ignored.
        switch (view.getId()) {
            case R.id.submitid: { // 提交
                subData();
                break;
            }
            case R.id.backid: { // 退出
                this.finish();
                break;
            }
        }
    }
}
