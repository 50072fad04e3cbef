/*
 * Shows the member's protection screen: an avatar, a link-man status line and three tappable rows.
 * onCreate loads the avatar from the stored m_img path, or a default drawable, and then asks the
 * server for the member's applied info. The link_man_tel in the reply is normalised, saved as
 * m_linkManTel in the "car" preferences and turned into one of two status texts. Row taps open the
 * link-man editor, or WebActivity with type_id 2 or 3.
 */
package app.melledor.com.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.melledor.com.R;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ProtectActivity extends Activity implements View.OnClickListener, Runnable {
    private RelativeLayout m_linkManLine;
    private RelativeLayout m_locationLine;
    private RelativeLayout m_recodeLine;

    private TextView m_linkManTv;

    private ImageView m_headerImgTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect);

        m_linkManLine = (RelativeLayout) findViewById(R.id.link_man_line_id);
        m_linkManLine.setOnClickListener(this);

        m_recodeLine = (RelativeLayout) findViewById(R.id.recode_line_id);
        m_recodeLine.setOnClickListener(this);

        m_locationLine = (RelativeLayout) findViewById(R.id.location_line_id);
        m_locationLine.setOnClickListener(this);

        m_linkManTv = (TextView) findViewById(R.id.link_man_id);

        m_headerImgTv = (ImageView) findViewById(R.id.person_header_image_id);

        SharedPreferences sharedPreferences = getSharedPreferences("car", MODE_PRIVATE);
        // The stored path is appended to the service base URL; an empty or whitespace-only value
        // means no avatar.
        String headerImgURL = sharedPreferences.getString("m_img", "");

        if (headerImgURL.trim().equals("")) {
            m_headerImgTv.setImageResource(R.drawable.dr_man_2);
        } else {
            // The image is centered without scaling, and setIgnoreGif(false) lets GIFs load as
            // GIFs.
            ImageOptions tempOptions = new ImageOptions.Builder()
                    .setIgnoreGif(false)
                    .setImageScaleType(ImageView.ScaleType.CENTER)
                    .build();
            x.image().bind(
                    m_headerImgTv,
                    "https://app.service.example/" + headerImgURL,
                    tempOptions);
        }

        getMemberInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the stored member id (default "0") with action getMembersApplicedInfo; only a "1"
     * status changes the preferences or the status text.
     */
    public void getMemberInfo() {
        SharedPreferences sharedPreferences = getSharedPreferences("car", MODE_PRIVATE);
        String memberId = sharedPreferences.getString("m_memberid", "0");
        RequestParams params = new RequestParams("https://app.service.example/");
        params.addQueryStringParameter("action", "getMembersApplicedInfo");
        params.addBodyParameter("memberid", "" + memberId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = obj.getString("status");
                    if (status.equals("1")) {
                        SharedPreferences sharedPreferences = getSharedPreferences("car", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        JSONObject dataObj = obj.getJSONObject("data");
                        String tempLinkManTel = dataObj.getString("link_man_tel");
                        // Android's org.json getString turns a JSON null into the text "null", so
                        // that value, an empty string and null all become "0", which stands for no
                        // link man.
                        if (tempLinkManTel == null
                                || tempLinkManTel.equals("null")
                                || tempLinkManTel.equals("")) {
                            tempLinkManTel = "0";
                        }
                        editor.putString("m_linkManTel", tempLinkManTel);
                        String weiShenQing = getResources().getString(R.string.weishenqing);
                        String yiTianJia = getResources().getString(R.string.yitianjia);
                        String linkManStatus = weiShenQing;
                        // A value of "0" shows R.string.weishenqing, and any other value shows
                        // R.string.yitianjia.
                        if (!tempLinkManTel.equals("0")) {
                            linkManStatus = yiTianJia;
                        }
                        m_linkManTv.setText(linkManStatus);
                        editor.commit();
                    }
                } catch (Exception e) {
                    // A missing field or a malformed reply ends up here and is shown as a toast;
                    // the status text keeps its previous value.
                    Toast.makeText(getApplicationContext(), "getMemberInfo" + e.getMessage(), Toast.LENGTH_LONG).show();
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

        SharedPreferences sharedPreferences = getSharedPreferences("car", MODE_PRIVATE);
        int id = v.getId();
        switch (id) {
            case R.id.link_man_line_id: {
                // Opens the link-man editor with a plain startActivity; the status text is fetched
                // in onCreate, not when this screen is returned to.
                startActivity(new Intent(this, EditLinkManTelActivity.class));
            }
            break;
            case R.id.recode_line_id: {

                // Both web rows share the same title and id and differ only in type_id: 2 for the
                // record row, 3 for the location row.
                startActivity(new Intent(getApplicationContext(), WebActivity.class)
                        .putExtra("type_id", "2")
                        .putExtra("title", "消息").putExtra("id", "0"));
            }
            break;
            case R.id.location_line_id: {
                startActivity(new Intent(getApplicationContext(), WebActivity.class)
                        .putExtra("type_id", "3")
                        .putExtra("title", "消息").putExtra("id", "0"));
            }
            break;
        }
    }

    @Override
    public void run() {

    }
}
