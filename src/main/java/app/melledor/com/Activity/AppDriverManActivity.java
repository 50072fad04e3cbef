/*
 * Collects a driver application: four photos in slots a to d, plus name, card number, car and
 * car-number text, which are then posted to the server. Tapping a slot stores its letter as
 * img_index in the "car" preferences and offers camera or album. The picked image returns through
 * onActivityResult, is shown downscaled in that slot by showImageBitmap and uploaded by upload,
 * and the path the server returns is saved as img_<letter>_path. The submit button checks two
 * fields and sends the text plus the four saved paths in one request. The slot letter and paths
 * live in preferences, so the letter must be committed before an image flow starts.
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

public class AppDriverManActivity extends Activity implements View.OnClickListener{
    /**
     * The four photo slots, keyed a, b, c and d in that order by onClick, showImageBitmap and
     * upload.
     */
    private ImageView m_cardATv,m_cardBTv,m_cardCTv,m_cardDTv;
    /**
     * Path of the image being shown and uploaded; onActivityResult sets it before calling
     * setImageBitmap or saveCameraImage.
     */
    public String m_photoPath;
    //拍照
    private Uri m_imageUri;
    /**
     * Request codes for the PhotoUtils crop flow; they differ from the codes 1, 2 and 3 used by
     * startCamera, startAlbum and startPhotoZoom, so onActivityResult can route each result to its
     * own branch.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    private File m_fileCropUri;
    private Uri m_cropImageUri;
    private String m_id;
    private EditText m_nameTv,m_cardTv,m_carTv,m_carNumTv;
    private TextView m_subBtn;
    public ProgressDialog pd;
    /**
     * Camera output path chosen by startCamera; it is kept in the instance state because the
     * activity may be recreated while the camera app is in front, and case 1 of onActivityResult
     * needs it.
     */
    private String photoPath;
    /**
     * Crop destination passed by startPhotoZoom; case 3 of onActivityResult rebuilds the same path
     * from the external storage directory to read the cropped result.
     */
    private Uri imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
    private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/temp_app_dr_man.jpg";//temp file

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_driver_man);
        // Restores the camera path written by onSaveInstanceState, so a result that arrives after
        // recreation still finds the file.
        if (savedInstanceState != null) photoPath = savedInstanceState.getString("photoPath");
        pd = new ProgressDialog(AppDriverManActivity.this);
        pd.setCanceledOnTouchOutside(false);
        String qingshaoho = getResources().getString(R.string.renzhengtijiaozhong);
        pd.setMessage(qingshaoho);
        String wenxintishi = getResources().getString(R.string.wenxintishi);
        pd.setTitle(wenxintishi);
        SharedPreferences sp = getSharedPreferences("car", Context.MODE_PRIVATE);
        // The member id defaults to "0" when none is stored.
        m_id = sp.getString("m_memberid", "0");
        m_cardATv = (ImageView) findViewById(R.id.card_a_id);
        m_cardBTv = (ImageView) findViewById(R.id.card_b_id);
        m_cardCTv = (ImageView) findViewById(R.id.card_c_id);
        m_cardDTv = (ImageView) findViewById(R.id.card_d_id);

        // All four slots share this activity as their listener; onClick tells them apart by view
        // id.
        m_cardATv.setOnClickListener(this);
        m_cardBTv.setOnClickListener(this);
        m_cardCTv.setOnClickListener(this);
        m_cardDTv.setOnClickListener(this);

        m_nameTv = (EditText) findViewById(R.id.name_id);
        m_cardTv = (EditText) findViewById(R.id.num_id);
        m_carTv = (EditText) findViewById(R.id.car_id);
        m_carNumTv = (EditText) findViewById(R.id.car_num_id);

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
     * Posts the file as the multipart field img with action addmemberimg. The slot letter is read
     * before the request starts, so the returned path is filed under the slot that was active when
     * the upload began, even if another slot is tapped meanwhile.
     */
    private void upload(String path) {
        File file = new File(path);
        RequestParams params = new RequestParams("https://app.example/");
        params.addQueryStringParameter("action", "addmemberimg");
        params.setMultipart(true);
        params.addBodyParameter("img", file, "multipart/form-data");
        final String img_index = getSharedPreferences("car", Context.MODE_PRIVATE).getString("img_index","");
        x.http().post(params, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                try{
                    JSONObject jsonObject1 = new JSONObject(result);
                    String status = jsonObject1.getString("status");
                    // Only status "1" saves anything; any other status is ignored, and a missing
                    // key or a non-JSON body falls into the catch and shows a toast.
                    if (status.equals("1")){
                        JSONObject jsonObject = jsonObject1.getJSONObject("data");
                        SharedPreferences sp = x.app().getSharedPreferences("car", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        // An index outside a to d stores nothing, but commit still runs with no
                        // changes.
                        if (img_index.equals("a")){
                            edit.putString("img_a_path",jsonObject.getString("img"));
                        }else if (img_index.equals("b")){
                            edit.putString("img_b_path",jsonObject.getString("img"));
                        }else if (img_index.equals("c")){
                            edit.putString("img_c_path",jsonObject.getString("img"));
                        }else if (img_index.equals("d")){
                            edit.putString("img_d_path",jsonObject.getString("img"));
                        }
                        // commit writes synchronously, so subApplicedInfo sees the new path as
                        // soon as this returns.
                        edit.commit();
                    }
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), "upload异常："+e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Sends the form with action appDriverMan: the member id, the four text fields and the four
     * server image paths saved by upload. A slot that was never uploaded sends an empty string.
     */
    private void subApplicedInfo(){
        String url = "https://app.example/";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("action","appDriverMan");
        SharedPreferences sp = getSharedPreferences("car", Context.MODE_PRIVATE);
        // Re-reads the member id rather than using the field; both come from the same key with the
        // same "0" default.
        String m_id = sp.getString("m_memberid","0");

        String img_a_path = sp.getString("img_a_path","");
        String img_b_path = sp.getString("img_b_path","");
        String img_c_path = sp.getString("img_c_path","");
        String img_d_path = sp.getString("img_d_path","");

        params.addBodyParameter("memberid",m_id);
        params.addBodyParameter("dr_name",m_nameTv.getText().toString());
        params.addBodyParameter("dr_card",m_cardTv.getText().toString());
        params.addBodyParameter("dr_car",m_carTv.getText().toString());
        params.addBodyParameter("dr_car_num",m_carNumTv.getText().toString());
        params.addBodyParameter("dr_a_path",img_a_path);
        params.addBodyParameter("dr_b_path",img_b_path);
        params.addBodyParameter("dr_c_path",img_c_path);
        params.addBodyParameter("dr_d_path",img_d_path);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")){
                        String shangchuanchenggongdaishenhe = getResources().getString(R.string.shangchuanchenggongdaishenhe);
                        Toast.makeText(getApplicationContext(),shangchuanchenggongdaishenhe, Toast.LENGTH_LONG).show();
                    }else {
                        String shangchuanshibai = getResources().getString(R.string.shangchuanshibai);
                        Toast.makeText(getApplicationContext(),shangchuanshibai, Toast.LENGTH_LONG).show();
                    }
                    // Either outcome closes this screen and starts a fresh copy, which clears the
                    // text fields and slot previews; the saved image paths stay in preferences.
                    finish();
                    startActivity(new Intent(getApplicationContext(),AppDriverManActivity.class));
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), "subApplicedInfo"+e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Requires only name and card number to be non-empty; the car fields are not checked. If
     * either is empty, a notice is shown and nothing is sent.
     */
    public void doSubmit() {
        if (m_nameTv.getText().toString().equals("") || m_cardTv.getText().toString().equals("")) {
            try {
                AlertDialog.Builder dialog = new AlertDialog.Builder(AppDriverManActivity.this);
                String wenxintishi = getResources().getString(R.string.wenxintishi);
                dialog.setTitle(wenxintishi);
                String qingtianxiedaijiaxinxi = getResources().getString(R.string.qingtianxiedaijiaxinxi);
                dialog.setMessage(qingtianxiedaijiaxinxi);
                String queding = getResources().getString(R.string.queding);
                // Both button handlers are empty, so pressing either one only closes the dialog.
                dialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.setPositiveButton(queding, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // Back and outside touches do not dismiss it; a button must be pressed.
                dialog.setCancelable(false);
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            subApplicedInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, leaving the slot and the preferences unchanged.
        if (resultCode == RESULT_OK){
            SharedPreferences sp = getSharedPreferences("car", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            switch (requestCode) {
                case 1:
                    // Camera result: the camera app wrote to photoPath, and a plain path has no
                    // scheme, so parsing it and calling getPath returns it unchanged.
                    m_photoPath = Uri.parse(photoPath).getPath();
                    setImageBitmap();
                    edit.putString("photoZoomType","1");
                    edit.commit();
                    break;
                case 2:
                    // Album result: the picked content URI goes to the crop screen, which answers
                    // with request code 3; the "2" written next tells case 3 where the image came
                    // from.
                    startPhotoZoom(data.getData());
                    edit.putString("photoZoomType","2");
                    edit.commit();
                    break;
                case 3:
                    if (requestCode == 3) {
                        // "1" = came from the camera, "2" = came from the album
                        String photoZoomType = sp.getString("photoZoomType", "");
                        // The type is reset to "0" before it is used, so a later crop result with
                        // no fresh marker takes neither branch.
                        edit.putString("photoZoomType", "0");
                        edit.commit();
                        // The crop wrote into the temp file named by imageUri, so the path is
                        // rebuilt from the same external-storage file name.
                        m_photoPath = Environment.getExternalStorageDirectory() + "/" +"temp_app_dr_man.jpg";
                        // Camera-marked images go through saveCameraImage, which rewrites the file
                        // as JPEG before showing and uploading it; album images are shown and
                        // uploaded as cropped.
                        if (photoZoomType.equals("1")) {
                            saveCameraImage(data);
                        } else if (photoZoomType.equals("2")) {
                            setImageBitmap();
                        }
                    }
                    break;
                case CODE_CAMERA_REQUEST:
                    m_cropImageUri = Uri.fromFile(m_fileCropUri);
                    // Hands the camera image URI and m_cropImageUri to PhotoUtils, asking for the
                    // result under CODE_RESULT_REQUEST.
                    PhotoUtils.cropImageUri(this, m_imageUri, m_cropImageUri, 1, 1, 80, 70, CODE_RESULT_REQUEST);
                    break;
                case CODE_RESULT_REQUEST:
                    // Resolves the crop output URI to a file path for the preview and the upload.
                    m_photoPath = PhotoUtils.getPath(AppDriverManActivity.this, m_cropImageUri);
                    PhotoUtils.getBitmapFromUri(m_cropImageUri, AppDriverManActivity.this);
                    setImageBitmap();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the system crop screen on the given image. Because return-data is false, it writes a
     * JPEG to the temp file instead of returning the bitmap in the intent, and the result comes
     * back with request code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 3);
    }

    public void startAlbum() {
        // Opens a picker over external images; the chosen item arrives with request code 2.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Asks the media scanner to index the file so that it appears in the gallery.
     */
    public static void galleryAddPic(String photoUrl, Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoUrl);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }



    /**
     * Starts the camera writing to a new file under mycap on external storage, named by the
     * current time in milliseconds; the folder is created if missing. From Android N on, passing a
     * file URI to another app throws, so the URI comes from the app's FileProvider authority,
     * while older versions get a plain file URI. If no app handles the capture intent, no capture
     * starts.
     */
    public void startCamera() {
        Intent cap = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(cap.resolveActivity(getPackageManager())!=null) {
            File saveDir = new File(Environment.getExternalStorageDirectory() + "/mycap/");
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            photoPath = Environment.getExternalStorageDirectory() + "/mycap/" + System.currentTimeMillis() + ".jpg";
            File saveFile = new File(photoPath);
            cap.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            cap.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this, "app.melledor.com.fileprovider", saveFile);
            } else {
                imageUri = Uri.fromFile(saveFile);
            }
            cap.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cap, 1);
        }
        galleryAddPic(photoPath,this);
    }

    /**
     * Lets the user pick the image source: the negative button opens the camera and the positive
     * one the album. A failure in either start only prints a stack trace.
     */
    public void startGetImg(){
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(AppDriverManActivity.this);
            String wenxintishi = getResources().getString(R.string.wenxintishi);
            dialog.setTitle(wenxintishi);
            String qingtianxiechezhuxinxi = getResources().getString(R.string.qingtianxiechezhuxinxi);
            dialog.setMessage(qingtianxiechezhuxinxi);
            String zhaopian = getResources().getString(R.string.paizhaohuoqu);
            dialog.setNegativeButton(zhaopian, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        startCamera();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            String xiangce = getResources().getString(R.string.xiangcehuoqu);
            dialog.setPositiveButton(xiangce, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        startAlbum();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        SharedPreferences sp = getSharedPreferences("car", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        switch (v.getId()) {
            case R.id.card_a_id:
                edit.putString("img_index","a");
                edit.commit();
                startGetImg();
                break;

            case R.id.card_b_id:
                edit.putString("img_index","b");
                edit.commit();
                startGetImg();
                break;

            case R.id.card_c_id:
                edit.putString("img_index","c");
                edit.commit();
                startGetImg();
                break;

            case R.id.card_d_id:
                edit.putString("img_index","d");
                edit.commit();
                startGetImg();
                break;

            case R.id.sub_btn_id:
                doSubmit();
                break;
            default:
                break;
        }
    }
    /**
     * Shows the image at m_photoPath in the current slot, then uploads that same file.
     */
    private void setImageBitmap() {
        showImageBitmap();
        upload(m_photoPath);
    }

    /**
     * Uses the bitmap in the "data" extra when the result carries one, otherwise decodes the file
     * at m_photoPath. The bitmap is written back to the same path as a JPEG at quality 100, then
     * shown and uploaded.
     */
    private void saveCameraImage(Intent data) {
        Bitmap bitmapTmp = null;
        Bundle extras = data.getExtras();
        if (extras != null)
            bitmapTmp = extras.getParcelable("data");

        if (bitmapTmp == null) {
            bitmapTmp = BitmapFactory.decodeFile(m_photoPath);
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(m_photoPath);
            bitmapTmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // flush and close run only if the stream opened; a failed open leaves the file as it
            // was.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        showImageBitmap();
        upload(m_photoPath);
    }

    /**
     * Decodes m_photoPath at a size near the tapped slot and places it in that slot; an index
     * outside a to d keeps the 200 by 100 default and sets no view.
     */
    private void showImageBitmap() {
        SharedPreferences sp = getSharedPreferences("car", Context.MODE_PRIVATE);

        int w = 200,h=100;
        String img_index = sp.getString("img_index","");
        if (img_index.equals("a")){
            w = m_cardATv.getWidth();
            h = m_cardATv.getHeight();
        }else if (img_index.equals("b")){
            w = m_cardBTv.getWidth();
            h = m_cardBTv.getHeight();
        }else if (img_index.equals("c")){
            w = m_cardCTv.getWidth();
            h = m_cardCTv.getHeight();
        }else if (img_index.equals("d")){
            w = m_cardDTv.getWidth();
            h = m_cardDTv.getHeight();
        }

        // read only the bounds first to pick a sample size that fits the target view
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(m_photoPath, opts);

        int width = opts.outWidth;
        int height = opts.outHeight;

        int scaleWidth = 0;
        int scaleHeight = 0;

        int be = 1;
        // Example: a 4000x3000 photo for a 400x200 slot gives factors 10 and 15, and the smaller,
        // 10, is kept, so the result (about 400x300) still covers the slot on both sides. If both
        // sides already fit, be stays 1 and the image loads at full size. The decoder may round
        // the factor down to a power of two.
        if (width > w || height > h) {
            scaleWidth = Math.round((float) width / w);
            scaleHeight = Math.round((float) height / h);
            be = Math.min(scaleWidth, scaleHeight);
        }

        opts.inSampleSize = be;
        opts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(m_photoPath, opts);
        if (img_index.equals("a")){
            ImageView a_image = (ImageView) findViewById(R.id.card_a_id);
            a_image.setImageBitmap(bmp);
        }else if (img_index.equals("b")){
            ImageView b_image = (ImageView) findViewById(R.id.card_b_id);
            b_image.setImageBitmap(bmp);
        }else if (img_index.equals("c")){
            ImageView c_image = (ImageView) findViewById(R.id.card_c_id);
            c_image.setImageBitmap(bmp);
        }else if (img_index.equals("d")){
            ImageView d_image = (ImageView) findViewById(R.id.card_d_id);
            d_image.setImageBitmap(bmp);
        }
    }

}
