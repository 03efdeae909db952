/*
 * Robolectric tests of the points screen a customer reaches after signing in, and of the profile
 * update screen that the points screen can open. Each test signs in through AppHost, builds the
 * activity and waits on the main looper with AppHost.idleUntil until an answer shows. It then
 * checks texts, list rows with their colours, dialogs, toasts, AppPreferences and the intents the
 * screen starts. The field screen holds the current activity: myPoints and updateScreen replace
 * it, and text, rows, set and updateWith read it. Some tests stop the server or make it fail, to
 * reach the offline, cached and error paths.
 */
package com.telrorio.snsjfeedback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrorio.snsjfeedback.activities.ProductGalleryActivity;
import com.telrorio.snsjfeedback.activities.UserPointSectionActivity;
import com.telrorio.snsjfeedback.activities.UserUpdateDetailActivity;
import com.telrorio.snsjfeedback.response_model.get_user_detail_response.Users;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import Common.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My points, where a customer lands after login, and the update-profile screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class MyPointsTest {

    /**
     * The activity under test. The helpers act on whichever activity was built last, so after
     * updateScreen they work on the update screen, not on My points.
     */
    private Activity screen;

    /**
     * Runs before every test, so each test starts with the server up; tearDown stops it again.
     */
    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    /** Starts My points as the login starts it for a customer. */
    private Activity myPoints(String id, String name, String email, String mobile) {
        AppHost.signIn(id, name, email, mobile, "customer");
        // setup() takes the activity through create, start and resume, so the screen is visible
        // and has run its start-up code when this returns.
        screen = Robolectric.buildActivity(UserPointSectionActivity.class).setup().get();
        return screen;
    }

    private String text(int id) {
        // An empty string here means the view has not been filled in yet; the waits below rely on
        // that.
        return screen.<TextView>findViewById(id).getText().toString();
    }

    private String rows() {
        RecyclerView list = screen.findViewById(R.id.recycler_view_list);
        StringBuilder out = new StringBuilder();
        // getChildCount counts the row views that are laid out, not the adapter's items, so rows
        // lists only what is on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            int color = list.getChildAt(i).<TextView>findViewById(R.id.tv_redeem_point).getCurrentTextColor();
            // Each row gives the list of its texts, then a colour name taken from the points text:
            // red for R.color.red, green for R.color.green_dark and ? for any other colour, so a
            // wrong colour shows in the comparison.
            out.append(AppHost.texts(list.getChildAt(i))).append(color == screen.getColor(R.color.red) ? "red\n"
                    : color == screen.getColor(R.color.green_dark) ? "green\n" : "?\n");
        }
        return out.toString();
    }

    /**
     * Newest first. The three entries net to the total the screen must show: 250 + 45 - 100 = 195.
     * Debits are red and credits green.
     */
    private static final String PRIYA_LOG = "[debit, 2024-06-12 12:05:00, Suresh Soni, - 100]red\n"
            + "[credit, 2024-06-10 17:40:00, Suresh Soni, + 45]green\n"
            + "[credit, 2024-05-02 11:15:00, Suresh Soni, + 250]green\n";

    @Test
    public void myPointsShowsTheServersTotalSloganAndLogThenLogsOut() {
        myPoints("2", "Priya Sharma", "priya@example.com", "9876543210");
        // Three laid-out rows mean the log has arrived and been bound to the list.
        AppHost.idleUntil(() -> screen.<RecyclerView>findViewById(R.id.recycler_view_list).getChildCount() == 3);
        assertEquals("195", text(R.id.tv_redeem_total_point));
        assertEquals("Priya Sharma, you have 195 points to redeem at Shree Ganesh Jewellers. Earn 1 point for every 100 you spend.",
                text(R.id.tv_redeem_point_slogan));
        assertEquals(PRIYA_LOG, rows());

        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_logout));
        // Logging out asks first; the user is signed out only through the dialog's positive
        // button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(screen::isFinishing);
        // Confirming clears the stored login.
        assertFalse(new AppPreferences(screen).isLoggedIn());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductGalleryActivity.class.getName(), home.getComponent().getClassName());
        // Exactly these two flags: the gallery opens as a new task with the old stack cleared, so
        // Back cannot return to My points.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
    }

    @Test
    public void cachedLogIsShownUntilTheServerAnswersAndAnUnknownCustomerHasNone() {
        myPoints("2", "Priya Sharma", "priya@example.com", "9876543210");
        AppHost.idleUntil(() -> screen.<RecyclerView>findViewById(R.id.recycler_view_list).getChildCount() == 3);

        // With the server down, a second My points screen for the same customer must show the log
        // saved by the first run.
        AppHost.stopServer();
        myPoints("2", "Priya Sharma", "priya@example.com", "9876543210");
        assertEquals(PRIYA_LOG, rows());
        // The total is not restored from the cache; it stays empty while the cached rows show.
        assertEquals("", text(R.id.tv_redeem_total_point));
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // After the failure toast, one more second of looper time checks that the failure does not
        // wipe the cached rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PRIYA_LOG, rows());

        AppHost.startServer();
        // Customer 1 has no log entries, so the screen must show 0 and the empty view.
        myPoints("1", "Suresh Soni", "admin@store.example", "9000000001");
        AppHost.idleUntil(() -> !text(R.id.tv_redeem_total_point).isEmpty());
        assertEquals("0", text(R.id.tv_redeem_total_point));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view_todaylist).getVisibility());
        // The empty answer also replaces the stored list, which held Priya's three rows.
        assertTrue(UserPointSectionActivity.loadSharedPreferencesLogList(screen).isEmpty());
    }

    @Test
    public void offlineStartLeavesRetryFreeAndAServerErrorIsShown() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so that the network can be brought back after the offline start.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        myPoints("2", "Priya Sharma", "priya@example.com", "9876543210");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.include_no_internet).getVisibility());
        // Either no dialog at all or a closed one: no dialog is left showing while offline.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is back, but answers now fail, so Retry must end on the error path.
        AppHost.failServer();
        screen.findViewById(R.id.button_retry).performClick();
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        // The dialog shown during the request is closed again after the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Rahul's profile lacks age and gender: My points sends him, once, to complete it. */
    private void updateScreen() {
        Activity points = myPoints("3", "Rahul Verma", "rahul@example.com", "9123456780");
        // The update screen intent and the total can arrive in either order, so the wait needs
        // both.
        AppHost.idleUntil(() -> shadowOf(points).peekNextStartedActivity() != null && !text(R.id.tv_redeem_total_point).isEmpty());
        assertEquals("12", text(R.id.tv_redeem_total_point));
        Intent next = shadowOf(points).getNextStartedActivity();
        // Reading a second intent gives null, so My points started the update screen only once.
        assertNull(shadowOf(points).getNextStartedActivity());
        assertEquals(UserUpdateDetailActivity.class.getName(), next.getComponent().getClassName());
        // The Users object handed over carries gender id 0 for Rahul's missing gender.
        assertEquals(0, (int) ((Users) next.getSerializableExtra("users_obj")).getGenderId());
        // Builds the update screen from the very intent that My points started, so it gets the
        // same extras.
        screen = Robolectric.buildActivity(UserUpdateDetailActivity.class, next).setup().get();
    }

    private void set(int id, String value) {
        screen.<TextView>findViewById(id).setText(value);
    }

    /** Sets one field, taps Update and answers the error the first failing check shows. */
    private String updateWith(int id, String value) {
        set(id, value);
        screen.findViewById(R.id.btnUpdate).performClick();
        // Fields are scanned in this fixed order, and the first error found wins. Clearing that
        // error lets the next call report only the error its own tap caused. With no field error,
        // the failed check showed a toast instead, as the gender check does.
        for (int field : new int[]{R.id.et_name, R.id.et_age, R.id.actv_city, R.id.et_mobile, R.id.et_phones, R.id.et_email}) {
            CharSequence error = screen.<TextView>findViewById(field).getError();
            if (error != null) {
                screen.<TextView>findViewById(field).setError(null);
                return screen.getResources().getResourceEntryName(field) + ": " + error;
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void incompleteProfileIsCompletedOnTheUpdateScreen() throws Exception {
        updateScreen();
        // The form starts from the passed Users: name, mobile and email are filled, while age,
        // city, phone and date of birth are empty.
        assertEquals(Arrays.asList("Rahul Verma", "", "", "9123456780", "rahul@example.com", "", ""), Arrays.asList(
                text(R.id.et_name), text(R.id.et_age), text(R.id.actv_city), text(R.id.et_mobile), text(R.id.et_email), text(R.id.et_phones), text(R.id.tv_dob)));
        set(R.id.et_name, "Rahul K Verma");
        set(R.id.et_age, "35");
        screen.findViewById(R.id.rb_male).performClick();
        set(R.id.actv_city, "Kota");
        set(R.id.et_phones, "0744-2345678");
        set(R.id.et_email, "rahul.verma@example.com");

        screen.findViewById(R.id.btn_choose_image).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cardview_take_picture).performClick();
        // The camera is started for a result; receiveResult answers it with a 1200x1800 bitmap in
        // the "data" extra.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(1200, 1800, Bitmap.Config.ARGB_8888)));

        // Lets two seconds of main-looper time pass, so any delayed tasks run before Update is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.btnUpdate).performClick();
        AppHost.idleUntil(screen::isFinishing);

        // Checks what was actually stored by fetching the user again.
        JSONObject user = new JSONObject(new String(AppHost.fetch("get_user_detail.php", "userId=3"), StandardCharsets.UTF_8)).getJSONObject("users");
        // A gender_id of 1 is what choosing the male button sends, and the mobile is unchanged.
        assertEquals("Rahul K Verma 35 1 Kota 0744-2345678 9123456780 rahul.verma@example.com", user.getString("name") + " " + user.getInt("age")
                + " " + user.getInt("gender_id") + " " + user.getString("city") + " " + user.getString("phone") + " " + user.getString("mobile")
                + " " + user.getString("email"));
        byte[] picture = AppHost.fetch("profile_images/" + user.getString("profile_image_name"), null);
        // The 1200x1800 camera picture is stored 900 high, so its height is halved before it is
        // uploaded.
        assertEquals(900, BitmapFactory.decodeByteArray(picture, 0, picture.length).getHeight());
        // The session follows the new name and email, and keeps the id and mobile.
        HashMap<String, String> session = new AppPreferences(screen).getUserDetails();
        assertEquals("3 Rahul K Verma rahul.verma@example.com 9123456780",
                session.get("id") + " " + session.get("name") + " " + session.get("email") + " " + session.get("mobile"));
    }

    @Test
    public void serverErrorsOnTheUpdateScreenShowAToastAndKeepTheForm() {
        updateScreen();
        AppHost.failServer();
        // Reopened after failServer, so the screen's own start-up request fails and shows the
        // first toast.
        screen = Robolectric.buildActivity(UserUpdateDetailActivity.class, screen.getIntent()).setup().get();
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        set(R.id.et_age, "35");
        screen.findViewById(R.id.rb_male).performClick();
        set(R.id.actv_city, "Kota");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.btnUpdate).performClick();
        // The second toast comes from the failed update; the form must stay open, with Update
        // still enabled.
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.btnUpdate).isEnabled());
        assertFalse(screen.isFinishing());
    }

    /** Real decoding, as on a phone: a missing path gives no picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPictureWithoutAFilePathIsReadThroughItsUri() {
        updateScreen();
        screen.findViewById(R.id.rb_female).performClick();
        // With Gallery.path null, the picture can only be read through the content URI.
        FeedbackFormTest.Gallery.path = null;
        Robolectric.setupContentProvider(FeedbackFormTest.Gallery.class, "gallery.test");
        Uri picked = Uri.parse("content://gallery.test/images/8");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Opening this URI through the content resolver now yields the JPEG's bytes.
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        screen.findViewById(R.id.btn_choose_image).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cardview_image_form_gallary).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap shown = ((BitmapDrawable) screen.<ImageView>findViewById(R.id.image_view).getDrawable()).getBitmap();
        // The shown bitmap keeps the picked picture's 300x400 size, so it was decoded from the URI
        // stream.
        assertEquals("300x400", shown.getWidth() + "x" + shown.getHeight());
    }

    @Test
    public void updateChecksRunInOrderAndARefusalKeepsTheScreen() {
        updateScreen();
        String required = screen.getString(R.string.error_field_required);
        // A lone space counts as empty. Each call clears the previous error and triggers the next
        // one, which pins the order of checks: name, age, gender, city, mobile, phone, email.
        assertEquals("et_name: " + required, updateWith(R.id.et_name, " "));
        assertEquals("et_name: " + screen.getString(R.string.error_invalid_name), updateWith(R.id.et_name, "Ra"));
        assertEquals("et_age: " + required, updateWith(R.id.et_name, "Rahul"));
        assertEquals("et_age: " + screen.getString(R.string.valid_integer), updateWith(R.id.et_age, "3.5"));
        // Age now passes, and gender has no text field, so its error comes as a toast.
        assertEquals(screen.getString(R.string.select_gender), updateWith(R.id.et_age, "35"));
        screen.findViewById(R.id.rb_other).performClick();
        assertEquals("actv_city: " + required, updateWith(R.id.actv_city, ""));
        set(R.id.et_mobile, "");
        assertEquals("et_mobile: " + required, updateWith(R.id.actv_city, "Kota"));
        assertEquals("et_mobile: " + screen.getString(R.string.mobile_valid), updateWith(R.id.et_mobile, "91234"));
        // Ten characters, but one is not a digit, and this gives a different message from the
        // short number above.
        assertEquals("et_mobile: " + screen.getString(R.string.valid_mobile), updateWith(R.id.et_mobile, "91234-6789"));
        set(R.id.et_mobile, "9876543210");
        assertEquals("et_phones: " + screen.getString(R.string.valid_phone), updateWith(R.id.et_phones, "12ab"));
        set(R.id.et_phones, "");
        // An empty phone is accepted, but "rahul@" is refused.
        assertEquals("et_email: " + screen.getString(R.string.email_valid), updateWith(R.id.et_email, "rahul@"));

        set(R.id.et_email, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // An empty email is accepted and every check passes, so the update is sent. 9876543210 is
        // Priya's number, so the update is refused.
        screen.findViewById(R.id.btnUpdate).performClick();
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Mobile number"));
        assertEquals("Mobile number 9876543210 belongs to another user", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.btnUpdate).isEnabled());
        // The refused update leaves the stored session name unchanged.
        assertEquals("Rahul Verma", new AppPreferences(screen).getUserDetails().get("name"));
    }
}
