/*
 * Shows the member's avatar and the review state of three applications, and opens an application
 * form unless that application is already approved. getMemberInfo fetches the three states from
 * the server and turns null or empty values into "0". It writes them to the "car" preferences as
 * "appli_is_webcar", "appli_is_angent" and "appli_is_websamecar" and sets the three labels.
 * onClick decides from those stored values, so until the fetch answers it works from whatever an
 * earlier fetch left, or "0" when nothing is stored.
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

public class AppliedPaperActivity extends Activity implements Runnable,View.OnClickListener{

    private RelativeLayout m_appDriverLine;
    private RelativeLayout m_appDriverManLine;

    private RelativeLayout m_appSameCarLine;
    private TextView m_webCarTv;
    private TextView m_angentTv;
    private TextView m_webSameCarTv;

    private ImageView m_headerImgTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applied_paper);

        m_appDriverLine = (RelativeLayout)findViewById(R.id.app_driver_id);
        m_appDriverLine.setOnClickListener(this);

        m_appDriverManLine = (RelativeLayout)findViewById(R.id.app_driver_man_id);
        m_appDriverManLine.setOnClickListener(this);

        m_appSameCarLine = (RelativeLayout)findViewById(R.id.app_same_car_id);
        m_appSameCarLine.setOnClickListener(this);

        m_webCarTv = (TextView)findViewById(R.id.webcar_id);
        m_angentTv = (TextView)findViewById(R.id.angent_id);
        m_webSameCarTv = (TextView)findViewById(R.id.websamecar_id);
        m_headerImgTv = (ImageView)findViewById(R.id.person_header_image_id);

        // An empty or blank "m_img" falls back to the bundled avatar. Otherwise the stored value
        // is appended to the server base URL and loaded through xUtils with centre scaling.
        SharedPreferences sp=getSharedPreferences("car",MODE_PRIVATE);
        String imgPath=sp.getString("m_img","");
        if(imgPath.trim().equals("")) {
            m_headerImgTv.setImageResource(R.drawable.dr_man_2);
        } else {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setIgnoreGif(false)
                    .setImageScaleType(ImageView.ScaleType.CENTER)
                    .build();
            //加载网络图片
            x.image().bind(m_headerImgTv, "https://api.example/" + imgPath, imageOptions);
        }

        // Runs on each creation so that the flags onClick relies on are refreshed from the server.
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
     * Only a stored "1" blocks an application; "0", "2" or any other value opens the form. For
     * example, a rejected agent application, stored as "2", can be submitted again.
     */
    public void onClick(View view) {
        SharedPreferences sp=getSharedPreferences("car",MODE_PRIVATE);
        String qingwuchongfushenqing=getResources().getString(R.string.qingwuchongfushenqing);
        switch (view.getId()) {
            case R.id.app_driver_id:
                if(!sp.getString("appli_is_webcar","0").equals("1"))
                    startActivity(new Intent(this, AppDriverActivity.class));
                else
                    Toast.makeText(getApplicationContext(),  qingwuchongfushenqing, Toast.LENGTH_LONG).show();
                break;
            case R.id.app_driver_man_id:
                if(!sp.getString("appli_is_angent","0").equals("1"))
                    startActivity(new Intent(this, AppDriverManActivity.class));
                else
                    Toast.makeText(getApplicationContext(),  qingwuchongfushenqing, Toast.LENGTH_LONG).show();
                break;
            case R.id.app_same_car_id:
                if(!sp.getString("appli_is_websamecar","0").equals("1"))
                    startActivity(new Intent(this, AppSameCarDriverManActivity.class));
                else
                    Toast.makeText(getApplicationContext(),  qingwuchongfushenqing, Toast.LENGTH_LONG).show();
                break;
            default:
        }
    }

    /**
     * Posts the member id with action "getMembersApplicedInfo", sending "0" when no id is stored.
     */
    public void getMemberInfo() {
        SharedPreferences sp=getSharedPreferences("car",MODE_PRIVATE);
        String id=sp.getString("m_memberid","0");

        RequestParams params = new RequestParams("https://api.example/");

        params.addQueryStringParameter("action", "getMembersApplicedInfo");
        params.addBodyParameter("memberid", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jobj=new JSONObject(s);
                    String status = jobj.getString("status");
                    // Any other status leaves the labels and the stored flags unchanged.
                    if(status.equals("1")) {
                        SharedPreferences sp2=getSharedPreferences("car",MODE_PRIVATE);
                        SharedPreferences.Editor editor=sp2.edit();
                        JSONObject dataobj = jobj.getJSONObject("data");

                        String is_webcar = dataobj.getString("is_webcar");
                        // JSONObject.getString returns the text "null" for a JSON null, so that
                        // case and an empty string both become "0". A missing key throws instead
                        // and ends in the catch below.
                        if(is_webcar==null|| is_webcar.equals("null")||is_webcar.equals("")) {
                            is_webcar = "0";
                        }

                        editor.putString("appli_is_webcar",is_webcar);

                        String yitongguo=getResources().getString(R.string.yitongguo);
                        String yijujue=getResources().getString(R.string.yijujue);
                        String weishenqing=getResources().getString(R.string.weishenqing);
                        // Each label maps "1" to yitongguo, "2" to yijujue, and anything else,
                        // including "0", to weishenqing. The first step picks between weishenqing
                        // and yitongguo, and the second replaces the result with yijujue for "2".
                        String is_webcar2=(!is_webcar.equals("1"))?weishenqing:yitongguo;

                        String is_webcar1=(!is_webcar.equals("2"))?is_webcar2:yijujue;
                        m_webCarTv.setText(is_webcar1);

                        String is_angent = dataobj.getString("is_angent");
                        if(is_angent==null|| is_angent.equals("null")||is_angent.equals("")) {
                            is_angent = "0";
                        }

                        editor.putString("appli_is_angent",is_angent);
                        String is_angent2=(!is_angent.equals("1"))?weishenqing:yitongguo;

                        String is_angent1=(!is_angent.equals("2"))?is_angent2:yijujue;
                        m_angentTv.setText(is_angent1);

                        String is_websamecar = dataobj.getString("is_websamecar");

                        if(is_websamecar==null|| is_websamecar.equals("null")||is_websamecar.equals("")) {
                            is_websamecar = "0";
                        }

                        editor.putString("appli_is_websamecar",is_websamecar);

                        String is_websamecar2=(!is_websamecar.equals("1"))?weishenqing:yitongguo;
                        String is_websamecar1=(!is_websamecar.equals("2"))?is_websamecar2:yijujue;
                        m_webSameCarTv.setText(is_websamecar1);
                        // The three flags are committed together at the end. An exception part way
                        // through saves none of them, although any labels already set keep their
                        // new text.
                        editor.commit();
                    }
                } catch (Exception e) {
                    // A non-JSON body or a missing "status", "data" or flag key shows up here as a
                    // toast prefixed with "getMemberInfo".
                    Toast.makeText(getApplicationContext(),  "getMemberInfo"+e.getMessage(), Toast.LENGTH_LONG).show();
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

    public void run() {
    }
}
