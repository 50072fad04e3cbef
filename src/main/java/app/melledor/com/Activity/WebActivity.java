/*
 * Shows a server page in a WebView, choosing the page from the id, u_id and type_id extras of the
 * launching Intent. onCreate binds the view and calls initWeb, which configures the WebView and
 * loads the page once. The other lifecycle, click and timer members either just call their super
 * methods or have empty bodies.
 */
package app.melledor.com.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.melledor.com.R;

public class WebActivity extends Activity implements Runnable,View.OnClickListener{

    private WebView m_webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        m_webview = (WebView) findViewById(R.id.web_id);
        m_webview.setOnClickListener(this);
        initWeb();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    private void initWeb()
    {
        // JavaScript is enabled, zoom is allowed with built-in controls, and wide viewport
        // together with overview mode fits the page width to the screen.
        m_webview.getSettings().setJavaScriptEnabled(true);
        m_webview.getSettings().setSupportZoom(true);
        m_webview.getSettings().setBuiltInZoomControls(true);//显示放大缩小 controler
        m_webview.getSettings().setUseWideViewPort(true);
        m_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        m_webview.getSettings().setLoadWithOverviewMode(true);
        // Both overloads return false, so links tapped in the page load inside this WebView rather
        // than being handed to another app.
        m_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;

            }
        });
        // Missing extras come back as null and appear as the text "null"; when launched from
        // UpdateTelActivity.lawOnclick this yields &id=0&u_id=null&type_id=4.
        String pre = "&id=" + getIntent().getStringExtra("id") + "&u_id=" + getIntent().getStringExtra("u_id") + "&type_id=" + getIntent().getStringExtra("type_id");
        m_webview.loadUrl("https://app.carservice.example/?action=showArticleDetail" + pre);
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
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        }
    }
    class  TimeCount extends CountDownTimer
    {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    @Override
    public void run() {
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
