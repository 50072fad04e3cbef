/*
 * Tests the four driver application forms end to end against a test backend. A photo comes either
 * from a camera answer or from an album pick followed by a crop. The helpers write a one-colour
 * JPEG where the intent asks and hand the activity its result. They then wait until the upload
 * stores a new path in the car preferences whose backend file holds those same bytes. Submitting
 * must toast success, finish the form and start the next screen. Further tests cover recreation
 * while the camera is open, a tap on another card mid-upload, and empty required fields.
 */
package app.melledor.com.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.melledor.com.Members;
import app.melledor.com.R;
import backend.Backend;
import backend.Peek;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class DriverApplicationTest {
    /**
     * Set fresh by phone() before each test; the member id is also used to read stored
     * applications.
     */
    private Backend backend;
    private String member;

    @Before
    public void phone() throws Exception {
        backend = Host.backend();
        member = Members.signIn();
        // the phone has a camera app, which the forms look for before they start it
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        // Registering both the activity and this capture filter is what makes an
        // ACTION_IMAGE_CAPTURE query resolve.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(Host.context().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(Host.context().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** Writes a photo where the camera or crop intent asks, as that app would; returns its bytes. */
    private static byte[] photo(Intent intent, int color) throws Exception {
        // The target location is taken from the intent's EXTRA_OUTPUT, as the form set it.
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 90; the same byte array is written to the file and returned, so the
        // later comparison is exact.
        b.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // a file: URI, or the app's FileProvider URI whose "external" root is external storage
        File file = out.getScheme().equals("file") ? new File(out.getPath())
                : new File(Environment.getExternalStorageDirectory(), out.getPath().replaceFirst("^/external/", ""));
        // try-with-resources closes the stream, so the file is complete before the result is
        // delivered.
        try (OutputStream o = new FileOutputStream(file)) {
            o.write(bytes.toByteArray());
        }
        return bytes.toByteArray();
    }

    /** Taps the slot and answers with the camera; returns the path the upload stored. */
    private static String shoot(Activity form, int slot, String key) throws Exception {
        // The old path is read first so uploaded can wait for it to change; otherwise a second
        // upload to the same key would pass at once.
        String before = Members.car().getString(key, "");
        // BUTTON_NEGATIVE in the slot's dialog leads to the camera; pick uses BUTTON_POSITIVE for
        // the album.
        choose(form, slot, DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        byte[] shot = photo(camera.intent, Color.BLUE);
        // RESULT_OK with no data: the form must find the photo at the output location it chose.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return uploaded(key, before, shot);
    }

    /** Taps the slot, picks a picture from the album and crops it. */
    private static String pick(Activity form, int slot, String key) throws Exception {
        String before = Members.car().getString(key, "");
        choose(form, slot, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The picked URI is sent back as the album result's data and must reappear as the crop
        // intent's data.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        // The crop's output file, not the picked URI, holds the bytes that must be uploaded.
        byte[] cropped = photo(crop.intent, Color.RED);
        // An empty result intent, so the form has to read the crop from its output location.
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        return uploaded(key, before, cropped);
    }

    /**
     * Taps the slot, presses the given dialog button and idles the looper before the caller reads
     * the started intent.
     */
    private static void choose(Activity form, int slot, int button) {
        form.findViewById(slot).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Host.idle();
    }

    /** Waits for the upload's reply; the backend serves the stored path with the photo's bytes. */
    private static String uploaded(String key, String before, byte[] bytes) throws Exception {
        // Waits until the preference under the key differs from before; the upload's reply writes
        // the stored path there.
        assertTrue(Host.idleUntil(() -> !Members.car().getString(key, "").equals(before)));
        String path = Members.car().getString(key, "");
        // The backend file at that path must hold exactly the written bytes, which shows the right
        // photo was sent for this card.
        assertArrayEquals(bytes, Members.file(path));
        return path;
    }

    private static void fill(Activity form, String... texts) {
        // Texts fill name, ID card, car and plate in that order; fewer texts leave the later
        // fields untouched, as in the two-field forms.
        int[] ids = {R.id.name_id, R.id.num_id, R.id.car_id, R.id.car_num_id};
        for (int i = 0; i < texts.length; i++) ((EditText) form.findViewById(ids[i])).setText(texts[i]);
    }

    /** Submits and waits for the reply; returns the screen the form opened after it. */
    private static Class<?> submit(Activity form) {
        // Reset so the wait below ends on the submit's toast, not on an earlier one.
        ShadowToast.reset();
        form.findViewById(R.id.sub_btn_id).performClick();
        assertTrue(Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("上传成功，待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The class targeted by the intent started after a successful submit.
        return shadowOf(shadowOf(form).getNextStartedActivity()).getIntentClass();
    }

    /** The member's latest application of the kind as the backend stored it, or null. */
    private Map<String, Object> application(String kind) {
        return Peek.application(backend, member, kind);
    }

    private void assertSent(String kind, String... fields) throws Exception {
        Map<String, Object> a = application(kind);
        assertNotNull(a);
        // Fields are compared by position as name, ID card, car, plate, photo a and photo b, so
        // fewer arguments check fewer keys.
        String[] keys = {"dr_name", "dr_card", "dr_car", "dr_car_num", "dr_a_path", "dr_b_path"};
        // The key is the assertion message, so a failure names the field.
        for (int i = 0; i < fields.length; i++) assertEquals(keys[i], fields[i], a.get(keys[i]));
    }

    @Test
    public void expressCarDriverAppliesWithPhotosAndIsApproved() throws Exception {
        AppDriverActivity form = Robolectric.buildActivity(AppDriverActivity.class).setup().get();
        // Card a uses the camera and card b the album plus crop, so both photo paths are covered
        // in one form.
        String a = shoot(form, R.id.card_a_id, "img_a_path");
        String b = pick(form, R.id.card_b_id, "img_b_path");
        // The cropped picture must also show in its card.
        assertNotNull(((ImageView) form.findViewById(R.id.card_b_id)).getDrawable());
        fill(form, "王五", "110101199001011234", "大众朗逸", "京A·88888");
        assertEquals(AppDriverActivity.class, submit(form));

        // The stored texts and both photo paths must match what was filled and uploaded.
        assertSent("webcar", "王五", "110101199001011234", "大众朗逸", "京A·88888", a, b);
        backend.approve(member, "webcar");
        // Index 0 of the status screen is the express car row.
        assertEquals("已通过", AppliedPaperActivityTest.shown(AppliedPaperActivityTest.open())[0]);
    }

    /** The chauffeur form needs only name and ID card; the car owner's goes over https; both show once approved. */
    @Test
    public void chauffeurAndCarOwnerApplyWithPhotosAndAreApproved() throws Exception {
        AppDriverManActivity chauffeur = Robolectric.buildActivity(AppDriverManActivity.class).setup().get();
        String a = pick(chauffeur, R.id.card_a_id, "img_a_path");
        String d = shoot(chauffeur, R.id.card_d_id, "img_d_path");
        fill(chauffeur, "赵六", "110101198505055678");
        assertEquals(AppDriverManActivity.class, submit(chauffeur));
        // Car and plate are stored as empty strings here; photo d is checked by its own key below.
        assertSent("agent", "赵六", "110101198505055678", "", "", a);
        assertEquals(d, application("agent").get("dr_d_path"));

        AppSameCarDriverManActivity owner = Robolectric.buildActivity(AppSameCarDriverManActivity.class).setup().get();
        String c = shoot(owner, R.id.card_c_id, "img_c_path");
        String a2 = pick(owner, R.id.card_a_id, "img_a_path");
        fill(owner, "赵六", "110101198505055678", "本田雅阁", "京C·12345");
        assertEquals(AppSameCarDriverManActivity.class, submit(owner));
        assertSent("samecar", "赵六", "110101198505055678", "本田雅阁", "京C·12345", a2);
        // The car owner's photo c is checked by its own key, as photo d was for the chauffeur.
        assertEquals(c, application("samecar").get("dr_c_path"));

        backend.approve(member, "agent");
        backend.approve(member, "samecar");
        String[] shown = AppliedPaperActivityTest.shown(AppliedPaperActivityTest.open());
        // The express car row shows 未申请 because this test sent no such application.
        assertEquals("[未申请, 已通过, 已通过]", Arrays.toString(shown));
    }

    @Test
    public void realNameVerificationSendsBothPhotosThenOpensTheChauffeurForm() throws Exception {
        AppTrueManActivity form = Robolectric.buildActivity(AppTrueManActivity.class).setup().get();
        String a = shoot(form, R.id.card_a_id, "img_a_path");
        String b = pick(form, R.id.card_b_id, "img_b_path");
        fill(form, "钱七", "110101197707077777");
        // After verification the chauffeur form opens, not the verification form again.
        assertEquals(AppDriverManActivity.class, submit(form));
        // Real-name data is stored as a trueman application with both photos.
        assertSent("trueman", "钱七", "110101197707077777", "", "", a, b);
    }

    /**
     * All four forms go through the recreation test and the mid-upload test, each on card_a_id.
     */
    private static final List<Class<? extends Activity>> FORMS = Arrays.asList(AppDriverActivity.class,
            AppDriverManActivity.class, AppSameCarDriverManActivity.class, AppTrueManActivity.class);

    /** The system lets each form go while the camera is open; the photo taken still shows up under its card. */
    @Test
    public void photoTakenWhileTheFormWasRecreatedIsUploaded() throws Exception {
        for (Class<? extends Activity> kind : FORMS) {
            ActivityController<? extends Activity> form = Robolectric.buildActivity(kind).setup();
            String before = Members.car().getString("img_a_path", "");
            choose(form.get(), R.id.card_a_id, DialogInterface.BUTTON_NEGATIVE);
            Intent camera = shadowOf(form.get()).getNextStartedActivityForResult().intent;
            byte[] shot = photo(camera, Color.BLUE);
            // recreate saves state, destroys the activity and builds a new one; the camera result
            // then reaches the new instance, which must still know where the photo went and which
            // card it belongs to.
            form.recreate();
            shadowOf(form.get()).receiveResult(camera, Activity.RESULT_OK, null);
            // Passing means the new instance uploaded the shot taken for the old one.
            uploaded("img_a_path", before, shot);
        }
    }

    /** Another card tapped before a photo's upload answers: the photo's path is still filed under its own card. */
    @Test
    public void uploadAnsweredAfterAnotherCardIsTappedKeepsItsCard() throws Exception {
        for (Class<? extends Activity> kind : FORMS) {
            Activity form = Robolectric.buildActivity(kind).setup().get();
            String b = Members.car().getString("img_b_path", "");
            String before = Members.car().getString("img_a_path", "");
            choose(form, R.id.card_a_id, DialogInterface.BUTTON_NEGATIVE);
            Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
            byte[] shot = photo(camera, Color.BLUE);
            shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
            // Card b is tapped before the upload's reply is idled in, and the reply must still be
            // filed under img_a_path.
            form.findViewById(R.id.card_b_id).performClick();
            uploaded("img_a_path", before, shot);
            // img_b_path must be unchanged; the form's name in the message tells which form
            // failed.
            assertEquals(kind.getSimpleName(), b, Members.car().getString("img_b_path", ""));
        }
    }

    private void assertRefused(Activity form, String message) {
        // Reset so the latest dialog is the one this submit shows.
        ShadowAlertDialog.reset();
        form.findViewById(R.id.sub_btn_id).performClick();
        Host.idle();
        // A refusal shows as a dialog message, not a toast, and the form stays open.
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(form.isFinishing());
    }

    /**
     * Each form's required fields: all four texts (express car, car owner), name and ID card (chauffeur), name, ID card
     * and both photos (real name).
     */
    @Test
    public void formWithARequiredFieldEmptyIsRefused() throws Exception {
        Activity form = Robolectric.buildActivity(AppDriverActivity.class).setup().get();
        // Express car form with only the plate empty.
        fill(form, "王五", "110101199001011234", "大众朗逸", "");
        assertRefused(form, "请填写车主信息");
        form = Robolectric.buildActivity(AppDriverManActivity.class).setup().get();
        // Chauffeur form with the ID card empty; its car and plate are filled but not required.
        fill(form, "王五", "", "大众朗逸", "京A·88888");
        assertRefused(form, "请填写代驾信息");
        form = Robolectric.buildActivity(AppSameCarDriverManActivity.class).setup().get();
        // Car owner form with the car empty gives the same message as the chauffeur form.
        fill(form, "王五", "110101199001011234", "", "京A·88888");
        assertRefused(form, "请填写代驾信息");
        form = Robolectric.buildActivity(AppTrueManActivity.class).setup().get();
        // Real-name form with photo b missing while both texts are filled.
        shoot(form, R.id.card_a_id, "img_a_path");
        fill(form, "王五", "110101199001011234");
        assertRefused(form, "请填写实名信息");
        Host.idleUntil(() -> false, 500); // time for a request that should not have gone
        // No kind has a stored application, so none of the refused submits reached the backend.
        for (String kind : new String[]{"webcar", "agent", "samecar", "trueman"}) assertNull(kind, application(kind));
    }
}
