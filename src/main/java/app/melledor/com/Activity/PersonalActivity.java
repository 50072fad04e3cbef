/*
 * Shows the signed-in member's profile page. The header image, name and phone come from the "car"
 * shared preferences at creation. getMemberInfo then posts the member id to the server, fills
 * three count fields and caches the referrer phone under m_introduceManTel. One click handler
 * routes every tappable row to its screen, and the referrer row reads that cached phone to decide
 * between opening an edit screen and showing the number. Logging out goes through a confirmation
 * dialog, then a check of m_second_step, then logOut, which resets the session keys in the same
 * preferences, reopens MainActivity and finishes this screen.
 */
package app.melledor.com.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.melledor.com.MainActivity;
import app.melledor.com.R;
import app.melledor.com.util.ExitApplication;
import app.melledor.com.util.ToastUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Acts as the click listener for every tappable view looked up in onCreate, so each of those view
 * ids needs a matching case in onClick.
 */
public class PersonalActivity extends Activity implements
		Runnable ,View.OnClickListener {
	private ImageView m_backBtn;
	private ImageView m_settingBtn;
	private TextView m_logOutBtn;
	private TextView m_webcarNumTv, m_agentNumTv, m_websamecarNumTv;
	private LinearLayout m_introduceManLine, m_suggestLine, m_complainLine;
	private LinearLayout m_chAlipayLine, m_chRealNameLine;
	private ImageView m_headerImgTv;
	private TextView m_nameTv, m_mobileTv, m_rankTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);// 设置xml布局
		// 初始化view
		initBackBtn();
		this.m_settingBtn = (ImageView)
				this.findViewById(R.id.settingsid);
		m_settingBtn.setOnClickListener(this);
		this.m_logOutBtn = (TextView)
				this.findViewById(R.id.logoutid);
		m_logOutBtn.setOnClickListener(this);
		
		// 获取用户信息
		m_webcarNumTv = (TextView) this.findViewById(R.id.webcar_num_id);
		m_agentNumTv = (TextView) this.findViewById(R.id.agent_num_id);
		m_websamecarNumTv = (TextView) this.findViewById(R.id.websamecar_num_id);

		//推荐开户人电话
		m_introduceManLine = (LinearLayout)
				this.findViewById(R.id.introduce_man_id);
		m_introduceManLine.setOnClickListener(this);
		//意见
        m_suggestLine = (LinearLayout)
				this.findViewById(R.id.suggest_id);
        m_suggestLine.setOnClickListener(this);
        //投诉
        m_complainLine = (LinearLayout)
				this.findViewById(R.id.complain_id);
		m_complainLine.setOnClickListener(this);
		m_chAlipayLine = (LinearLayout)
				this.findViewById(R.id.changealipayid);
		m_chRealNameLine = (LinearLayout)
				this.findViewById(R.id.changerealnameid);
        m_chAlipayLine.setOnClickListener(this);
        m_chRealNameLine.setOnClickListener(this);
		m_headerImgTv = (ImageView) this
				.findViewById(R.id.person_header_image_id);
        m_nameTv = (TextView) this
				.findViewById(R.id.person_nameid);
        m_mobileTv = (TextView) this
				.findViewById(R.id.person_mobileid);
        m_rankTv = (TextView) this
				.findViewById(R.id.person_rankid);

		
		// All profile values share the private "car" preferences file that the rest of this class
		// also reads and writes. Missing keys fall back to a resource string for the name and to
		// empty strings for the phone and image.
		SharedPreferences share = this.getSharedPreferences(
				"car", Activity.MODE_PRIVATE);
		String name = share.getString("m_name",
				this.getResources().getString(R.string.nicheng));
		String phone = share.getString("m_phone", "");
		String img_path = share.getString("m_img", "");

		// A blank stored path (after trimming) means there is no uploaded image, so a bundled
		// drawable is shown. Otherwise xUtils loads the relative path appended to the server base
		// address, centred without scaling, with GIFs not ignored.
		if(img_path.trim().equals("")){
			m_headerImgTv.setImageResource(R.drawable.dr_man_2);
		}else{
			ImageOptions options = new ImageOptions.Builder()
					.setIgnoreGif(false)
					.setImageScaleType(ImageView.ScaleType.CENTER)
					.build();
			x.image().bind(m_headerImgTv, "https://app.server.example/" + img_path, options);
		}

		m_nameTv.setText(name);
		m_mobileTv.setText(phone);
		// The rank line is a fixed string and is not taken from preferences or the server.
		m_rankTv.setText("信用积分95");
		// 加入退出管理
		ExitApplication.getInstance().addActivity(this);

		// Runs last, after every count TextView has been looked up, because its callback writes
		// into them.
		getMemberInfo();
	}

	/**
	 * Posts the stored member id ("0" when none is saved). When the reply's status is "1", it
	 * reads four fields from the data object. A field that is empty or the literal text "null"
	 * becomes "0", so a data value of "null" for agent_num shows 0.
	 */
	public void getMemberInfo() {
		SharedPreferences share = this.getSharedPreferences("car",
				Activity.MODE_PRIVATE);
		String m_memberid = share.getString("m_memberid", "0");

		RequestParams params;

		params = new RequestParams("https://app.server.example/");
		params.addQueryStringParameter("action", "getMembersApplicedInfo");
		params.addBodyParameter("memberid", m_memberid+"");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject resultObj = new JSONObject(result);
					// Any other status leaves the counts and the cached referrer phone unchanged.
					// Missing keys throw JSONException and land in the catch below, which shows
					// the message prefixed with the method name.
					if (resultObj.getString("status").equals("1")) {

						SharedPreferences sharedata = getSharedPreferences(
								"car", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedata.edit();
						JSONObject datas = resultObj.getJSONObject("data");

						String introduce_man_tel = datas
								.getString("introduce_man_tel");
						if(introduce_man_tel == null ||
								introduce_man_tel.equals("null") ||
								introduce_man_tel.equals("") ){
							introduce_man_tel = "0";
						}
						// The value "0" doubles as the marker for no referrer, which onClick
						// checks before opening the edit screen.
						editor.putString("m_introduceManTel", introduce_man_tel);

						String webcar_num = datas
								.getString("webcar_num");
						if(webcar_num == null ||
								webcar_num.equals("null") ||
								webcar_num.equals("") ){
							webcar_num = "0";
						}
						m_webcarNumTv.setText(webcar_num);

						String agent_num = datas
								.getString("agent_num");
						if(agent_num == null ||
								agent_num.equals("null") ||
								agent_num.equals("") ){
							agent_num = "0";
						}
						m_agentNumTv.setText(agent_num);

						String websamecar_num = datas
								.getString("websamecar_num");
						if(websamecar_num == null ||
								websamecar_num.equals("null") ||
								websamecar_num.equals("") ){
							websamecar_num = "0";
						}
						m_websamecarNumTv.setText(websamecar_num);

                        // Committed only on the status "1" path, so the cached referrer phone is
                        // refreshed only when the server reports success.
                        editor.commit();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "getMemberInfo"+e.getMessage(),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network and server failures only show the error text; the counts keep whatever
				// the layout or an earlier reply put there.
				Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG)
						.show();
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

	/**
	 * Builds a confirmation dialog. Only the negative button leads on to logOut; the positive
	 * button has an empty handler, so tapping it just closes the dialog.
	 */
	public void onLogOut() {
		// 构建Dialog
		try {

			AlertDialog.Builder bombBox = new AlertDialog.Builder(
					PersonalActivity.this);
			bombBox.setTitle(this
					.getResources()
					.getString(R.string.wenxintishi));
			bombBox.setMessage(this
					.getResources()
					.getString(R.string.niquedingtuichudengluma));
			bombBox.setNegativeButton(this
					.getResources()
					.getString(R.string.tuichudenglu),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							 try {
								 SharedPreferences share = getSharedPreferences(
										"car", MODE_PRIVATE);
								 // A missing m_second_step counts as "0". Logout proceeds only for
								 // "0" or "1"; any other value shows a message instead and keeps
								 // the session.
								 String m_second_step = share.getString("m_second_step", "0");
								 if(m_second_step.equals("0") || m_second_step.equals("1")){
									 logOut();
								 }else{
									 ToastUtils
											 .showToast(
													 PersonalActivity.this,
													 R.string.youweiwanchenghuojinxingzhongdedingdanshu);
								 }
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					});
			bombBox.setPositiveButton(this
					.getResources()
					.getString(R.string.zaiguangguan),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			// Non-cancelable, so the back key and outside taps do not dismiss it; the user must
			// pick one of the two buttons.
			bombBox.setCancelable(false);
			bombBox.show();

		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}

	private void initBackBtn() {
		this.m_backBtn = (ImageView) this.findViewById(R.id.backid);
		this.m_backBtn.setOnClickListener(this);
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
	 * Sends the stored member id to the log_out action. The local session is reset once the reply
	 * parses and has a status, whatever that status is.
	 */
	private void logOut() {
		RequestParams params;

		SharedPreferences share = this.getSharedPreferences("car",
				Activity.MODE_PRIVATE);
		String m_memberid = share.getString("m_memberid", "0");
        
		params = new RequestParams("https://app.server.example/");
		params.addQueryStringParameter("action", "log_out");
		params.addBodyParameter("id", m_memberid);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject resultObj = new JSONObject(result);
					// Read before the editor is opened, so a reply that is not JSON or lacks a
					// status throws here and leaves every stored key untouched.
					String success = resultObj.getString("status");
					SharedPreferences sharedata = getApplicationContext()
							.getSharedPreferences("car", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedata.edit();
					// Returns the login, member id, balance, map pick, tracking, token and
					// current-order keys to their signed-out defaults. m_memberid "0" matches the
					// default that reads in this class fall back to.
					editor.putString("m_isLogin", "0");
					editor.putString("m_memberid", "0");
					editor.putString("m_balance", "0");
					editor.putString("m_startLat", "");
					editor.putString("m_startLng", "");
					editor.putString("t_is_from_map", "0");
					editor.putString("t_map_lat", "");
					editor.putString("t_map_lng", "");
					editor.putString("t_map_addr", "");
					editor.putString("m_detailAddr", "");
					editor.putString("m_trace_status", "0");
					editor.putString("token", "");
					editor.putString("m_trace_status", "0");
					editor.putString("m_second_group_status", "0");
					editor.putString("m_ur_order_id", "0");
					editor.putString("m_ur_order_time", "");
					editor.putString("m_ur_order_type", "0");
					editor.putString("m_ur_order_count", "0");
					editor.putBoolean("m_isAgent", false);
					editor.putBoolean("m_isDo", false);
					editor.putBoolean("m_isSameCar", false);

					editor.commit();
					String m_msg = getResources().getString(R.string.niyichenggongtuichu);
					// Only the toast differs by status; the preferences reset above and the return
					// to MainActivity below happen in both cases.
					if (success.equals("1")) {// 表示成功退出
						Toast.makeText(x.app(),
								m_msg,
								Toast.LENGTH_LONG).show();
					} else {
						String m_code = getResources().getString(R.string.tuichudenglushibai);
						Toast.makeText(x.app(), m_code,
								Toast.LENGTH_LONG).show();
					}

					startActivity(new Intent(getApplicationContext(), MainActivity.class));

                    // Finishes after starting MainActivity, so back does not return to this
                    // profile page once the session has been cleared.
                    finish();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG)
						.show();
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
	public void run() {

	}

    @Override
    public void onClick(View v) {
        // Every case matches a view that onCreate registered with this listener. The logout row
        // goes through the confirmation dialog rather than straight to logOut.
        switch (v.getId()){
            case R.id.backid:
                finish();
                break;
            case R.id.changealipayid:
                startActivity(new Intent(getApplicationContext(),ChangePayActivity.class));
                break;
            case R.id.changerealnameid:
                startActivity(new Intent(getApplicationContext(),AppTrueManActivity.class));
                break;
            case R.id.logoutid:
                   onLogOut();
                break;
            case R.id.introduce_man_id:
                SharedPreferences share = this.getApplicationContext().
						getSharedPreferences("car", MODE_PRIVATE);
				String tel = share.getString("m_introduceManTel",
						"0");
				String m_string1 =
						getResources().getString(R.string.tuijianrendianhuashi);
				String m_string2 =
						getResources().getString(R.string.qingwuchongfutijiao);
				// "0", which is also the default before getMemberInfo has cached anything, means
				// no referrer is on record, so the edit screen opens. Any other value is shown in
				// a toast built as the first string, the number, a full-width comma, then the
				// second string.
				if(tel.equals("0"))
					startActivity(new Intent(this,
                           EditIntroduceManTelActivity.class));
				else{
					Toast.makeText(getApplicationContext(),
							 m_string1+
									 tel +"，"+
									 m_string2,
							Toast.LENGTH_LONG).show();
				}
                break;
            case R.id.settingsid:
                startActivity(new Intent(getApplicationContext(),
                        SettingsActivity.class));
                break;
            case R.id.suggest_id:
                startActivity(new Intent(getApplicationContext(),
                        SuggestionActivity.class));
                break;
            case R.id.complain_id:
                startActivity(new Intent(getApplicationContext(),
                        ComplainActivity.class));
                break;

        }
    }
}
