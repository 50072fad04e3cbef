/*
 * Edits a name and phone pair kept in the "car" preferences. onCreate fills the two fields from
 * m_nameTv and m_telTv. The confirm button checks both values, writes them back with a
 * t_is_from_map flag and opens MainActivity. The back icon also opens MainActivity but saves
 * nothing.
 */
package app.melledor.com.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.melledor.com.MainActivity;
import app.melledor.com.R;
import app.melledor.com.util.JudgePhoneNum;

public class SetManActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView m_titleBackid;
    private ImageView m_titleBarid;
    private TextView m_resetIdBtn;
    private TextView m_doComBtn;
    private EditText startTv;
    private EditText endTv;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_man);

        // The start field holds the name and the end field holds the phone number, as gotoAct's
        // checks show.
        startTv = (EditText) findViewById(R.id.start_id);
        endTv = (EditText) findViewById(R.id.end_id);

        m_titleBackid = (ImageView) findViewById(R.id.titleBackid);
        m_titleBarid = (ImageView) findViewById(R.id.titleBarid);
        m_doComBtn = (TextView) findViewById(R.id.m_do_btn_id);

        // Only the back icon and the confirm button get listeners; onClick tells them apart by id.
        m_titleBackid.setOnClickListener(this);
        m_doComBtn.setOnClickListener(this);

        SharedPreferences mPerferences = getSharedPreferences("car", Context.MODE_PRIVATE);

        // Both keys default to empty, so the fields start blank on first use.
        String m_nameTv = mPerferences.getString("m_nameTv", "");
        String m_telTv = mPerferences.getString("m_telTv", "");

        startTv.setText(m_nameTv);
        endTv.setText(m_telTv);


    }



    /**
     * Both fields must be non-empty (not trimmed), and the second must pass JudgePhoneNum; any
     * failure shows a toast and saves nothing.
     */
    public void gotoAct() {
        if (!startTv.getText().toString().equals("")) {
            if (!endTv.getText().toString().equals("")) {
                if (JudgePhoneNum.judge(endTv.getText().toString())) {
                    SharedPreferences.Editor editor = getSharedPreferences("car", Context.MODE_PRIVATE).edit();
                    // The name is stored under two keys, m_nameAddTv and m_nameTv, and
                    // t_is_from_map is set to "1" with the same commit.
                    editor.putString("t_is_from_map", "1");
                    editor.putString("m_nameAddTv", startTv.getText().toString());
                    editor.putString("m_nameTv", startTv.getText().toString());
                    editor.putString("m_telTv", endTv.getText().toString());
                    editor.commit();

                    // This activity is not finished, so it stays on the back stack behind
                    // MainActivity.
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                } else {
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.qingtianxie11weishoujihao), Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.qingshurumingchenghedianhua), Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.qingshurumingchenghedianhua), Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    public void setback() {
        // Opens a new MainActivity instance instead of finishing this screen.
        startActivity(new Intent(SetManActivity.this, MainActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleBackid:
                setback();
                break;
            case R.id.m_do_btn_id:
                gotoAct();
                break;
            default:
                break;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window, so 0.5 makes every view on this screen half
        // transparent until it is set back to 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


}
