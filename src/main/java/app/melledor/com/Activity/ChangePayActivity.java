package app.melledor.com.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.melledor.com.R;

/**
 * 绑定/修改提现支付宝账号，存在本地 m_aliPay（AppExMoneyActivity 读取）
 */
public class ChangePayActivity extends Activity implements View.OnClickListener {

    private EditText m_aliPayTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay);

        m_aliPayTv = (EditText) findViewById(R.id.datatitleid);
        m_aliPayTv.setText(getSharedPreferences("car", MODE_PRIVATE).getString("m_aliPay", ""));

        findViewById(R.id.submitid).setOnClickListener(this);
        findViewById(R.id.backid).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitid: { // 保存
                String aliPay = m_aliPayTv.getText().toString().trim();
                if (aliPay.equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.bitianxiangbunengweikong), Toast.LENGTH_SHORT).show();
                    break;
                }
                SharedPreferences.Editor editor = getSharedPreferences("car", MODE_PRIVATE).edit();
                editor.putString("m_aliPay", aliPay);
                editor.commit();
                Toast.makeText(this, getResources().getString(R.string.screen_baocunchenggong), Toast.LENGTH_SHORT).show();
                this.finish();
                break;
            }
            case R.id.backid: { // 退出
                this.finish();
                break;
            }
        }
    }
}
