package app.melledor.com.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.melledor.com.BuildConfig;
import app.melledor.com.R;

/**
 * 设置：显示当前版本号
 */
public class SettingsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.version_id)).setText("V" + BuildConfig.VERSION_NAME);
        findViewById(R.id.backid).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
