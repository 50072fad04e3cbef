/*
 * Collects a member's name, card number and two photos, one per card slot, and sends them to the
 * server as one verification request. Tapping a slot stores "a" or "b" under "img_index" in the
 * "car" preferences and offers camera or album. onActivityResult then takes the chosen picture,
 * cropping it where the branch asks for that, into showImageBitmap and upload. upload stores the
 * path the server returns as "img_a_path" or "img_b_path". doSubmit sends the request only once
 * both of those paths and both text fields are filled. The "car" preferences are the shared state
 * that links these steps across separate activity results.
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

public class AppTrueManActivity extends Activity implements View.OnClickListener {

    private ImageView m_cardATv;
    private ImageView m_cardBTv;
    private EditText m_nameTv;
    private EditText m_cardTv;
    private TextView m_subBtn;
    public ProgressDialog pd;
    private String m_id;
    /**
     * Absolute path of the file the camera writes to. startCamera sets it, and onSaveInstanceState
     * keeps it so that a request-code-1 result can still find the file if the activity was
     * recreated while the camera ran.
     */
    private String photoPath;
    /**
     * Crop output target handed to the crop screen by startPhotoZoom. It points at the same temp
     * file that the request-code-3 branch later reads through m_photoPath.
     */
    private Uri imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
    /**
     * Path of the picture that is shown and uploaded next. Each result branch sets it before
     * calling setImageBitmap or saveCameraImage.
     */
    public String m_photoPath;
    /**
     * 0xa0, 0xa1 and 0xa2 are 160, 161 and 162, so these codes cannot clash with the plain codes
     * 1, 2 and 3 used for camera, album and crop.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    private Uri m_imageUri;
    private Uri m_cropImageUri;
    private File m_fileCropUri;

    /**
     * Temp file that receives cropped pictures. The crop branch of onActivityResult builds this
     * same path again when the crop returns.
     */
    private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/temp_app_true_man.jpg";//temp file

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_true_man);
        // Only a recreated instance has saved state. On a fresh start photoPath stays null until
        // startCamera sets it.
        if (savedInstanceState != null) photoPath = savedInstanceState.getString("photoPath");

        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        String qingshaohou=getResources().getString(R.string.renzhengtijiaozhong);

        pd.setMessage(qingshaohou);

        String wenxintishi=getResources().getString(R.string.wenxintishi);

        pd.setTitle(wenxintishi);

        SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
        // Defaults to "0" when no member is stored. subApplicedInfo reads this key again itself
        // rather than using m_id.
        m_id = sp.getString("m_memberid", "0");

        m_cardATv = (ImageView)findViewById(R.id.card_a_id);
        m_cardBTv = (ImageView)findViewById(R.id.card_b_id);

        m_cardATv.setOnClickListener(this);
        m_cardBTv.setOnClickListener(this);

        m_nameTv = (EditText) findViewById(R.id.name_id);
        m_cardTv = (EditText) findViewById(R.id.num_id);

        m_subBtn = (TextView) findViewById(R.id.sub_btn_id);
        m_subBtn.setOnClickListener(this);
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

    /**
     * Posts the file as the multipart field "img" with action "addmemberimg". The slot is read
     * from "img_index" before the request starts and captured in imgIndex. The reply is therefore
     * filed under the slot that was active at send time, even if the user taps the other slot
     * while the upload runs.
     */
    private void upload(String path) {
        File file = new File(path);
        RequestParams params = new RequestParams("https://api.example/");
        params.addQueryStringParameter("action", "addmemberimg");
        params.setMultipart(true);
        params.addBodyParameter("img", file, "multipart/form-data");
        final String imgIndex = getSharedPreferences("car", MODE_PRIVATE).getString("img_index", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {

                    JSONObject jobj = new JSONObject(s);
                    String status = jobj.getString("status");
                    // Any status other than "1" is dropped without a message, so the slot keeps
                    // whatever path it had stored before.
                    if (status.equals("1")) {
                        JSONObject dataobj = jobj.getJSONObject("data");
                        // x.app() supplies the context inside the callback. It opens the same
                        // "car" file, so doSubmit sees the new path at once.
                        SharedPreferences sp2 = x.app().getSharedPreferences("car", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp2.edit();

                        // For example, img_index "b" writes data.img to "img_b_path". An empty or
                        // unknown index stores nothing.
                        if (imgIndex.equals("a")) {
                            editor.putString("img_a_path", dataobj.getString("img"));
                        } else if (imgIndex.equals("b")) {
                            editor.putString("img_b_path", dataobj.getString("img"));
                        }
                        editor.commit();
                    }
                } catch (Exception e) {
                    // A non-JSON body or a missing "status", "data" or "img" key lands here and is
                    // shown as a toast prefixed with "upload".
                    Toast.makeText(getApplicationContext(), "upload" + e.getMessage(), Toast.LENGTH_LONG).show();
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

    /**
     * Sends the verification request with action "appTrueMan". It carries the member id, both text
     * fields and the two server image paths that upload stored in preferences.
     */
    private void subApplicedInfo() {
        RequestParams params = new RequestParams("https://api.example/");
        params.addQueryStringParameter("action", "appTrueMan");

        SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
        String id = sp.getString("m_memberid", "0");
        String imgapath = sp.getString("img_a_path", "");
        String imgbpath = sp.getString("img_b_path", "");
        params.addBodyParameter("memberid", id);
        params.addBodyParameter("dr_name", m_nameTv.getText().toString() + "");
        params.addBodyParameter("dr_card", m_cardTv.getText().toString() + "");
        params.addBodyParameter("dr_a_path", imgapath + "");
        params.addBodyParameter("dr_b_path", imgbpath + "");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {

                    JSONObject jobj = new JSONObject(s);
                    String status = jobj.getString("status");
                    if (status.equals("1")) {
                        String shangchuanchenggongdaishenhe=getResources().getString(R.string.shangchuanchenggongdaishenhe);

                        Toast.makeText(getApplicationContext(), shangchuanchenggongdaishenhe, Toast.LENGTH_LONG).show();
                    } else {
                        String shangchuanshibai=getResources().getString(R.string.shangchuanshibai);

                        Toast.makeText(getApplicationContext(), shangchuanshibai, Toast.LENGTH_LONG).show();
                    }

                    // A success status and a failure status both close this screen and open
                    // AppDriverManActivity. Only a parse error, network error or cancellation
                    // keeps the user here.
                    AppTrueManActivity.this.finish();
                    startActivity(new Intent(getApplicationContext(), AppDriverManActivity.class));

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "subApplicedInfo" + e.getMessage(), Toast.LENGTH_LONG).show();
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

    /**
     * Checks before sending: name and card number must be non-empty, and both slots must already
     * hold a server path from upload, not just a locally shown picture. For example, if photo A is
     * uploaded but B's upload has not answered, img_b_path is still "" and the dialog appears
     * instead.
     */
    public void doSubmit() {

        SharedPreferences sp2 = getSharedPreferences("car", MODE_PRIVATE);
        String imgapath = sp2.getString("img_a_path", "");
        String imgbpath = sp2.getString("img_b_path", "");

        if (m_nameTv.getText().toString().equals("") || m_cardTv.getText().toString().equals("") || imgapath.equals("") || imgbpath.equals("")) {
            try {
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.wenxintishi))
                        .setMessage(getResources().getString(R.string.qingtianxieshimingxinxi))
                        .setNegativeButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setCancelable(false).show();

            } catch (Throwable e) {
                e.printStackTrace();
            }


        } else {
            subApplicedInfo();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so preferences and the shown images
        // keep their previous values.
        if (resultCode == RESULT_OK) {
            SharedPreferences sharedPreferences = getSharedPreferences("car", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            switch (requestCode) {
                case 1:
                    // Camera result: photoPath names the file the camera wrote, so it is shown and
                    // uploaded directly. photoZoomType "1" records that the source was the camera.
                    Uri uri = Uri.parse(photoPath);
                    m_photoPath = uri.getPath();
                    setImageBitmap();
                    editor.putString("photoZoomType", "1");
                    editor.commit();
                    break;
                case 2:
                    //读取相册缩放图片 set AND show;
                    startPhotoZoom(data.getData());
                    editor.putString("photoZoomType", "2");
                    editor.commit();
                    break;
                case 3:
                    //切图返回
                    String photoZoomType = sharedPreferences.getString("photoZoomType", "");
                    editor.putString("photoZoomType", "0");
                    editor.commit();
                    // The crop screen was told to write to imageUri, and this is the same temp
                    // path.
                    this.m_photoPath = Environment.getExternalStorageDirectory() + "/temp_app_true_man.jpg";

                    if (photoZoomType.equals("1")) {
                        // Type "1" goes through saveCameraImage, which rewrites the file from the
                        // returned picture data before showing and uploading it.
                        saveCameraImage(data);
                    } else if (photoZoomType.equals("2")) {
                        //读取相册缩放图片
                        setImageBitmap();
                    }
                    break;
                case CODE_CAMERA_REQUEST: {

                    m_cropImageUri = Uri.fromFile(m_fileCropUri);
                    // Hands the captured picture and the crop target to PhotoUtils together with
                    // CODE_RESULT_REQUEST, so the cropped picture comes back in the next case.
                    PhotoUtils.cropImageUri(this, m_imageUri, m_cropImageUri, 1, 1, 80, 70,
                            CODE_RESULT_REQUEST);

                }
                break;


                case CODE_RESULT_REQUEST: {

                    // Turns the crop Uri into a file path, because showImageBitmap and upload both
                    // work from m_photoPath.
                    m_photoPath = PhotoUtils.getPath(this, m_cropImageUri);

                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(m_cropImageUri,this);

                    setImageBitmap();
                }
                break;
            }

        }
    }

    /**
     * Asks the system crop activity to write its result to imageUri instead of returning bitmap
     * data, and to answer with request code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");//设置要缩放的图片
        intent.putExtra("crop", "true");// 允许裁剪
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 返回格式
        intent.putExtra("noFaceDetection", true); //no face detection
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 3);
    }

    public void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 sends the picked image Uri to the album branch of onActivityResult.
        startActivityForResult(intent, 2);
    }

    /**
     * Broadcasts a media scan request for the given file so the system media index picks it up.
     */
    public static void galleryAddPic(String picMainPath, Context activity) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(picMainPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);
    }

    public void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing is launched when no app can take pictures, but the media scan below still runs.
        if (intent.resolveActivity(getPackageManager()) != null) {
                String photoDir = Environment.getExternalStorageDirectory() + "/mycap/";
                File file2 = new File(photoDir);

                if (!file2.exists()) {
                    file2.mkdirs();
                }
                // The millisecond timestamp gives each capture its own file name, so repeated
                // captures do not overwrite one another.
                photoPath = photoDir + System.currentTimeMillis() + ".jpg";
                File file = new File(photoPath);
                  intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Uri uri;

                // From Android N on, file Uris cannot be passed to other apps, so a FileProvider
                // content Uri is used together with the read grant added above. Older versions
                // take a plain file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, "app.melledor.com.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }


                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Request code 1 sends the result to the camera branch, which finds the file
                // through photoPath.
                startActivityForResult(intent, 1);
        }

        galleryAddPic(photoPath, this);
    }

    /**
     * The negative button opens the camera and the positive button opens the album. Since the
     * dialog is not cancelable, back and outside taps do not close it.
     */
    public void startGetImg() {
        try {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.wenxintishi))
                    .setMessage(getResources().getString(R.string.qingtianxiechezhuxinxi))
                    .setNegativeButton(getResources().getString(R.string.paizhaohuoqu), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                startCamera();

                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setPositiveButton(getResources().getString(R.string.xiangcehuoqu), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                startAlbum();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setCancelable(false).show();

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * The chosen slot is committed to preferences before the picker starts. The picture only
     * arrives later in onActivityResult, and showImageBitmap and upload read the slot from there.
     */
    public void onClick(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences("car", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (view.getId()) {
            case R.id.card_a_id:
                editor.putString("img_index", "a");
                editor.commit();
                startGetImg();
                break;
            case R.id.card_b_id:
                editor.putString("img_index", "b");
                editor.commit();
                startGetImg();
                break;
            case R.id.sub_btn_id:

                doSubmit();

                break;
            default:
        }
    }





    /*
     * 显示并上传图片
     */
    private void setImageBitmap() {

        showImageBitmap();
        upload(m_photoPath);

    }

    /*
     * 保存相机返回的图片
     * @param data相机传回的数据
     */
    private void saveCameraImage(Intent data) {
        // Uses the bitmap from the "data" extra when there is one, and otherwise decodes the file
        // at m_photoPath. It then writes the picture back to m_photoPath as a JPEG at quality 100.
        Bundle extras = data.getExtras();
        Bitmap bitmap = null;
        if (extras != null) {
            bitmap = extras.getParcelable("data");
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(m_photoPath);
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(m_photoPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 显示图片 上传到服务器
        showImageBitmap();
        upload(m_photoPath);
    }

    /*
     * 显示图片
     */
    private void showImageBitmap() {
        SharedPreferences sharedPreferences = getSharedPreferences("car", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String imgIndex = sharedPreferences.getString("img_index", "");

        // The 200 by 100 defaults apply only when img_index is neither "a" nor "b". Otherwise the
        // target view's current size is used.
        int w = 200;                            // 控件宽度
        int h = 100;                     // 控件高度

        if (imgIndex.equals("a")) {
            w = m_cardATv.getWidth();                            // 控件宽度
            h = m_cardATv.getHeight();
        } else if (imgIndex.equals("b")) {
            w = m_cardBTv.getWidth();                            // 控件宽度
            h = m_cardBTv.getHeight();
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, which gives
        // the size needed to choose the sample factor.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(m_photoPath, opts); // 此时返回bm为空
        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;

        int scale = 1;
        if (imgWidth > w || imgHeight > h) {
            // Taking the smaller of the two rounded ratios keeps the decoded image at least about
            // the view's size in both directions. Example: a 4000 by 3000 photo in a 400 by 200
            // view gives round(10.0)=10 and round(15.0)=15, so scale is 10. BitmapFactory then
            // rounds that down to the power of two 8, giving a 500 by 375 bitmap.
            scale = Math.min(Math.round((float) imgWidth / w), Math.round((float) imgHeight / h));
        }
        opts.inJustDecodeBounds = false; // 设为 false
        opts.inSampleSize = scale;

        Bitmap bm = BitmapFactory.decodeFile(m_photoPath, opts);

        // The bitmap goes to the slot named by img_index. With any other index it is decoded but
        // not shown.
        if (imgIndex.equals("a")) {
            ImageView img = (ImageView) findViewById(R.id.card_a_id);
            img.setImageBitmap(bm);
        } else if (imgIndex.equals("b")) {
            ImageView img = (ImageView) findViewById(R.id.card_b_id);
            img.setImageBitmap(bm);
        }
    }

}
