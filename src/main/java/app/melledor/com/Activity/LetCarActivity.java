/*
 * Shows a trip's start and end places and times, which are passed in as Intent extras. The layout
 * is set in onCreate, but the text views are filled only when the fadan click handler runs
 * initlayout. That method reads all nine extras into the public fields and writes the two names
 * and two times into the views. The x and y coordinates and m_letType are stored in fields but not
 * displayed here. The qinagdan, loaddata and item methods have empty bodies.
 */
package app.melledor.com.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.melledor.com.R;

/*
 顺路搭车
 */
public class LetCarActivity extends Activity

{
    private TextView m_letCarStartTimeTV;
    private TextView m_letCarEndTimeTV;
    private TextView m_letCarSendPlaceTV;
    private TextView m_letCarBackPlaceTV;
    private TextView m_titleTV;

    int tag=0;
    private  int id;
    boolean isRefresh = false;

    /**
     * Holds "0" only until initlayout replaces it with the m_letType extra, which is null if the
     * extra is absent.
     */
    public String m_letType = "0";

    public String m_s_name;
    public String m_s_x;
    public String m_s_y;
    public String m_s_time;

    public String m_e_name;
    public String m_e_x;
    public String m_e_y;
    public String m_e_time;

    @Override
    protected void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letcar);
    }
//顺路出发的点击事件
    public void fadan(View view){
        // Views are looked up at click time, not in onCreate, so each tap re-reads the extras and
        // refills the fields.
        initlayout();
     }
//顺路等单的点击事件
    public void qinagdan(View view){
    }

    private void loaddata(String url,int flag){
    }

    public void item(AdapterView<?> parent,View view,int position,long id) {
    }

    private void initlayout(){
        // getStringExtra returns null for any missing key, so every field below may be null.
        m_letType = getIntent().getStringExtra("m_letType");
        m_s_name = getIntent().getStringExtra("m_s_name");
        m_s_x = getIntent().getStringExtra("m_s_x");
        m_s_y = getIntent().getStringExtra("m_s_y");
        m_s_time = getIntent().getStringExtra("m_s_time");
        m_e_name = getIntent().getStringExtra("m_e_name");
        m_e_x = getIntent().getStringExtra("m_e_x");
        m_e_y = getIntent().getStringExtra("m_e_y");
        m_e_time = getIntent().getStringExtra("m_e_time");

        m_titleTV = (TextView) findViewById(R.id.let_title_id);
        m_letCarSendPlaceTV = (TextView) findViewById(R.id.let_send_place_id);
        m_letCarStartTimeTV = (TextView) findViewById(R.id.let_start_time_id);
        m_letCarBackPlaceTV = (TextView) findViewById(R.id.let_back_place_id);
        m_letCarEndTimeTV = (TextView) findViewById(R.id.let_end_time_id);
        // The title is made visible only once the route has been filled in.
        m_titleTV.setVisibility(View.VISIBLE);
        m_letCarSendPlaceTV.setText(m_s_name);
        m_letCarStartTimeTV.setText(m_s_time);
        m_letCarBackPlaceTV.setText(m_e_name);
        m_letCarEndTimeTV.setText(m_e_time);
    }

}
