/*
 * Collects a driver application made of four image slots and four text fields, and sends it to a
 * server in two steps. Tapping a slot stores its letter under img_index in the "car" preferences
 * and offers camera or gallery. The picture returns through onActivityResult, sometimes after a
 * crop round trip, and is drawn scaled into that slot and uploaded. The server path that comes
 * back is saved as img_a_path through img_d_path. Submitting checks the text fields and posts them
 * with the member id and the four saved paths, so preferences carry the state between every step.
 */
package app.melledor.com.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.melledor.com.R;
import app.melledor.com.util.PhotoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppDriverActivity extends Activity implements Runnable,
		View.OnClickListener {

	/**
	 * Crop target for gallery images; case 3 of onActivityResult reads the cropped file back from
	 * this same path.
	 */
	private static final String IMAGE_FILE_LOCATION = Environment
			.getExternalStorageDirectory() + "/temp_app_dr.jpg";
	private Uri imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
	/**
	 * Local file that showImageBitmap decodes and upload sends; each result branch sets it before
	 * calling them.
	 */
	public String m_photoPath;
	private static final int CODE_GALLERY_REQUEST = 160;
	/**
	 * A camera result under 161 starts a crop that reports back under 162.
	 */
	private static final int CODE_CAMERA_REQUEST = 161;
	private static final int CODE_RESULT_REQUEST = 162;

	private Uri m_imageUri;
	private Uri m_cropImageUri;
	private File m_fileCropUri;
	private String m_id;
	private TextView m_subBtn;
	private ImageView m_cardATv;
	private ImageView m_cardBTv;
	private ImageView m_cardCTv;
	private ImageView m_cardDTv;

	private EditText m_nameTv;
	private EditText m_cardTv;
	private EditText m_carTv;
	private EditText m_carNumTv;

	// 拍照图片的路径，以当前时间命名
	private String photoPath;
	// 进度条
	public ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_driver);
		if (savedInstanceState != null) photoPath = savedInstanceState.getString("photoPath");

		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		String msg = getResources().getString(R.string.renzhengtijiaozhong);
		pd.setMessage(msg);
		String msg1 = getResources().getString(R.string.wenxintishi);
		pd.setTitle(msg1);

		SharedPreferences carsp = getSharedPreferences("car",
				Context.MODE_PRIVATE);
		m_id = carsp.getString("m_memberid", "0");

		m_subBtn = (TextView) findViewById(R.id.sub_btn_id);
		m_subBtn.setOnClickListener(this);
		m_cardATv = (ImageView) findViewById(R.id.card_a_id);
		m_cardBTv = (ImageView) findViewById(R.id.card_b_id);
		m_cardCTv = (ImageView) findViewById(R.id.card_c_id);
		m_cardDTv = (ImageView) findViewById(R.id.card_d_id);
		m_cardATv.setOnClickListener(this);
		m_cardBTv.setOnClickListener(this);
		m_cardCTv.setOnClickListener(this);
		m_cardDTv.setOnClickListener(this);

		m_nameTv = (EditText) findViewById(R.id.name_id);
		m_cardTv = (EditText) findViewById(R.id.num_id);
		m_carTv = (EditText) findViewById(R.id.car_id);
		m_carNumTv = (EditText) findViewById(R.id.car_num_id);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}
	// 上传图片
	private void upload(String img) {
		// Posts the file as a multipart body with action=addmemberimg in the query string.
		File file = new File(img);
		RequestParams params = new RequestParams("https://app.carfleet.example/");
		params.addQueryStringParameter("action", "addmemberimg");
		params.setMultipart(true);
		params.addBodyParameter("img", file,"multipart/form-data");
		// The slot letter is read once, when the upload starts, so the reply is stored for that
		// slot even if another card is tapped before the server answers.
		final String index = getSharedPreferences("car", Context.MODE_PRIVATE).getString("img_index", "");
		x.http().post(params,new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jso = new JSONObject(result);
					String status = jso.getString("status");
					// Only status "1" stores the path; any other status leaves the slot's saved
					// path unchanged and shows nothing.
					if(status.equals("1")){
						JSONObject data = jso.getJSONObject("data");
						// 缓存图片路径
						SharedPreferences sp = x.app().getSharedPreferences("car",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						// If img_index is empty or not a to d, nothing is written.
						if(index.equals("a")){
							editor.putString("img_a_path", data.getString("img"));
						}else if(index.equals("b")){
							editor.putString("img_b_path", data.getString("img"));
						}else if(index.equals("c")){
							editor.putString("img_c_path", data.getString("img"));
						}else if(index.equals("d")){
							editor.putString("img_d_path", data.getString("img"));
						}
						editor.commit();
					}
				}catch (Exception ex){
					Toast.makeText(getApplicationContext(), "upload：" + ex.getMessage(),
							Toast.LENGTH_LONG).show();
					ex.printStackTrace();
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

	private void subApplicedInfo(){
		RequestParams params = new RequestParams(
				"https://app.carfleet.example/");
		params.addQueryStringParameter("action", "appDriver");
		SharedPreferences carsp = getSharedPreferences("car",
				Context.MODE_PRIVATE);
		String memberId = carsp.getString("m_memberid","0");
		// Slots never uploaded default to "", so the request still carries all four path fields,
		// some of them empty.
		String a = carsp.getString("img_a_path", "");
		String b = carsp.getString("img_b_path", "");
		String c = carsp.getString("img_c_path", "");
		String d = carsp.getString("img_d_path", "");
		params.addBodyParameter("memberid", memberId);
		params.addBodyParameter("dr_name", m_nameTv.getText().toString());
		params.addBodyParameter("dr_card",m_cardTv.getText().toString());
		params.addBodyParameter("dr_car",m_carTv.getText().toString());
		params.addBodyParameter("dr_car_num",m_carNumTv.getText().toString());
		params.addBodyParameter("dr_a_path",a);
		params.addBodyParameter("dr_b_path",b);
		params.addBodyParameter("dr_c_path",c);
		params.addBodyParameter("dr_d_path",d);
		x.http().post(params,new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jso = new JSONObject(result);
					String status = jso.getString("status");
					// Any status other than "1" counts as failure; in both cases the screen is
					// reloaded below.
					if (status.equals("1")) {
						String msg1 = getResources().getString(R.string.shangchuanchenggongdaishenhe);
						Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_LONG).show();
					} else {
						String msg1 = getResources().getString(R.string.shangchuanshibai);
						Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_LONG).show();
					}
					// 刷新页面
					finish();
					// The new instance starts with empty fields and blank images, while the
					// img_*_path values remain in preferences.
					startActivity(new Intent(getApplicationContext(), AppDriverActivity.class));
				}catch (Exception ex){
					Toast.makeText(getApplicationContext(), "subApplicedInfo：" + ex.getMessage(),
							Toast.LENGTH_LONG).show();
					ex.printStackTrace();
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
	public void doSubmit(){
		// Only exact emptiness is rejected, so a field holding just spaces passes; the image slots
		// are not checked here.
		if(m_nameTv.getText().toString().equals("") || m_cardTv.getText().toString().equals("")
				|| m_carTv.getText().toString().equals("") || m_carNumTv.getText().toString().equals("")){
			try {
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				// 设置dialog的title
				dlg.setTitle(getResources().getString(R.string.wenxintishi));
				// 设置dailog的内容
				dlg.setMessage(getResources().getString(R.string.qingtianxiechezhuxinxi));
				// 为dialog设置取消按钮
				dlg.setNegativeButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				// 为dialog设置确定按钮
				dlg.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				// Not cancelable, so the positive button is the only way to close it.
				dlg.setCancelable(false);
				// 显示对话框
				dlg.show();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}else{
			subApplicedInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving img_index and photoZoomType as they
		// were.
		if (resultCode == RESULT_OK) {
			SharedPreferences sp = getSharedPreferences("car",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			switch (requestCode) {
				case CODE_CAMERA_REQUEST:  //拍照完成回调
					m_cropImageUri = Uri.fromFile(m_fileCropUri);
					// Passes the camera image and the crop target to PhotoUtils.cropImageUri,
					// whose result returns under CODE_RESULT_REQUEST.
					PhotoUtils.cropImageUri(this, m_imageUri, m_cropImageUri, 1, 1, 80, 70,
							CODE_RESULT_REQUEST);
					break;

				case 1:
					// photoPath is a plain file path from startCamera, so parsing it and taking
					// getPath returns the same path, e.g. ".../mycap/123.jpg".
					m_photoPath = Uri.parse(photoPath).getPath();
					setImageBitmap();
					// 结果类型
					editor.putString("photoZoomType", "1");
					editor.commit();
					break;

				case 2:
					// The gallery URI is cropped into imageUri and comes back under request code
					// 3.
					startPhotoZoom(data.getData());
					// 结果类型
					editor.putString("photoZoomType", "2");
					editor.commit();
					break;

				case 3:
					if(requestCode==3){
						String resultType = sp.getString("photoZoomType", "");
						// Reset to "0" before branching, so a later crop result can't reuse this
						// type; any value other than "1" or "2" shows and uploads nothing.
						editor.putString("photoZoomType", "0");
						editor.commit();
						// Matches IMAGE_FILE_LOCATION, where startPhotoZoom told the crop activity
						// to write its output.
						m_photoPath = Environment.getExternalStorageDirectory()+"/temp_app_dr.jpg";
						if(resultType.equals("1"))
						saveCameraImage(data); // 拍照剪切
						else if(resultType.equals("2"))
							setImageBitmap();  // 相册剪切
					}
					break;

				case CODE_RESULT_REQUEST:
				{
					// The crop result path is resolved from m_cropImageUri through PhotoUtils
					// before display and upload.
					m_photoPath = PhotoUtils.getPath(this, m_cropImageUri);
					PhotoUtils.getBitmapFromUri(m_cropImageUri, this);
					setImageBitmap();
					break;
				}
			}
		}
	}
	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");

		// With return-data false and EXTRA_OUTPUT set, the crop activity writes the image to
		// imageUri instead of returning it in the result extras.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 3);
	}
	public void startAlbum() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 2);
	}

	//把照片发送到相册
	public static void galleryAddPic(String photoPath,Context context) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(photoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}
	// 打开相机
	public void startCamera() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// 判断是否有可以拍照的应用
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			String storageDirectory = Environment.getExternalStorageDirectory()
					+ "/mycap/";
			File outFile = new File(storageDirectory);
			if (!outFile.exists()) {
				outFile.mkdirs();
			}
			// 照片名称
			String timeStamp = System.currentTimeMillis() + ".jpg";
			photoPath = storageDirectory + timeStamp;


			File photoFile = new File(photoPath);
			takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri;
			takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(this, "app.melledor.com.fileprovider", photoFile);
			} else {
				uri = Uri.fromFile(photoFile);
			}
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
			startActivityForResult(takePictureIntent, 1);
		}
		galleryAddPic(photoPath,this);
	}


	public void startGetImg(){
		try {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			// 设置dialog的title
			dlg.setTitle(getResources().getString(R.string.wenxintishi));
			// 设置dailog的内容
			dlg.setMessage(getResources().getString(R.string.qingxuanzehuoqutupianfangshi));
			// 为dialog设置拍照按钮
			dlg.setNegativeButton(getResources().getString(R.string.paizhaohuoqu), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						startCamera();
					} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
			// 为dialog设置相册按钮
			dlg.setPositiveButton(getResources().getString(R.string.xiangcehuoqu), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						startAlbum();
					} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
			dlg.setCancelable(false);
			// 显示对话框
			dlg.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		SharedPreferences carsp = getSharedPreferences("car",
				Context.MODE_PRIVATE);
		// The letter is committed synchronously before the dialog opens, because showImageBitmap
		// and upload read it later to pick the target view and preference key.
		SharedPreferences.Editor editor = carsp.edit();
		switch (v.getId()){
			case R.id.sub_btn_id:
				doSubmit();
				break;
			case R.id.card_a_id:
				editor.putString("img_index","a");
				editor.commit();
				startGetImg();
				break;
			case R.id.card_b_id:
				editor.putString("img_index","b");
				editor.commit();
				startGetImg();
				break;
			case R.id.card_c_id:
				editor.putString("img_index","c");
				editor.commit();
				startGetImg();
				break;
			case R.id.card_d_id:
				editor.putString("img_index","d");
				editor.commit();
				startGetImg();
				break;
		}
	}
	@Override
	public void run() {
	}

	//显示并上传图片
	private void setImageBitmap() {
		// Both steps use m_photoPath, so the caller must set it first.
		showImageBitmap();
		upload(m_photoPath);
	}

	//存储拍照后的图片到指定路径，然后显示并上传
	private void saveCameraImage(Intent data) {
		// Uses the bitmap in the "data" extra if the crop returned one; otherwise it decodes the
		// file already at m_photoPath.
		Bundle bundle = data.getExtras();
		Bitmap bitmap = null;
		if (bundle != null) {
			bitmap = bundle.getParcelable("data");
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(m_photoPath);
		}
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(m_photoPath);
			// Rewrites m_photoPath as a JPEG at quality 100, so the file that is shown and
			// uploaded matches this bitmap.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		showImageBitmap();
		upload(m_photoPath);
	}

	//显示图片
	private void showImageBitmap() {
		SharedPreferences sp = getSharedPreferences("car",
				Context.MODE_PRIVATE);
		// Fallback size, used when img_index is not a to d.
		int width = 200;
		int height = 100;
		String index = sp.getString("img_index", "");
		if(index.equals("a")){
			width = m_cardATv.getWidth();
			height = m_cardATv.getHeight();
		}else if(index.equals("b")){
			width = m_cardBTv.getWidth();
			height = m_cardBTv.getHeight();
		}else if(index.equals("c")){
			width = m_cardCTv.getWidth();
			height = m_cardCTv.getHeight();
		}else if(index.equals("d")){
			width = m_cardDTv.getWidth();
			height = m_cardDTv.getHeight();
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		//设置成了true,不占用内存，只获取bitmap宽高
		opts.inJustDecodeBounds = true;
		// Bounds-only decode returns no bitmap and just fills outWidth and outHeight; an
		// unreadable file gives -1 for both, which leads to inSampleSize 1.
		BitmapFactory.decodeFile(m_photoPath, opts);
		int srcWidth = opts.outWidth; //获取图片的原始宽度
		int srcHeight = opts.outHeight; //获取图片原始高度

//根据控件大小和图片大小计算出缩放比例
		if (srcWidth > width || srcHeight > height) {
			// Takes the smaller of the two ratios so the image stays at least the view's size on
			// one side. Example: a 3000x4000 image in a 400x300 view gives round(7.5)=8 and
			// round(13.3)=13, so 8.
			opts.inSampleSize = Math.min(Math.round((float) srcWidth / width),
					Math.round((float) srcHeight / height));
		} else {
			opts.inSampleSize = 1;
		}
		//这里一定要将其设置回false，因为之前我们将其设置成了true
		opts.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(m_photoPath, opts);
		// If no slot letter matches, the decoded bitmap is not attached to any view.
		if(index.equals("a")){
			ImageView iv = (ImageView) findViewById(R.id.card_a_id);
			iv.setImageBitmap(bm);
		}else if(index.equals("b")){
			ImageView iv = (ImageView) findViewById(R.id.card_b_id);
			iv.setImageBitmap(bm);
		}else if(index.equals("c")){
			ImageView iv = (ImageView) findViewById(R.id.card_c_id);
			iv.setImageBitmap(bm);
		}else if(index.equals("d")){
			ImageView iv = (ImageView) findViewById(R.id.card_d_id);
			iv.setImageBitmap(bm);
		}
	}
}
