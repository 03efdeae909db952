/*
 * Runs the customer feedback screen under Robolectric against a stub feedback server that is
 * started before every test and stopped after it, with external-storage writing granted by
 * default. Most tests reach the form through the home screen's drawer and keep it in the form
 * field, which every view helper reads; the others build the activity directly. The helpers set
 * text, tap and drain the main looper, pick dates, draw a signature stroke and answer the camera
 * or gallery intent. Results are checked on screen and by fetching the stored feedback rows and
 * uploaded images back from the stub, while the Gallery provider's static path supplies the picked
 * file's location.
 */
package com.telrorio.snsjfeedback;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrorio.snsjfeedback.activities.CustomerRegisterActivity;
import com.telrorio.snsjfeedback.activities.ThankyouActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import feedbackstub.FeedbackServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback form (photo, relatives, ratings, signature), its submission and the thank-you screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class FeedbackFormTest {

    /**
     * Kept so a test can flip the stub's server-problem switch and version answers before building
     * the form.
     */
    private FeedbackServer server;
    /**
     * Assigned by openFormFromDrawer or by a test that builds the activity itself; every view
     * helper reads it, so it must be set before any of them runs.
     */
    private CustomerRegisterActivity form;

    @Before
    public void setUp() {
        server = AppHost.startServer();
        // Granted up front so the form does not stop to request it and the signature can be
        // written under the public Pictures folder; the fresh-install test revokes it to see the
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so a stub left running or replaced by AppHost.serve
        // does not carry into the next test.
        AppHost.stopServer();
    }

    /** The gallery's media store as the form queries it: the picked picture's DATA path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself in setupContentProvider, so tests
         * set this before registering it; null leaves the DATA column empty and makes the form
         * read the picture through its URI instead.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI, projection and selection are ignored: every query gets exactly one row with
            // only the DATA column, which is all the form reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /**
         * The remaining overrides are inert; only query is exercised by the form.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Asks the stub's feedback script for customer 1 and returns its result array; tests read
     * element 0 as the submission they just made.
     */
    private static JSONArray feedbacks() throws Exception {
        return new JSONObject(new String(AppHost.fetch("get_feedback_info.php", "cust_id=1"), StandardCharsets.UTF_8)).getJSONArray("result");
    }

    /**
     * Starts from the launcher screen so that the drawer's give-feedback entry, not a hand-built
     * intent, opens the form.
     */
    private void openFormFromDrawer() {
        Activity home = AppHost.launch().get();
        home.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_give_feed_back, 0);
        form = (CustomerRegisterActivity) AppHost.follow(home);
        // The city list arrives after the form starts, so waiting for its adapter keeps later city
        // checks and submissions from racing that load.
        AppHost.idleUntil(() -> form.<AutoCompleteTextView>findViewById(R.id.actv_city).getAdapter() != null);
    }

    private void set(int id, String text) {
        // Sets the text directly with no key events; validation only runs on the next Register
        // tap.
        form.<TextView>findViewById(id).setText(text);
    }

    private String error(int id) {
        CharSequence error = form.<TextView>findViewById(id).getError();
        // Gives null when the field has no error, which the tests use to show that a check has
        // passed.
        return error == null ? null : error.toString();
    }

    private void click(int... ids) {
        // Each tap is followed by draining the main looper so that listeners, dialogs and toasts
        // it posts exist before the next tap; ids are tapped in the order given.
        for (int id : ids) {
            form.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps Register as a user would, past the form's one-second guard against double taps. */
    private void submit() {
        // Advancing the looper clock two seconds puts each tap outside the one-second window;
        // without it a second submit within one test, as in the refusal and HTTP-error tests,
        // would land inside it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(R.id.btnRegister);
    }

    private static void draw(View pad) {
        // One stroke sharing downTime t: DOWN at (20,30), MOVE at (70,60) and (120,90), UP at
        // (170,120), with event times 0, 20, 40 and 60 ms after t.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 20 + 50 * i, 30 + 30 * i, 0));
        }
    }

    private static TextView row(RecyclerView relatives, int index, int id) {
        // index counts laid-out children, not adapter positions; it matches adapter order only
        // while every row is laid out, as the tests assume on the tall configured screen.
        return relatives.getChildAt(index).findViewById(id);
    }

    private void pickDate(int id, int year, int month, int day) {
        click(id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based as in Calendar, so the callers pass Calendar constants.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining after OK lets the form's date callback write the formatted text before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int photoResource() {
        // The resource id the drawable was created from, used to tell the male and female
        // placeholders apart.
        return shadowOf(form.<ImageView>findViewById(R.id.image_view).getDrawable()).getCreatedFromResId();
    }

    private String photo() {
        // Reports the shown bitmap as width x height, so a camera shot scaled to 900 by 600 reads
        // as 900x600.
        Bitmap photo = ((BitmapDrawable) form.<ImageView>findViewById(R.id.image_view).getDrawable()).getBitmap();
        return photo.getWidth() + "x" + photo.getHeight();
    }

    /** Taps "choose image", then the dialog's camera or gallery card; answers the intent the form started. */
    private Intent pickPicture(int card, Intent result) {
        click(R.id.btn_choose_image);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(card).performClick();
        // The intent the form started for a result: the camera capture or the gallery chooser.
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // Delivers RESULT_OK with the given data straight back to the form, as the camera or
        // gallery app would.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, result);
        return started.intent;
    }

    @Test
    public void submittedFeedbackReachesTheServerWithRelativesRatingsAndSignature() throws Exception {
        // Registers an activity under the messaging app's package that accepts https VIEW intents,
        // so the thank-you message the form starts after submitting has something to resolve to.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, filter);

        openFormFromDrawer();
        AutoCompleteTextView city = form.findViewById(R.id.actv_city);
        // The loaded city list has 12 entries, the first being Ajmer.
        assertEquals(12, city.getAdapter().getCount());
        assertEquals("Ajmer", city.getAdapter().getItem(0));
        set(R.id.et_name, "Meera Joshi");
        set(R.id.et_age, "29");
        click(R.id.rb_female);
        set(R.id.actv_city, "Ajmer");
        set(R.id.et_mobile, "9812300000");
        set(R.id.et_email, "meera@example.com");
        set(R.id.et_address, "12 MI Road");
        set(R.id.et_phones, "0141-2223344");
        pickDate(R.id.tv_dob, 1990, Calendar.MARCH, 5);
        // Day 5, Calendar.MARCH and year 1990 show as 5-Mar-90: unpadded day, short month name,
        // two-digit year.
        assertEquals("5-Mar-90", form.<TextView>findViewById(R.id.tv_dob).getText().toString());
        pickDate(R.id.tv_aniversary, 2015, Calendar.FEBRUARY, 14);
        // Resetting clears the anniversary just picked, so the stored anni field ends up empty.
        click(R.id.tv_reset_anniversary);

        RecyclerView relatives = form.findViewById(R.id.recycler_view_list);
        // The form opens with two blank relative rows.
        assertEquals(2, relatives.getChildCount());
        row(relatives, 0, R.id.et_name).setText("Asha");
        row(relatives, 0, R.id.et_mobile).setText("9812300001");
        click(R.id.tv_add);
        assertEquals(3, relatives.getChildCount());
        row(relatives, 2, R.id.et_name).setText("Vikram Joshi");
        row(relatives, 2, R.id.et_mobile).setText("9812300002");
        // Removes the still-blank middle row; the wait is needed because the RecyclerView drops
        // the child only once the removal has been laid out.
        relatives.getChildAt(1).findViewById(R.id.tv_remove).performClick();
        AppHost.idleUntil(() -> relatives.getChildCount() == 2);
        // Editing row 0 after the removal checks that such edits still reach the submitted list,
        // in which row 1 is now the added relative.
        row(relatives, 0, R.id.et_name).setText("Asha Joshi");
        assertEquals("Vikram Joshi", row(relatives, 1, R.id.et_name).getText().toString());

        // These picks are stored as ratings 3, 2 and 1 for best, better and good, and the two
        // check boxes as new_variety and sms.
        click(R.id.rb_variet_best, R.id.rb_sales_better, R.id.rb_overall_good, R.id.cb_new_variety, R.id.cb_sms);
        set(R.id.et_suggestion_text, "More bridal sets please.");

        click(R.id.layout_get_signature);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Looked up once and rechecked across draws, since the dialog keeps the same views.
        View pad = dialog.findViewById(R.id.signature_pad), clear = dialog.findViewById(R.id.btn_clear), save = dialog.findViewById(R.id.btn_save_sign);
        // Save stays disabled until a stroke exists; clearing disables both buttons again, so a
        // second stroke is drawn before saving.
        assertFalse(save.isEnabled());
        draw(pad);
        assertTrue(save.isEnabled());
        clear.performClick();
        assertFalse(save.isEnabled() || clear.isEnabled());
        draw(pad);
        save.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(form.<ImageView>findViewById(R.id.image_view_sign).getDrawable() instanceof BitmapDrawable);
        // The saved signature lands in the public Pictures/SignaturePad folder; a single file
        // there means the cleared stroke was never saved.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SignaturePad").listFiles();
        assertEquals(1, saved.length);
        // The name is Mee, the start of the typed name, then digits, an underscore, eight digits,
        // an underscore, six digits and .jpg.
        assertTrue(saved[0].getName(), saved[0].getName().matches("Mee\\d+_\\d{8}_\\d{6}\\.jpg"));

        submit();
        // The form finishes only once the server has accepted the feedback.
        AppHost.idleUntil(form::isFinishing);
        // Started intents come back in start order: the message intent first, then the thank-you
        // screen.
        Intent message = shadowOf(form).getNextStartedActivity();
        Intent thanks = shadowOf(form).getNextStartedActivity();
        assertEquals(ThankyouActivity.class.getName(), thanks.getComponent().getClassName());
        assertEquals("com.whatsapp", message.getPackage());
        // The mobile gains a 91 prefix, so 9812300000 becomes 919812300000, and the text is
        // form-encoded, with + for spaces and %2C for the comma.
        assertTrue(message.getDataString(), message.getDataString().startsWith(
                "https://api.whatsapp.com/send?phone=919812300000&text=Dear+Meera+Joshi%2C+thank+you+for+your+valuable+feedback."));

        JSONObject row = feedbacks().getJSONObject(0);
        assertEquals("Meera Joshi 29 Female 9812300000 meera@example.com Ajmer", row.getString("cust_name") + " " + row.getString("cust_age")
                + " " + row.getString("gender") + " " + row.getString("cust_mobile") + " " + row.getString("cust_email") + " " + row.getString("city"));
        // The anniversary was reset, so anni is empty and the joined string ends in a space.
        assertEquals("12 MI Road 0141-2223344 5-Mar-90 ", row.getString("address") + " " + row.getString("cust_phone") + " "
                + row.getString("dob") + " " + row.getString("anni"));
        assertEquals("3 2 1", row.getString("variety_rating") + " " + row.getString("sales_rating") + " " + row.getString("overall_rating"));
        assertEquals("new_variety sms More bridal sets please.", row.getString("info_id") + " " + row.getString("info_medium_id") + " " + row.getString("suggestion"));
        // Relatives are sent in on-screen order, without the removed blank row and with the later
        // edit to row 0.
        assertEquals("[{\"relative_name\":\"Asha Joshi\",\"relative_mobile\":\"9812300001\"},"
                + "{\"relative_name\":\"Vikram Joshi\",\"relative_mobile\":\"9812300002\"}]", row.getJSONArray("relatives").toString());
        // The signature is uploaded under signature_images with the name stored in sign_name; its
        // width equals the pad's, so it is saved at pad size.
        byte[] sign = AppHost.fetch("signature_images/" + row.getString("sign_name"), null);
        assertEquals(pad.getWidth(), BitmapFactory.decodeByteArray(sign, 0, sign.length).getWidth());

        // Built from the intent the form started, so the thank-you screen gets exactly the extras
        // the form sent.
        Activity thankyou = Robolectric.buildActivity(ThankyouActivity.class, thanks).setup().get();
        // The first text in the thank-you layout is the thank-you string.
        assertEquals(thankyou.getString(R.string.thank_you_feedback), AppHost.texts(thankyou.getWindow().getDecorView()).get(0));
        thankyou.findViewById(R.id.btn_new_feedback).performClick();
        // New feedback closes the thank-you screen and opens a fresh form.
        assertTrue(thankyou.isFinishing());
        assertEquals(CustomerRegisterActivity.class.getName(), shadowOf(thankyou).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formChecksRunInOrderAndGenderPicksThePlaceholder() throws Exception {
        openFormFromDrawer();
        // On an empty form the name is checked first, so only its required error shows.
        click(R.id.btnRegister);
        assertEquals(form.getString(R.string.error_field_required), error(R.id.et_name));
        set(R.id.et_name, "Al ");
        // A filled but rejected name, trailing space included, gives the invalid-name error
        // instead.
        click(R.id.btnRegister);
        assertEquals(form.getString(R.string.error_invalid_name), error(R.id.et_name));
        // While the name is invalid, neither the signature nor the choose-image tap opens a
        // dialog.
        click(R.id.layout_get_signature, R.id.btn_choose_image);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        set(R.id.et_name, "Alok");
        // With a valid name but no gender, choose-image shows the select-gender toast and still
        // opens no dialog.
        click(R.id.btn_choose_image);
        assertEquals(form.getString(R.string.select_gender), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The placeholder follows gender: male icon by default and for other, female icon for
        // female.
        assertEquals(R.drawable.ic_male_icon, photoResource());
        click(R.id.rb_female);
        assertEquals(R.drawable.ic_female_icon, photoResource());
        click(R.id.rb_other);
        assertEquals(R.drawable.ic_male_icon, photoResource());

        // The name now passes, so the next check in order flags the mobile field.
        click(R.id.btnRegister);
        assertNull(error(R.id.et_name));
        assertEquals(form.getString(R.string.error_field_required), error(R.id.et_mobile));
        set(R.id.et_mobile, "98123");
        // A five-digit number and a dashed ten-character one are rejected with two different
        // messages.
        click(R.id.btnRegister);
        assertEquals(form.getString(R.string.mobile_valid), error(R.id.et_mobile));
        set(R.id.et_mobile, "98123-4567");
        click(R.id.btnRegister);
        assertEquals(form.getString(R.string.valid_mobile), error(R.id.et_mobile));

        // The current network is kept so it can be restored after the offline check.
        ConnectivityManager connectivity = form.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, Register shows the no-internet panel instead of sending.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        set(R.id.et_mobile, "9812345670");
        click(R.id.btnRegister);
        View offline = form.findViewById(R.id.include_no_internet);
        assertEquals(View.VISIBLE, offline.getVisibility());
        // Retry while still offline keeps the panel; once the network is back, retry hides it and
        // sends the feedback.
        click(R.id.button_retry);
        assertEquals(View.VISIBLE, offline.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(R.id.button_retry);
        assertEquals(View.GONE, offline.getVisibility());
        // Stored rows for customer 1 once the retried submission has gone through.
        assertEquals(2, feedbacks().length());
    }

    @Test
    public void photoFromCameraOrGalleryIsShrunkAndSentAsTheCustomersPicture() throws Exception {
        openFormFromDrawer();
        set(R.id.et_name, "Kavya Rao");
        set(R.id.et_mobile, "9812300100");
        click(R.id.rb_female, R.id.rb_variet_good, R.id.rb_sales_good, R.id.rb_overall_best);

        // The camera result carries an 1800x1200 bitmap in its data extra; the form shows it at
        // 900x600, half on each side.
        Intent camera = new Intent().putExtra("data", Bitmap.createBitmap(1800, 1200, Bitmap.Config.ARGB_8888));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pickPicture(R.id.cardview_take_picture, camera).getAction());
        assertEquals("900x600", photo());

        // A real 300x400 JPEG in the app's files folder, whose path the provider will report.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set before registering the provider under gallery.test, the authority the picked content
        // URI names.
        Gallery.path = file.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Intent chooser = pickPicture(R.id.cardview_image_form_gallary, new Intent().setData(Uri.parse("content://gallery.test/images/7")));
        // The gallery card goes through a chooser whose EXTRA_INTENT is an ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The 300x400 picture is shown unscaled and replaces the camera shot.
        assertEquals("300x400", photo());

        submit();
        AppHost.idleUntil(form::isFinishing);
        JSONObject row = feedbacks().getJSONObject(0);
        assertEquals("Kavya Rao", row.getString("cust_name"));
        // The uploaded profile picture is under profile_images by its cust_pic name and keeps its
        // 400-pixel height.
        byte[] picture = AppHost.fetch("profile_images/" + row.getString("cust_pic"), null);
        assertEquals(400, BitmapFactory.decodeByteArray(picture, 0, picture.length).getHeight());
    }

    /** Real decoding, as on a phone: a missing path gives no picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPictureWithoutAFilePathIsReadThroughItsUri() {
        openFormFromDrawer();
        set(R.id.et_name, "Kavya Rao");
        click(R.id.rb_female);
        // An empty DATA path makes the form fall back to opening the picked URI itself.
        Gallery.path = null;
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Uri picked = Uri.parse("content://gallery.test/images/8");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The shadow content resolver serves these JPEG bytes for the picked URI, which native
        // decoding turns into a 300x400 bitmap.
        shadowOf(form.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        pickPicture(R.id.cardview_image_form_gallary, new Intent().setData(picked));
        assertEquals("300x400", photo());
    }

    @Test
    public void aFreshInstallAsksForTheStoragePermission() {
        // Revokes what setUp granted, then builds the form directly so its start-up request can be
        // read.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form = Robolectric.buildActivity(CustomerRegisterActivity.class).setup().get();
        // Exactly one permission, write external storage, is requested.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(form).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void httpErrorsFromTheServerLeaveTheFormUsable() {
        // Thread-safe collections because the answer lambda may run on the stub's serving thread
        // while the test polls from the main one.
        List<String> asked = new CopyOnWriteArrayList<>();
        // Only the server-status script is answered at first; every other script gets null, which
        // reaches the form as the Internal Server Error toast.
        Map<String, String> answers = new ConcurrentHashMap<>(Map.of("get_server_status", "{\"is_server_problem\": false}"));
        AppHost.serve(script -> {
            asked.add(script);
            return answers.get(script);
        });
        form = Robolectric.buildActivity(CustomerRegisterActivity.class).setup().get();
        // Waits both for the force-update check to be asked and for the error toast it causes.
        AppHost.idleUntil(() -> asked.contains("get_is_force_update_app") && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());

        set(R.id.et_name, "Kavya Rao");
        set(R.id.et_mobile, "9812300100");
        // The register script is unanswered, so the test waits for the form to enable Register
        // again.
        submit();
        AppHost.idleUntil(() -> form.findViewById(R.id.btnRegister).isEnabled());
        // Registration now succeeds with id 4 but the feedback script still fails; the wait covers
        // that request and its progress dialog closing.
        answers.put("customer_register", "{\"status\": \"1\", \"message\": \"Customer registered\", \"id\": 4}");
        submit();
        AppHost.idleUntil(() -> asked.contains("send_suggestion_feedback") && !ShadowDialog.getLatestDialog().isShowing());
        // The form stays open with Register usable after the failed feedback step.
        assertTrue(form.findViewById(R.id.btnRegister).isEnabled());
        assertFalse(form.isFinishing());
    }

    @Test
    public void serverRefusalsShowItsMessageAndKeepTheForm() throws Exception {
        openFormFromDrawer();
        set(R.id.et_name, "Store Owner");
        set(R.id.et_mobile, "9000000001");
        submit();
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The store's own mobile number is refused and the server's message is shown as a toast.
        assertEquals("This mobile number belongs to the store", ShadowToast.getTextOfLatestToast());

        set(R.id.et_mobile, "9812300200");
        // A new number without ratings gets past registration, and the server's missing-field
        // message arrives as the second toast.
        submit();
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("variet_id is required", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(form.findViewById(R.id.btnRegister).isEnabled());
        // Nothing is started and nothing stored, so the row count is unchanged.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(2, feedbacks().length());
    }

    @Test
    public void serverProblemOrForcedUpdateClosesTheForm() {
        // Switched on before the form is built, so its start-up check sees the problem.
        server.setServerProblem(true);
        form = Robolectric.buildActivity(CustomerRegisterActivity.class).setup().get();
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Server Problem", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The positive button closes the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(form::isFinishing);

        // Reset so the wait below finds the update dialog rather than the server-problem dialog
        // still recorded.
        ShadowAlertDialog.reset();
        server.setServerProblem(false);
        // A minimum of 1.0.9 with a store version of 1.1.0 brings the forced-update dialog, whose
        // negative button closes the form.
        server.setMinVersion("1.0.9");
        server.setStoreVersion("1.1.0");
        form = Robolectric.buildActivity(CustomerRegisterActivity.class).setup().get();
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(form.getString(R.string.new_update_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idleUntil(form::isFinishing);
    }
}
