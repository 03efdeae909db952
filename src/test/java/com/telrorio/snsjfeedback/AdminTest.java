/*
 * Robolectric tests that drive the admin's screens end to end against a FeedbackServer that
 * AppHost starts on the app's port. In setUp, each test gets a freshly seeded server and a stored
 * admin session, then builds the dashboard; card() clicks a card and builds the screen it started,
 * through AppHost.follow. Waits go through AppHost.idleUntil, which runs the main looper until the
 * network replies land, and pass() moves the looper clock so the next tap is not ignored. Results
 * are read from view texts, toasts, error dialogs, the server's SMS outbox and written files;
 * tearDown stops whichever server is running.
 */
package com.telrorio.snsjfeedback;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrorio.snsjfeedback.activities.AdminDashboardActivity;
import com.telrorio.snsjfeedback.activities.BackupFeedbackSuggestionActivity;
import com.telrorio.snsjfeedback.activities.CertificateActivity;
import com.telrorio.snsjfeedback.activities.ConfimedPointRedeemActivity;
import com.telrorio.snsjfeedback.activities.CreatePointByBillEntryActivity;
import com.telrorio.snsjfeedback.activities.CustomerPointListActivity;
import com.telrorio.snsjfeedback.activities.CustomerRegisterActivity;
import com.telrorio.snsjfeedback.activities.EnquiryRattingListActivity;
import com.telrorio.snsjfeedback.activities.FeedbackSuggestionListActivity;
import com.telrorio.snsjfeedback.activities.PointRedeemByAdminActivity;
import com.telrorio.snsjfeedback.activities.QuoteListActivity;
import com.telrorio.snsjfeedback.activities.WishListActivity;
import com.telrorio.snsjfeedback.api.Api;
import com.telrorio.snsjfeedback.languages.LanguageActivity;
import com.telrorio.snsjfeedback.sweet_dialog.SweetAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import Common.AllApiActivity;
import Common.DbContract;
import feedbackstub.FeedbackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin's jobs, from the dashboard that an admin login opens. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    /**
     * The seeded server for this test; its smsOutbox() records each text the app asks it to send.
     */
    private FeedbackServer server;
    private Activity dashboard;

    @Before
    public void setUp() {
        server = AppHost.startServer();
        // Stores the session that an admin login would, so it must run before the dashboard is
        // built.
        AppHost.signIn("1", "Suresh Soni", "admin@store.example", "9000000001", "admin");
        // Moves the looper clock past the one-second repeat-tap window before the first tap.
        pass(2);
        // setup() runs create, start and resume, so the dashboard's views exist when the tests
        // click them.
        dashboard = Robolectric.buildActivity(AdminDashboardActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // AppHost.stopServer also stops a server put in place by failServer or serve.
        AppHost.stopServer();
    }

    /** Lets time pass, as between a user's taps (the screens ignore a second tap within a second). */
    private static void pass(int seconds) {
        // Advances Robolectric's looper clock, not real time, and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Activity card(int id) {
        dashboard.findViewById(id).performClick();
        // Throws an AssertionError if the click started no screen.
        return AppHost.follow(dashboard);
    }

    private static void type(Activity a, int id, String text) {
        // Sets the text directly, with no key events.
        a.<EditText>findViewById(id).setText(text);
    }

    private static String error(Activity a, int id) {
        // null when the field shows no error; otherwise the message as a String, for assertEquals.
        CharSequence e = a.<EditText>findViewById(id).getError();
        return e == null ? null : e.toString();
    }

    /** The message of the error dialog that the action brings up. */
    private static String oops(Runnable action) {
        // Kept so the wait can tell a new dialog from one already shown.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        // Only a different, newer dialog that is the app's SweetAlertDialog counts; a date picker
        // or a confirmation dialog does not.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Dismissed so that later checks start with no open dialog.
        dialog.dismiss();
        return dialog.getContentText();
    }

    /** The texts of a list's rows, laid out as on a phone's screen. */
    private static List<String> rows(RecyclerView list) {
        // A RecyclerView binds rows only once it has a size; an EXACTLY 1080 by 1920 frame gives
        // it one, so its rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only rows laid out within the 1920-pixel height are children, so rows beyond it are not
        // returned.
        return AppHost.texts(list);
    }

    private static SearchView search(Activity a) {
        // The search box is the action view of the toolbar's search item; setQuery on it drives
        // the screen's filter.
        return (SearchView) a.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.action_search).getActionView();
    }

    /** A pull on the list: the refresh listener that the screen set on its SwipeRefreshLayout. */
    private static void pull(Activity a, int id) throws Exception {
        // Reflection reads the private listener field, since the layout offers no getter; if the
        // field is absent, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The listener's onRefresh is then called directly, running the screen's refresh code with
        // no swipe gesture.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(id))).onRefresh();
    }

    /** A tap on a row of a list, as a finger gives it. */
    private static void tap(RecyclerView list, int index) {
        // Lays the list out first, so the rows have positions to touch.
        rows(list);
        // The index counts laid-out children, so 0 is the top row on screen.
        View row = list.getChildAt(index);
        // The centre of the row, in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point make a tap; the last argument is the
        // meta state.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Api api() {
        // Calls made through this go straight to the server, not through a screen, as another
        // phone's would.
        return AllApiActivity.getInstance().getApi();
    }

    /** A new customer fills the feedback form with a photo and a signature, on another phone. */
    private static void meenaSendsFeedbackWithAPhoto() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8 by 8 image with all pixels zero (black), written as JPEG: a small, valid picture
        // for both the photo and the signature.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        String picture = Base64.getEncoder().encodeToString(jpeg.toByteArray());
        // The server assigns the customer id, and the feedback call needs it.
        int id = api().customerRegister("10:00:00", "Meena Joshi", "29", "2", "Bapu Bazar", "Udaipur", "", "9000011111",
                "meena@example.com", "", "", picture, "meena_photo").execute().body().getId();
        // A status of "1" is checked here, so a refused send fails the test at once rather than
        // later in the list.
        assertEquals("1", api().sendFeedback("10:05:00", "[]", "" + id, "meena_sign", "3", "2", "1", "sales_offer",
                "sms", "More bridal sets, please", picture).execute().body().getStatus());
    }

    private List<String> outboxTo(String mobile) {
        // Keeps the texts sent to that mobile, in the outbox's order.
        return server.smsOutbox().stream().filter(m -> mobile.equals(m.get("mobile")))
                .map(m -> (String) m.get("text")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void dashboardCardsAndDrawerItemsOpenTheirScreens() {
        // The subtitle shows the stored name upper-cased, after a leading space.
        assertEquals(" SURESH SONI", dashboard.<TextView>findViewById(R.id.tv_sub_title).getText().toString());
        int[] cards = {R.id.cardview_get_user_redeem, R.id.cardview_create_point, R.id.cardview_user_point_list,
                R.id.cardview_get_certificate_list, R.id.cardview_get_backup};
        Class<?>[] screens = {PointRedeemByAdminActivity.class, CreatePointByBillEntryActivity.class, CustomerPointListActivity.class,
                FeedbackSuggestionListActivity.class, BackupFeedbackSuggestionActivity.class};
        // getNextStartedActivity consumes one started intent, so each card is checked before the
        // next click.
        for (int i = 0; i < cards.length; i++) {
            dashboard.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }

        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_give_feed_back, R.id.nav_wish_list, R.id.nav_quote_list, R.id.nav_enquiry_list,
                R.id.nav_ratting_list, R.id.nav_select_language, R.id.nav_share, R.id.nav_rate_us};
        // Intents are gathered first and checked afterwards, since the last two items open no
        // screen of the app.
        Intent[] started = new Intent[items.length];
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            started[i] = shadowOf(dashboard).getNextStartedActivity();
        }
        Class<?>[] drawerScreens = {CustomerRegisterActivity.class, WishListActivity.class, QuoteListActivity.class,
                EnquiryRattingListActivity.class, EnquiryRattingListActivity.class, LanguageActivity.class};
        // Only the first six items start app screens; share and rate-us are checked by action and
        // data.
        for (int i = 0; i < drawerScreens.length; i++) {
            assertEquals(drawerScreens[i].getName(), started[i].getComponent().getClassName());
        }
        // Enquiry and rating open the same screen and are told apart only by from_activity_id.
        assertEquals(DbContract.ENQUIRY, started[3].getIntExtra("from_activity_id", 0));
        assertEquals(DbContract.RATTING, started[4].getIntExtra("from_activity_id", 0));
        assertEquals(Intent.ACTION_CHOOSER, started[6].getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = started[6].getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the ending of the shared link is checked: this package's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.telrorio.snsjfeedback"));
        // Rate-us opens a market: link for the package directly.
        assertEquals("market://details?id=com.telrorio.snsjfeedback", started[7].getDataString());
    }

    @Test
    public void redeemWithTheCodeTextedToTheCustomer() {
        Activity redeem = card(R.id.cardview_get_user_redeem);
        type(redeem, R.id.et_mobile, "9876543210");
        type(redeem, R.id.et_point, "50");
        redeem.findViewById(R.id.btn_send_code).performClick();
        // Waits for the code text the server records for that mobile, then for the screen's toast.
        AppHost.idleUntil(() -> outboxTo("9876543210").size() == 1);
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A one-time code has been sent to 9876543210", ShadowToast.getTextOfLatestToast());
        // The code is not known in advance, so it is taken from the message as its last six
        // digits.
        Matcher code = Pattern.compile("\\d{6}$").matcher(outboxTo("9876543210").get(0));
        assertTrue(code.find());

        type(redeem, R.id.et_otp, code.group());
        redeem.findViewById(R.id.btn_redeem).performClick();
        // A correct code finishes the redeem screen and starts the confirmation screen.
        AppHost.idleUntil(redeem::isFinishing);
        Activity confirmed = AppHost.follow(redeem);
        assertTrue(confirmed instanceof ConfimedPointRedeemActivity);
        // The 145 left is the seeded 195 less the 50 redeemed; only the first eleven texts are
        // compared, so the value after "Date" is not.
        assertEquals(Arrays.asList("Customer", "PRIYA SHARMA", "Mobile", "9876543210", "Redeemed by", "SURESH SONI",
                "Points redeemed", "50", "Points left", "145", "Date"),
                AppHost.texts((View) confirmed.findViewById(R.id.tv_customer_name).getParent().getParent()).subList(0, 11));

        // Home starts the dashboard and finishes the confirmation screen.
        confirmed.findViewById(R.id.btnHome).performClick();
        assertTrue(AppHost.follow(confirmed) instanceof AdminDashboardActivity);
        assertTrue(confirmed.isFinishing());
    }

    @Test
    public void redeemChecksTheFormAndShowsTheServersRefusals() {
        Activity redeem = card(R.id.cardview_get_user_redeem);
        View send = redeem.findViewById(R.id.btn_send_code);
        String required = redeem.getString(R.string.error_field_required);
        // Each click stops at the first failing check, so the fields are fixed in order: mobile
        // empty, too short, not all digits; then points empty, then points not an integer.
        send.performClick();
        assertEquals(required, error(redeem, R.id.et_mobile));
        type(redeem, R.id.et_mobile, "98765");
        send.performClick();
        // A short number gets mobile_valid, while a ten-character one with a dash gets a different
        // message, valid_mobile.
        assertEquals(redeem.getString(R.string.mobile_valid), error(redeem, R.id.et_mobile));
        type(redeem, R.id.et_mobile, "98765-4321");
        send.performClick();
        assertEquals(redeem.getString(R.string.valid_mobile), error(redeem, R.id.et_mobile));
        type(redeem, R.id.et_mobile, "9876543210");
        send.performClick();
        assertEquals(required, error(redeem, R.id.et_point));
        type(redeem, R.id.et_point, "1.5");
        send.performClick();
        assertEquals(redeem.getString(R.string.valid_integer), error(redeem, R.id.et_point));
        type(redeem, R.id.et_point, "20");
        redeem.findViewById(R.id.btn_redeem).performClick();
        // Redeem with no code flags only the code field; the empty outbox shows that no click so
        // far reached the server.
        assertEquals(required, error(redeem, R.id.et_otp));
        assertTrue(server.smsOutbox().isEmpty());

        type(redeem, R.id.et_point, "500");
        // 500 is more than the seeded 195, so the server refuses and its message comes back in an
        // error dialog.
        assertEquals("Not enough points: Priya Sharma has 195", oops(send::performClick));
        type(redeem, R.id.et_point, "20");
        send.performClick();
        AppHost.idleUntil(() -> outboxTo("9876543210").size() == 1);
        // Picks a code that is sure to differ from the one sent.
        String wrong = outboxTo("9876543210").get(0).endsWith("000000") ? "111111" : "000000";
        type(redeem, R.id.et_otp, wrong);
        assertEquals("Wrong OTP", oops(redeem.findViewById(R.id.btn_redeem)::performClick));
        // A wrong code leaves the screen open.
        assertTrue(!redeem.isFinishing());
    }

    @Test
    public void billEntryAddsPointsAndOpensTheCustomerPointList() {
        Activity bill = card(R.id.cardview_create_point);
        type(bill, R.id.et_cust_name, "Priya Sharma");
        type(bill, R.id.et_mobile, "9876543210");
        type(bill, R.id.et_amount, "1299");
        type(bill, R.id.et_bill_no, "B-2001");
        // The date row opens a DatePickerDialog; the date is chosen through it.
        bill.findViewById(R.id.layout_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument counts from 0, so 6 shows as the seventh month in tv_date.
        picker.updateDate(2024, 6, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the OK click posted before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01-Jul-24", bill.<TextView>findViewById(R.id.tv_date).getText().toString());

        bill.findViewById(R.id.btn_submit).performClick();
        // Submit finishes the bill screen and starts the point list.
        AppHost.idleUntil(bill::isFinishing);
        Activity list = AppHost.follow(bill);
        assertTrue(list instanceof CustomerPointListActivity);
        RecyclerView rv = list.findViewById(R.id.recycler_view_list);
        AppHost.idleUntil(() -> rv.getAdapter() != null);
        // 207 is the seeded 195 plus the 12 that this 1299 bill added.
        assertEquals(Arrays.asList("PRIYA SHARMA", "9876543210", "207", "RAHUL VERMA", "9123456780", "12"), rows(rv));
    }

    @Test
    public void billEntryChecksInOrderAndShowsTheServersRefusalOrError() {
        Activity bill = card(R.id.cardview_create_point);
        View submit = bill.findViewById(R.id.btn_submit);
        String required = bill.getString(R.string.error_field_required);
        // Each click stops at the first empty or bad field, in form order: name, mobile, amount,
        // bill number, then date.
        submit.performClick();
        assertEquals(required, error(bill, R.id.et_cust_name));
        type(bill, R.id.et_cust_name, "Anil Mehta");
        submit.performClick();
        assertEquals(required, error(bill, R.id.et_mobile));
        type(bill, R.id.et_mobile, "991122");
        submit.performClick();
        assertEquals(bill.getString(R.string.mobile_valid), error(bill, R.id.et_mobile));
        type(bill, R.id.et_mobile, "99112233ab");
        submit.performClick();
        assertEquals(bill.getString(R.string.valid_mobile), error(bill, R.id.et_mobile));
        type(bill, R.id.et_mobile, "9911223344");
        submit.performClick();
        assertEquals(bill.getString(R.string.enter_amount), error(bill, R.id.et_amount));
        type(bill, R.id.et_amount, "800");
        submit.performClick();
        assertEquals(bill.getString(R.string.enter_bill_number), error(bill, R.id.et_bill_no));
        type(bill, R.id.et_bill_no, "b-1001");
        submit.performClick();
        // A missing date is reported as a message inside the coordinator layout, not as a field
        // error, so the wait searches that layout's texts.
        AppHost.idleUntil(() -> AppHost.texts(bill.findViewById(R.id.coordinator_root)).contains(bill.getString(R.string.enter_purchase_date)));

        // Sets the label directly, skipping the picker.
        bill.<TextView>findViewById(R.id.tv_date).setText("01-Jul-24");
        // The server refuses a bill number it already holds, and its message comes back in the
        // dialog.
        assertEquals("Bill number b-1001 has already been used", oops(submit::performClick));
        // From here every request gets HTTP 500; pass(2) clears the repeat-tap window before the
        // next submit.
        AppHost.failServer();
        pass(2);
        assertEquals("Internal Server Error", oops(submit::performClick));
        assertTrue(!bill.isFinishing());
    }

    @Test
    public void customerPointListSearchesRefreshesAndTextsEveryCustomer() throws Exception {
        Activity list = card(R.id.cardview_user_point_list);
        RecyclerView rv = list.findViewById(R.id.recycler_view_list);
        AppHost.idleUntil(() -> rv.getAdapter() != null);
        // Seeded rows, three texts each: name upper-cased, mobile, points.
        assertEquals(Arrays.asList("PRIYA SHARMA", "9876543210", "195", "RAHUL VERMA", "9123456780", "12"), rows(rv));

        // The filter is local: the rows change at once, with no network wait, and it matches part
        // of the name regardless of case.
        search(list).setQuery("rah", false);
        assertEquals(Arrays.asList("RAHUL VERMA", "9123456780", "12"), rows(rv));
        search(list).setQuery("zzz", false);
        // With no match, the adapter is empty and the empty view quotes the query.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("Customer point not founds for: 'zzz'", list.<TextView>findViewById(R.id.empty_view_list).getText().toString());
        search(list).setQuery("", false);
        // Clearing the query hides the empty view again.
        assertEquals(View.GONE, list.findViewById(R.id.empty_view_list).getVisibility());

        // Adds points for the second customer directly through the API, so only a refresh can show
        // them.
        assertTrue(!api().createPointByBill("Rahul Verma", "9123456780", "500", "B-3001", "01-Jul-24", "1", "10:00:00")
                .execute().body().getError());
        pass(2);
        pull(list, R.id.swipeRefreshLayout);
        // The second customer's 12 becomes 17 with the 5 points from the 500 bill.
        AppHost.idleUntil(() -> rows(rv).contains("17"));

        // The send button asks for confirmation; after OK, the toast reports how many customers
        // the server texted.
        list.findViewById(R.id.button_send_message).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> "SMS sent to 2 customers".equals(ShadowToast.getTextOfLatestToast()));
        // Each customer gets exactly one text carrying their own balance; the first balance is
        // unchanged at 195.
        assertEquals(Arrays.asList("Dear Priya Sharma, you have 195 points at Shree Ganesh Jewellers. Visit us to redeem them."),
                outboxTo("9876543210"));
        assertEquals(1, outboxTo("9123456780").size());
        assertTrue(outboxTo("9123456780").get(0).contains("you have 17 points"));
    }

    @Test
    public void customerPointListShowsTheServersHttpErrors() throws Exception {
        Activity list = card(R.id.cardview_user_point_list);
        RecyclerView rv = list.findViewById(R.id.recycler_view_list);
        AppHost.idleUntil(() -> rv.getAdapter() != null);
        // With every request answered with 500, both the refresh and the bulk send show the status
        // text in a toast; the toast count tells the two apart.
        AppHost.failServer();
        pass(2);
        pull(list, R.id.swipeRefreshLayout);
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.button_send_message).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        // A failed refresh leaves the earlier rows in place.
        assertEquals(Arrays.asList("PRIYA SHARMA", "9876543210", "195", "RAHUL VERMA", "9123456780", "12"), rows(rv));
    }

    @Test
    public void feedbackListSearchesRefreshesAndOpensTheCertificate() throws Exception {
        Activity list = card(R.id.cardview_get_certificate_list);
        RecyclerView rv = list.findViewById(R.id.recycler_view_list);
        AppHost.idleUntil(() -> rv.getAdapter() != null);
        // Each row gives the name's first letter, the name upper-cased, the gender if known, the
        // mobile and the time; hidden views add no text, so the first row has no gender. The later
        // time comes first.
        assertEquals(Arrays.asList("R", "RAHUL VERMA", "9123456780", "2024-06-15 18:35:00",
                "P", "PRIYA SHARMA", "Female", "9876543210", "2024-05-02 11:30:00"), rows(rv));

        // Feedback sent after the list loaded shows only after a pull, so the wait counts three
        // rows.
        meenaSendsFeedbackWithAPhoto();
        pull(list, R.id.activity_give_approval_refresh);
        AppHost.idleUntil(() -> rv.getAdapter().getItemCount() == 3);
        // Both her first name and part of her surname match.
        search(list).setQuery("meena", false);
        assertEquals(1, rv.getAdapter().getItemCount());
        search(list).setQuery("zzz", false);
        assertEquals("No user founds for: 'zzz'", list.<TextView>findViewById(R.id.empty_view_list).getText().toString());
        search(list).setQuery("jos", false);

        // Tapping the only row left opens her certificate.
        tap(rv, 0);
        Activity certificate = AppHost.follow(list);
        assertTrue(certificate instanceof CertificateActivity);
        // Gender 2 from the registration shows as Female; the feedback values sent as 3, 2 and 1
        // show as Best, Better and Good.
        assertEquals(Arrays.asList("Feedback Certificate", "Name", "Meena Joshi", "Age", "29", "Gender", "Female", "City", "Udaipur",
                certificate.getString(R.string.rating_variety), "Best", certificate.getString(R.string.rating_sales), "Better",
                certificate.getString(R.string.rating_overall), "Good", certificate.getString(R.string.info_wanted), "sales_offer",
                certificate.getString(R.string.info_medium), "sms", certificate.getString(R.string.suggestion), "More bridal sets, please",
                "Signature"), AppHost.texts(certificate.findViewById(android.R.id.content)));
        ImageView photo = certificate.findViewById(R.id.image_view_profile), sign = certificate.findViewById(R.id.image_view_sign);
        // The image library hands its pictures over in batches, a moment after they arrive.
        AppHost.idleUntil(() -> {
            // Each poll moves the looper clock a second, so image deliveries that fall due are
            // run.
            pass(1);
            return photo.getDrawable() != null && sign.getDrawable() != null;
        });
    }

    @Test
    public void feedbackListRefreshEndsWhenItFailsAndABadAnswerKeepsTheRowsShown() throws Exception {
        Activity list = card(R.id.cardview_get_certificate_list);
        RecyclerView rv = list.findViewById(R.id.recycler_view_list);
        SwipeRefreshLayout swipe = list.findViewById(R.id.activity_give_approval_refresh);
        AppHost.idleUntil(() -> rv.getAdapter() != null);
        // With no active network, the pull stops the spinner at once and sends no request; the
        // assert follows with no idling.
        ConnectivityManager connectivity = list.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        swipe.setRefreshing(true);
        pull(list, R.id.activity_give_approval_refresh);
        assertFalse(swipe.isRefreshing());

        // The network is back, but the request now fails with HTTP 500; the spinner must still
        // stop.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        AppHost.failServer();
        swipe.setRefreshing(true);
        pull(list, R.id.activity_give_approval_refresh);
        AppHost.idleUntil(() -> !swipe.isRefreshing());

        // A one-row reply holding only an id, which the screen must not show in place of the
        // current rows.
        AppHost.serve(script -> "{\"result\": [{\"id\": \"9\"}]}");
        swipe.setRefreshing(true);
        pull(list, R.id.activity_give_approval_refresh);
        AppHost.idleUntil(() -> !swipe.isRefreshing());
        // The second row still opens the earlier customer's certificate, so the old rows stayed.
        tap(rv, 1);
        assertTrue(AppHost.texts(AppHost.follow(list).findViewById(android.R.id.content)).contains("Priya Sharma"));
    }

    @Test
    public void feedbackListRowShowsTheCustomersPhotoFromTheServer() throws Exception {
        // Sent before the list opens, so her row, with a photo to load, is first.
        meenaSendsFeedbackWithAPhoto();
        Activity list = card(R.id.cardview_get_certificate_list);
        RecyclerView rv = list.findViewById(R.id.recycler_view_list);
        AppHost.idleUntil(() -> rv.getAdapter() != null);
        assertEquals("MEENA JOSHI", rows(rv).get(0));
        // Before her photo lands, a search hands her row to a customer who has none.
        search(list).setQuery("rahul", false);
        assertEquals("R", rows(rv).get(0));
        // The icon of the reused row, and the letter drawable it shows for a customer with no
        // photo.
        ImageView letter = rv.getChildAt(0).findViewById(R.id.icon_profile);
        Drawable circle = letter.getDrawable();
        // Two seconds of real time and ten of looper time give the photo load time to finish.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(200);
            pass(1);
        }
        // The late photo must not land on the reused row.
        assertSame(circle, letter.getDrawable());

        search(list).setQuery("", false);
        assertEquals("MEENA JOSHI", rows(rv).get(0));
        ImageView photo = rv.getChildAt(0).findViewById(R.id.icon_profile);
        AppHost.idleUntil(() -> {
            pass(1);
            // Lays the list out again on each poll, so the rebound row's image can be set.
            rows(rv);
            return photo.getDrawable() != null;
        });
    }

    @Test
    public void backupWritesEveryFeedbackToACsvFileOrShowsWhyNot() throws Exception {
        Activity backup = card(R.id.cardview_get_backup);
        TextView message = backup.findViewById(R.id.tv_backup_message);
        // Once the file is written, the message gives the row count and the file's path.
        AppHost.idleUntil(() -> message.getText().toString().contains("saved"));
        File file = new File(backup.getExternalFilesDir(null), "feedback_backup.csv");
        assertEquals("2 feedback rows saved to " + file.getAbsolutePath(), message.getText().toString());
        List<String> lines = Files.readAllLines(file.toPath());
        // A header line plus one line for each of the two seeded feedback rows.
        assertEquals(3, lines.size());
        // Each value is written inside double quotes, starting with the id, cust_id and cust_name
        // columns.
        assertTrue(lines.get(0).startsWith("\"id\",\"cust_id\",\"cust_name\","));
        assertTrue(lines.get(1).contains("\"Rahul Verma\""));
        assertTrue(lines.get(2).contains("\"Loved the temple designs.\""));

        // With no server on the port, the connection is refused, and the message names the
        // ConnectException.
        AppHost.stopServer();
        Activity failed = card(R.id.cardview_get_backup);
        TextView failure = failed.findViewById(R.id.tv_backup_message);
        AppHost.idleUntil(() -> failure.getText().toString().contains("ConnectException"));
    }
}
