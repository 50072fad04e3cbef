/*
 * Shows a member's point and money totals and links to the lists behind them. On creation it reads
 * the member id from the "car" preferences and posts one request. Seven numeric fields from the
 * response are written into labels, with missing or null text shown as "0". Success swaps the
 * loading button for the withdrawal button. The withdrawal click reads the balance back from its
 * label, so it relies on that request having filled it.
 */
package app.melledor.com.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.melledor.com.R;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MoneyActivity extends Activity implements Runnable, View.OnClickListener {


    /**
     * Only its visibility is ever changed: shown while loading and hidden once the totals arrive.
     */
    private Button m_loadAppliedBtn;
    /**
     * Becomes visible only after a successful response. Its click reads m_balanceTv, which is
     * filled by that same response.
     */
    private Button m_doAppliedBtn;

    /**
     * Each of the four rows opens a detail list: points received, points spent, money received and
     * money paid out.
     */
    private RelativeLayout m_framePointsMidALine;
    private RelativeLayout m_framePointsMidBLine;
    private RelativeLayout m_frameMoneyMidALine;
    private RelativeLayout m_frameMoneyMidBLine;
    private TextView m_allPointsTv;
    private TextView m_recPointsTv;
    private TextView m_payPointsTv;
    private TextView m_recMoneyAllTv;
    /**
     * Holds the balance as plain text. The withdrawal click parses this text, so the text set here
     * is the only source of the amount passed on.
     */
    private TextView m_balanceTv;
    private TextView m_payMoneyAllTv;
    private TextView m_payMoneyOutTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_money);


        m_framePointsMidALine = (RelativeLayout)findViewById(R.id.frame_points_mid_line_a_id);
        m_framePointsMidALine.setOnClickListener(this);

        m_framePointsMidBLine = (RelativeLayout)findViewById(R.id.frame_points_mid_line_b_id);
        m_framePointsMidBLine.setOnClickListener(this);

        m_frameMoneyMidALine = (RelativeLayout)findViewById(R.id.frame_money_mid_line_a_id);
        m_frameMoneyMidALine.setOnClickListener(this);

        m_frameMoneyMidBLine = (RelativeLayout)findViewById(R.id.frame_money_mid_line_b_id);
        m_frameMoneyMidBLine.setOnClickListener(this);

        m_allPointsTv = (TextView)findViewById(R.id.all_points_id);

        m_recPointsTv = (TextView)findViewById(R.id.rec_points_id);

        m_payPointsTv = (TextView)findViewById(R.id.pay_points_id);

        m_recMoneyAllTv = (TextView)findViewById(R.id.rec_money_all_id);

        m_balanceTv = (TextView)findViewById(R.id.balance_id);

        m_payMoneyAllTv = (TextView)findViewById(R.id.pay_money_all_id);

        m_payMoneyOutTv = (TextView)findViewById(R.id.pay_money_out_id);

        m_doAppliedBtn = (Button)findViewById(R.id.do_applied_btn);

        m_doAppliedBtn.setOnClickListener(this);

        m_loadAppliedBtn = (Button)findViewById(R.id.load_applied_btn);


        // Sent only once, from onCreate. onResume does not refresh, so the totals stay as loaded
        // until the activity is recreated.
        getMemberInfo();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    protected void onResume() {
        super.onResume();


    }


    public void getMemberInfo()
    {
        SharedPreferences settings = getSharedPreferences("car", MODE_PRIVATE);
        // Falls back to "0" when no login has stored a member id, and that id is still posted.
        final String memberid = settings.getString("m_memberid", "0");
        
        RequestParams params = new RequestParams("https://api.example/");
        params.addQueryStringParameter("action", "getMembersMoneyPointsInfo");
        params.addBodyParameter("memberid", memberid);
        
        x.http().post(params, new Callback.CommonCallback<String>() {
            
            @Override
            public void onSuccess(String result) {
                
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.getString("status");
                    if (status.equals("1"))
                    {
                        JSONObject jsonObject = json.getJSONObject("data");
                        
                        // getString throws when a key is absent, which skips every later field and
                        // the button swap and ends in the catch. A JSON null arrives as the text
                        // "null" and is replaced by "0".
                        String all_points = jsonObject.getString("all_points");
                        if (all_points == null || all_points.equals("null") || all_points.equals(""))
                        {
                            all_points = "0";
                        }
                        m_allPointsTv.setText(all_points);
                        
                        String all_rec_points = jsonObject.getString("all_rec_points");
                        if (all_rec_points == null || all_rec_points.equals("null") || all_rec_points.equals(""))
                        {
                            all_rec_points = "0";
                        }
                        m_recPointsTv.setText(all_rec_points);
                        
                        String all_payed_points = jsonObject.getString("all_payed_points");
                        if (all_payed_points == null || all_payed_points.equals("null") || all_payed_points.equals(""))
                        {
                            all_payed_points = "0";
                        }
                        m_payPointsTv.setText(all_payed_points);
                        
                        
                        String all_rec_money = jsonObject.getString("all_rec_money");
                        if (all_rec_money == null || all_rec_money.equals("null") || all_rec_money.equals(""))
                        {
                            all_rec_money = "0";
                        }
                        m_recMoneyAllTv.setText(all_rec_money);
                        
                        String all_blance = jsonObject.getString("all_blance");
                        if (all_blance == null || all_blance.equals("null") || all_blance.equals(""))
                        {
                            all_blance = "0";
                        }
                        m_balanceTv.setText(all_blance);
                        
                        
                        String all_payed_money = jsonObject.getString("all_payed_money");
                        if (all_payed_money == null || all_payed_money.equals("null") || all_payed_money.equals(""))
                        {
                            all_payed_money = "0";
                        }
                        m_payMoneyAllTv.setText(all_payed_money);
                        
                        String all_out_money = jsonObject.getString("all_out_money");
                        if (all_out_money == null || all_out_money.equals("null") || all_out_money.equals(""))
                        {
                            all_out_money = "0";
                        }
                        m_payMoneyOutTv.setText(all_out_money);


                        // The swap happens only when status is "1" and every field parsed.
                        // Otherwise the loading button stays and the withdrawal button remains as
                        // the layout defines it.
                        m_doAppliedBtn.setVisibility(View.VISIBLE);
                        m_loadAppliedBtn.setVisibility(View.GONE);
                        
                        
                    }
                } catch (Exception e){
                    // The method name prefixes the message so this failure can be told apart in
                    // the toast.
                    Toast.makeText(getApplicationContext(), "getMemberInfo"+e.getMessage(), Toast.LENGTH_LONG).show();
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
        switch (v.getId()) {
            case R.id.frame_money_mid_line_a_id:
                Intent recIntent = new Intent(this, MoneyAllRecActivity.class);
                startActivity(recIntent);
                break;

            case R.id.frame_money_mid_line_b_id:
                startActivity(new Intent(this, MoneyAllOutActivity.class));
                break;

            case R.id.frame_points_mid_line_a_id:
                startActivity(new Intent(this, PointsAllRecActivity.class));
                break;
                
            case R.id.frame_points_mid_line_b_id:
                startActivity(new Intent(this, PointsAllOutActivity.class));
                break;

            case R.id.do_applied_btn:
            {
                // The amount offered is the balance capped at 200. For example, "350.5" becomes
                // 200 and "120" stays 120. Float concatenation sends text such as "200.0" or
                // "120.0" as the m_money extra.
                float totalBalanceFloat = Float.parseFloat(m_balanceTv.getText().toString());
                if (totalBalanceFloat > 200)
                {
                    totalBalanceFloat = 200;
                }
                // Uses the xUtils application context instead of this activity to build the intent
                // for the withdrawal screen.
                Intent intent = new Intent(x.app(), AppExMoneyActivity.class);
                intent.putExtra("m_money", totalBalanceFloat+"");
                startActivity(intent);
            }
                break;
        }
    }


    @Override
    public void run() {
        
    }

}
