package app.melledor.com.Activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.melledor.com.R;

/**
 * 汽车租赁（物流快递）页面：按传入的 type_id、u_id 打开文章页，标题取 title
 */
public class WebSendActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_send);
        ((TextView) findViewById(R.id.titleid)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.backid).setOnClickListener(this);

        WebView webview = (WebView) findViewById(R.id.web_id);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);//显示放大缩小 controler
        webview.setWebViewClient(new WebViewClient());
        String pre = "&id=" + getIntent().getStringExtra("id") + "&u_id=" + getIntent().getStringExtra("u_id") + "&type_id=" + getIntent().getStringExtra("type_id")
                + "&title=" + Uri.encode(getIntent().getStringExtra("title"));
        webview.loadUrl("https://app.carservice.example/?action=showArticleDetail" + pre);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
