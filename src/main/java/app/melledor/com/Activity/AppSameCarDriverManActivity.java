/*
 * Lets a member enter four text fields and attach one image to each of four slots, a to d, then
 * post everything in one request. Tapping a slot saves its letter under "img_index" in the "car"
 * preferences and opens a camera-or-gallery dialog. The picked image comes back through
 * onActivityResult, sometimes after a crop step, and is then shown scaled in that slot and
 * uploaded. Each successful upload stores the returned server path under a per-slot preference
 * key, and submission reads those keys back with the text fields. The "car" preferences carry the
 * state that links clicks, activity results and network callbacks: the slot letter, the crop
 * source type and the uploaded paths.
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

public class AppSameCarDriverManActivity extends Activity implements View.OnClickListener{

    /**
     * Holds this activity as the Context passed to PhotoUtils in the CODE_CAMERA_REQUEST and
     * CODE_RESULT_REQUEST branches.
     */
    private Activity activity;

    /**
     * Built from m_fileCropUri when a CODE_CAMERA_REQUEST result arrives, then read again when the
     * crop returns as CODE_RESULT_REQUEST.
     */
    private Uri m_cropImageUri; //The Uri to store the big bitmap
    private File m_fileCropUri;
    private Uri m_imageUri;
    /**
     * Local file path of the image to be shown and uploaded next; each result branch sets it
     * before setImageBitmap or saveCameraImage reads it.
     */
    public String  m_photoPath;
    /**
     * Request codes for the PhotoUtils camera-and-crop flow; the other flow uses the literal codes
     * 1 (camera), 2 (gallery) and 3 (crop).
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    /**
     * Target file of the last camera launch. It is restored in onCreate because the activity can
     * be recreated while the camera app is in front.
     */
    private String photoPath;
    /**
     * Fixed crop output file. Case 3 in onActivityResult rebuilds this same path literally, so the
     * two strings must stay equal.
     */
    private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory()+"/temp_app_same_car.jpg";    //temp file
    /**
     * Passed as EXTRA_OUTPUT to the crop intent, so the cropped image lands in the fixed temp
     * file.
     */
    private Uri imageUri=Uri.fromFile(new File(AppSameCarDriverManActivity.IMAGE_FILE_LOCATION));//The Uri to store the big bitmap

    /**
     * The four image slots; onClick maps them to the letters a to d.
     */
    private ImageView m_cardATv;
    private ImageView m_cardBTv;
    private ImageView m_cardCTv;
    private ImageView m_cardDTv;

    /**
     * All four must be non-empty before doSubmit posts anything.
     */
    private EditText m_nameTv;
    private EditText m_cardTv;
    private EditText m_carTv;
    private EditText m_carNumTv;

    private TextView m_subBtn;

    /**
     * Member id from the "car" preferences, "0" when none is stored.
     */
    private String m_id;

    public ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_same_car_driver_man);
        // Without this, case 1 would parse a null photoPath after a recreation, and Uri.parse
        // throws on null.
        if (savedInstanceState != null) photoPath = savedInstanceState.getString("photoPath");

        activity = this;

        // setCanceledOnTouchOutside(false) keeps a tap outside the dialog from dismissing it.
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);

        pd.setMessage(getResources().getString(R.string.renzhengtijiaozhong));

        pd.setTitle(getResources().getString(R.string.wenxintishi));

        SharedPreferences preferences = getSharedPreferences("car", MODE_PRIVATE);
        m_id = preferences.getString("m_memberid", "0");

        m_subBtn = (TextView) findViewById(R.id.sub_btn_id);
        m_subBtn.setOnClickListener(AppSameCarDriverManActivity.this);

        m_cardATv = (ImageView) findViewById(R.id.card_a_id);
        m_cardBTv = (ImageView) findViewById(R.id.card_b_id);
        m_cardCTv = (ImageView) findViewById(R.id.card_c_id);
        m_cardDTv = (ImageView) findViewById(R.id.card_d_id);

        // The slots and the submit button share one onClick, which dispatches by view id.
        m_cardATv.setOnClickListener(AppSameCarDriverManActivity.this);
        m_cardBTv.setOnClickListener(AppSameCarDriverManActivity.this);
        m_cardCTv.setOnClickListener(AppSameCarDriverManActivity.this);
        m_cardDTv.setOnClickListener(AppSameCarDriverManActivity.this);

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

    /**
     * Posts the file as multipart field "img" with action "addmemberimg". On status "1" it saves
     * data.img under "img_<slot>_path". Any other status leaves the stored path unchanged and
     * shows nothing, and transport failures only show a toast.
     */
    private void upload(String path) {

        File file = new File(path);
        RequestParams params = new RequestParams("https://app.example/");
        params.addQueryStringParameter("action", "addmemberimg");

        params.setMultipart(true);
        params.addBodyParameter("img", file, "multipart/form-data");

        // The slot is read when the upload starts, so the returned path is stored under the card
        // the image was picked for, even if another card is tapped before the response arrives.
        final String flag = getSharedPreferences("car", MODE_PRIVATE).getString("img_index", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                try{

                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    // The status is compared as a string, so a numeric 1 in the JSON is still read
                    // as "1" by getString.
                    if(status.equals("1")) {

                        JSONObject data = jsonObject.getJSONObject("data");

                        SharedPreferences preferences = x.app().getSharedPreferences("car", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();

                        // An empty or unknown slot letter matches no branch, so commit runs with
                        // nothing to write.
                        if(flag.equals("a")){
                            editor.putString("img_a_path", data.getString("img"));
                        } else if(flag.equals("b")){
                            editor.putString("img_b_path", data.getString("img"));
                        } else if(flag.equals("c")){
                            editor.putString("img_c_path", data.getString("img"));
                        } else if(flag.equals("d")){
                            editor.putString("img_d_path", data.getString("img"));
                        }
                        // commit writes synchronously, so the path is stored before a later
                        // subApplicedInfo reads it.
                        editor.commit();

                    }

                }catch (Exception ex){
                    // Also reached when "data" or "img" is missing from a status-1 response, which
                    // leaves the slot's stored path as before.
                    Toast.makeText(getApplicationContext(), "upload异常："+ex.getMessage(), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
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
     * Posts action "appSameCarDriver" with the member id, the four text fields and the four stored
     * image paths. Slots never uploaded are sent as empty strings. Stored paths are not cleared
     * afterwards, so they are sent again on later submits until replaced.
     */
    private void subApplicedInfo() {

        RequestParams params = new RequestParams("https://app.example/");
        params.addQueryStringParameter("action", "appSameCarDriver");

        SharedPreferences preferences = getSharedPreferences("car", MODE_PRIVATE);
        String id = preferences.getString("m_memberid", "0");
        String img_a_path = preferences.getString("img_a_path", "");
        String img_b_path = preferences.getString("img_b_path", "");
        String img_c_path = preferences.getString("img_c_path", "");
        String img_d_path = preferences.getString("img_d_path", "");

        params.addBodyParameter("memberid", id);
        params.addBodyParameter("dr_name", m_nameTv.getText().toString());
        params.addBodyParameter("dr_card", m_cardTv.getText().toString());
        params.addBodyParameter("dr_car", m_carTv.getText().toString());
        params.addBodyParameter("dr_car_num", m_carNumTv.getText().toString());

        params.addBodyParameter("dr_a_path", img_a_path);
        params.addBodyParameter("dr_b_path", img_b_path);
        params.addBodyParameter("dr_c_path", img_c_path);
        params.addBodyParameter("dr_d_path", img_d_path);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                try{

                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if(status.equals("1")) {

                        String toash = getResources().getString(R.string.shangchuanchenggongdaishenhe);
                        Toast.makeText(getApplicationContext(), toash, Toast.LENGTH_LONG).show();

                    }
                    else{

                        String toash = getResources().getString(R.string.shangchuanshibai);
                        Toast.makeText(getApplicationContext(), toash, Toast.LENGTH_LONG).show();
                    }

                    // Runs for both success and failure statuses: finishing and relaunching gives
                    // an empty form and blank image slots, while the stored image paths stay in
                    // preferences.
                    finish();
                    startActivity(new Intent(getApplicationContext(), AppSameCarDriverManActivity.class));

                }catch (Exception ex){
                    // A response that is not valid JSON, or has no "status", lands here and skips
                    // the relaunch, so the form keeps its contents.
                    Toast.makeText(getApplicationContext(), "subApplicedInfo"+ex.getMessage(), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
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
     * Checks only the text fields and does not require any image. The check is exact equality with
     * "", so a field holding only spaces passes.
     */
    public void doSubmit(){
        if( m_nameTv.getText().toString().equals("")
                || m_cardTv.getText().toString().equals("")
                || m_carTv.getText().toString().equals("")
                || m_carNumTv.getText().toString().equals("")
                ){

            try {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                String title = getResources().getString(R.string.wenxintishi);
                alertDialog.setTitle(title);
                String message = getResources().getString(R.string.qingtianxiedaijiaxinxi);
                alertDialog.setMessage(message);
                // AlertDialog shows no button for an empty label, so only the positive button
                // appears.
                alertDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                alertDialog.setPositiveButton(getResources().getString(R.string.queding),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                // Not cancelable, so the back key does not close it; only the button does.
                alertDialog.setCancelable(false);
                alertDialog.show();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Stops here so an incomplete form is never posted.
            return;
        }
        subApplicedInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other code, such as a cancelled camera or gallery, are ignored and
        // nothing is shown or uploaded.
        if (resultCode == Activity.RESULT_OK) {

            SharedPreferences preferences = getSharedPreferences("car", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            switch (requestCode) {
                // A gallery pick is sent on to the crop activity (code 3), and "2" records the
                // source so case 3 knows how to finish.
                case 2:
                    startPhotoZoom(data.getData());
                    editor.putString("photoZoomType", "2");
                    editor.commit();
                    break;
                // The camera wrote straight to photoPath, so that file is shown and uploaded
                // without cropping. For a plain file path, Uri.parse(...).getPath() returns the
                // path itself.
                case 1:
                    m_photoPath = Uri.parse(photoPath).getPath();
                    setImageBitmap();
                    editor.putString("photoZoomType", "1");
                    editor.commit();
                    break;
                // The type is read and reset to "0" before use, so a later crop result with no
                // fresh source does nothing.
                case 3:
                    String type = preferences.getString("photoZoomType", "");
                    editor.putString("photoZoomType", "0");
                    editor.commit();

                    // Points at the crop output file, the same location as IMAGE_FILE_LOCATION.
                    m_photoPath = Environment.getExternalStorageDirectory() + "/temp_app_same_car.jpg";
                    if(type.equals("1")){
                        saveCameraImage(data);
                    }
                    else if(type.equals("2")){
                        setImageBitmap();
                    }
                    break;
                // Passes the captured image to PhotoUtils for cropping into m_cropImageUri; the
                // crop comes back as CODE_RESULT_REQUEST.
                case CODE_CAMERA_REQUEST:
                    m_cropImageUri = Uri.fromFile(m_fileCropUri);
                    PhotoUtils.cropImageUri(activity, m_imageUri, m_cropImageUri, 1, 1, 80, 70, CODE_RESULT_REQUEST);
                    break;
                case CODE_RESULT_REQUEST:
                    // Turns the crop Uri into a file path, because showImageBitmap and upload both
                    // read files by path.
                    m_photoPath = PhotoUtils.getPath(activity, m_cropImageUri);
                    PhotoUtils.getBitmapFromUri(m_cropImageUri, activity);
                    setImageBitmap();
                    break;
            }

        }
    }

    /**
     * local pic
     */
    public void startPhotoZoom(Uri uri) {

        // Asks the system crop action to write into imageUri. With "return-data" false the result
        // comes back as a file rather than a bitmap extra, with request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//set format
        intent.putExtra("noFaceDetection", true); //disable face detection
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 3);
    }

    public void startAlbum() {
        // The picked image arrives in case 2 as a content Uri in data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Broadcasts a media-scanner request for the file at path so the media store indexes it.
     */
    public static void galleryAddPic(String path, Context context){
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /*
   * 啟動相機
   */
    public void startCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can take pictures, nothing is launched and photoPath keeps its previous value.
        if (intent.resolveActivity(getPackageManager()) != null) {
            String path = Environment.getExternalStorageDirectory() + "/mycap/";
            File fileDir = new File(path);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // The timestamped path is kept in a field, and in the saved state, because the camera
            // result in onActivityResult case 1 needs it.
            photoPath = path + System.currentTimeMillis() + ".jpg";
            File photoFile = new File(photoPath);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri
                Uri photoURI = FileProvider.getUriForFile(this, "app.melledor.com.fileprovider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                Uri photoURI = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }

            // The result returns as case 1 of onActivityResult.
            startActivityForResult(intent, 1);
        }
        galleryAddPic(photoPath, AppSameCarDriverManActivity.this);
    }

    /**
     * Shows a non-cancelable dialog: the negative button opens the camera and the positive button
     * opens the gallery. Errors from either launch are only printed.
     */
    public void startGetImg(){

        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            String title = getResources().getString(R.string.wenxintishi);
            alertDialog.setTitle(title);
            String message = getResources().getString(R.string.qingtianxiechezhuxinxi);
            alertDialog.setMessage(message);
            alertDialog.setNegativeButton(getResources().getString(R.string.paizhaohuoqu),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try{
                                startCamera();
                            }catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    });
            alertDialog.setPositiveButton(getResources().getString(R.string.xiangcehuoqu),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try{
                               startAlbum();
                            }catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    });
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        // The slot letter is committed before the dialog opens, because every later step (result
        // handling, display, upload) reads "img_index" to find its target slot.
        SharedPreferences preferences = getSharedPreferences("car", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        switch (view.getId()){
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
            case R.id.card_c_id:
                editor.putString("img_index", "c");
                editor.commit();
                startGetImg();
                break;
            case R.id.card_d_id:
                editor.putString("img_index", "d");
                editor.commit();
                startGetImg();
                break;
            case R.id.sub_btn_id:
                doSubmit();
                break;
        }
    }

    /**
     * Both calls read "img_index" when they run, so the image is shown and uploaded for the most
     * recently tapped slot.
     */
    private void setImageBitmap(){

        showImageBitmap();
        upload(m_photoPath);

    }

    /**
     * Uses the "data" bitmap from the result extras when present, otherwise decodes the file at
     * m_photoPath. The file is then rewritten as a JPEG at quality 100, so a small extras bitmap
     * replaces the larger file before it is shown and uploaded.
     */
    private void saveCameraImage(Intent data) {   // used to set picture
        Bundle extras = data.getExtras();
        Bitmap bit = null;
        if(extras!=null){
            bit = extras.getParcelable("data");
        }

        if(bit ==null){
            bit= BitmapFactory.decodeFile(m_photoPath, null);
        }

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(m_photoPath);
            bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } finally {
            try {
                fos.flush();
                fos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        showImageBitmap();
        upload(m_photoPath);
    }

    /**
     * Decodes m_photoPath scaled down to roughly the tapped slot's size and puts it in that slot.
     * With no slot letter the target defaults to 200x100, but no view receives the image.
     */
    private void showImageBitmap(){
        SharedPreferences preferences = getSharedPreferences("car", MODE_PRIVATE);

        String flag = preferences.getString("img_index", "");

        int width=200;
        int height=100;

        if(flag.equals("a")){
            width = m_cardATv.getWidth();
            height = m_cardATv.getHeight();
        }
        else if(flag.equals("b")){
            width = m_cardBTv.getWidth();
            height = m_cardBTv.getHeight();
        } else if(flag.equals("c")){
            width = m_cardCTv.getWidth();
            height = m_cardCTv.getHeight();
        } else if(flag.equals("d")){
            width = m_cardDTv.getWidth();
            height = m_cardDTv.getHeight();
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();

        //Decode image size
        //inJustDecodeBounds 設爲true則不載入到記憶體只讀取資訊
        opts.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(m_photoPath, opts);

        int photoWidth = opts.outWidth;
        int photoHeight = opts.outHeight;
        int scaleFactor = 1;
        //outWidth為圖片寬度 outHeigth則為高度
        if (photoWidth > width || photoHeight > height)
        {
            // Example: a 4000x3000 photo for a 400x200 slot gives round(10.0)=10 and
            // round(15.0)=15, and the min is 10. BitmapFactory rounds inSampleSize down to a power
            // of two, so 8, giving 500x375. Taking the min keeps both sides at least near the view
            // size. For a 300x100 photo in a 200x100 slot, round(1.5)=2 and round(1.0)=1 give 1,
            // so no subsampling.
            int widthScaleFactor = Math.round((float) photoWidth / width);
            int heightScaleFactor = Math.round((float) photoHeight / height);
            scaleFactor = Math.min(widthScaleFactor, heightScaleFactor);
        }
        opts.inSampleSize = scaleFactor;
        opts.inJustDecodeBounds = false;

        Bitmap img = BitmapFactory.decodeFile(m_photoPath, opts);
        // The slots are looked up again by id; these are the same views held in the m_card fields.
        // A failed decode gives null, which clears the slot's image.
        if(flag.equals("a")){
            ImageView imageView = (ImageView) findViewById(R.id.card_a_id);
            imageView.setImageBitmap(img);
        }
        else if(flag.equals("b")){
            ImageView imageView = (ImageView) findViewById(R.id.card_b_id);
            imageView.setImageBitmap(img);
        } else if(flag.equals("c")){
            ImageView imageView = (ImageView) findViewById(R.id.card_c_id);
            imageView.setImageBitmap(img);
        } else if(flag.equals("d")){
            ImageView imageView = (ImageView) findViewById(R.id.card_d_id);
            imageView.setImageBitmap(img);
        }

    }
}
