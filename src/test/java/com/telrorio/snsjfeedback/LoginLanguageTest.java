/*
 * Drives sign-in, sign-out and language choice across the home screen, the login screen and the
 * screens login returns to, against the stub server started for each test. Helpers read the drawer
 * header's user name and fire drawer items as taps, and the stored session is read back through
 * AppPreferences on the application context. Login routes by user type and by the fromActivity
 * extra: admin to the dashboard, customer to their points, a guest sent from a category back
 * there, and a guest sent from the wish list to a reopened wish list. Logout is confirmed in a
 * dialog and awaited until the session clears.
 */
package com.telrorio.snsjfeedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrorio.snsjfeedback.activities.AdminDashboardActivity;
import com.telrorio.snsjfeedback.activities.CategoryWiseProductActivity;
import com.telrorio.snsjfeedback.activities.LoginActivity;
import com.telrorio.snsjfeedback.activities.ProductGalleryActivity;
import com.telrorio.snsjfeedback.activities.UserPointSectionActivity;
import com.telrorio.snsjfeedback.languages.LanguageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import Common.AppPreferences;
import Common.DbContract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginLanguageTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    /**
     * A new AppPreferences each call reads the current stored session rather than a value held by
     * the test.
     */
    private static AppPreferences session() {
        return new AppPreferences(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    private static NavigationView drawer(Activity activity) {
        return activity.findViewById(R.id.nav_view);
    }

    private static String drawerUser(Activity activity) {
        // The header's user name, which reads Welcome while logged out.
        return drawer(activity).getHeaderView(0).<TextView>findViewById(R.id.textView_drwaer_username).getText().toString();
    }

    private static void pick(Activity activity, int itemId) {
        // Fires the menu item as if it had been tapped in the drawer.
        drawer(activity).getMenu().performIdentifierAction(itemId, 0);
    }

    /** The drawer header's tap, which opens the login screen. */
    private static Activity openLogin(Activity screen) {
        drawer(screen).getHeaderView(0).findViewById(R.id.nav_layout).performClick();
        // Returns the login screen that the header tap started.
        return AppHost.follow(screen);
    }

    private static void logIn(Activity login, String mobile, String password) {
        login.<EditText>findViewById(R.id.et_mobile).setText(mobile);
        login.<EditText>findViewById(R.id.et_password).setText(password);
        // Does not drain the looper; callers wait on the outcome they expect.
        login.findViewById(R.id.btn_login).performClick();
    }

    private static void confirmLogout() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the stored session reports logged out before the caller follows the next
        // screen.
        AppHost.idleUntil(() -> !session().isLoggedIn());
    }

    private static void assertLoggedOutHome(Activity screen) {
        assertTrue(screen instanceof ProductGalleryActivity);
        assertEquals("Welcome", drawerUser(screen));
        // The logout item is hidden for guests.
        assertFalse(drawer(screen).getMenu().findItem(R.id.nav_logout).isVisible());
    }

    @Test
    public void adminLogsInFromTheHomeDrawerToTheDashboardAndOutToTheLoginScreen() {
        Activity home = AppHost.launch().get();
        Activity login = openLogin(home);
        // Admin credentials; on success the login screen finishes.
        logIn(login, "9000000001", "admin123");
        AppHost.idleUntil(login::isFinishing);

        AppPreferences session = session();
        // The stored session holds the id, name, email, mobile and user type the server returned.
        assertEquals(Arrays.asList("1", "Suresh Soni", "admin@store.example", "9000000001", "admin"),
                Arrays.asList(session.getUserid(), session.getUserDetails().get("name"), session.getEmail(),
                        session.getUserMobile(), session.getUserType()));
        // The home screen under the login screen heard the drawer reset.
        assertEquals("Suresh Soni", drawerUser(home));
        // The logout item is now visible on the home drawer.
        assertTrue(drawer(home).getMenu().findItem(R.id.nav_logout).isVisible());

        // After finishing, the login screen had started the admin dashboard.
        Activity dashboard = AppHost.follow(login);
        assertTrue(dashboard instanceof AdminDashboardActivity);
        // The subtitle shows the name upper-cased after a leading space.
        assertEquals(" SURESH SONI", text(dashboard, R.id.tv_sub_title));
        assertEquals("Suresh Soni", drawerUser(dashboard));

        dashboard.findViewById(R.id.cardview_logout).performClick();
        confirmLogout();
        // Logging out from the dashboard ends on the login screen, not on home.
        assertTrue(AppHost.follow(dashboard) instanceof LoginActivity);
    }

    @Test
    public void customerLogsInToMyPointsAndOutToALoggedOutHome() {
        Activity home = AppHost.launch().get();
        Activity login = openLogin(home);
        logIn(login, "9876543210", "priya123");
        AppHost.idleUntil(login::isFinishing);
        // A customer account, so login leads to the points screen rather than the dashboard.
        assertEquals("customer", session().getUserType());
        assertEquals("Priya Sharma", drawerUser(home));

        Activity points = AppHost.follow(login);
        assertTrue(points instanceof UserPointSectionActivity);
        // The points total loads after the screen opens, so the test waits for 195.
        AppHost.idleUntil(() -> text(points, R.id.tv_redeem_total_point).equals("195"));

        // Logout from the options menu ends on a logged-out home.
        shadowOf(points).clickMenuItem(R.id.action_logout);
        confirmLogout();
        assertLoggedOutHome(AppHost.follow(points));
    }

    @Test
    public void loginFormChecksItsFieldsAndAWrongPasswordStoresNothing() {
        Activity home = AppHost.launch().get();
        Activity login = openLogin(home);
        EditText mobile = login.findViewById(R.id.et_mobile);
        EditText password = login.findViewById(R.id.et_password);

        // Mobile is checked first: empty gives required, five digits gives mobile_valid, and only
        // with a valid mobile is the empty password flagged.
        logIn(login, "", "");
        assertEquals(login.getString(R.string.error_field_required), mobile.getError().toString());
        logIn(login, "98765", "");
        assertEquals(login.getString(R.string.mobile_valid), mobile.getError().toString());
        logIn(login, "9876543210", "");
        assertEquals(login.getString(R.string.error_field_required), password.getError().toString());

        // A wrong password is refused in a SweetAlertDialog carrying the server's message; nothing
        // is stored and the login screen and home drawer stay as they were.
        logIn(login, "9876543210", "wrong");
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("Wrong mobile number or password"));
        assertFalse(session().isLoggedIn());
        assertFalse(login.isFinishing());
        assertEquals("Welcome", drawerUser(home));
    }

    @Test
    public void guestSentToLogInFromACategoryReturnsThereAndLogsOutToHome() {
        Activity home = AppHost.launch().get();
        RecyclerView tiles = home.findViewById(R.id.recycler_view_list);
        // Tiles appear only after the home data loads, so the first one is awaited before tapping.
        AppHost.idleUntil(() -> tiles.findViewHolderForAdapterPosition(0) != null);
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity category = AppHost.follow(home);
        RecyclerView products = category.findViewById(R.id.recycler_sub_product);
        AppHost.idleUntil(() -> products.findViewHolderForAdapterPosition(0) != null);

        // Tapping the wish-list heart as a guest opens login tagged with SUB_PRO_ACITVITY.
        products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view_wish_list).performClick();
        Activity login = AppHost.follow(category);
        assertEquals(DbContract.SUB_PRO_ACITVITY, login.getIntent().getIntExtra("fromActivity", 0));
        logIn(login, "9876543210", "priya123");
        AppHost.idleUntil(login::isFinishing);
        // From a category, a successful login just finishes, returning to the category, whose
        // drawer, like home's, now shows the user.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Priya Sharma", drawerUser(category));
        assertEquals("Priya Sharma", drawerUser(home));

        // Logging out from the category ends on a logged-out home.
        pick(category, R.id.nav_logout);
        confirmLogout();
        assertLoggedOutHome(AppHost.follow(category));
    }

    @Test
    public void guestSentToLogInFromTheWishListGetsTheirWishList() {
        Activity home = AppHost.launch().get();
        // The wish list opened by a guest hands on to login at once, tagged WISH_LIST_ACITVITY.
        pick(home, R.id.nav_wish_list);
        Activity wishes = AppHost.follow(home);
        Activity login = AppHost.follow(wishes);
        assertEquals(DbContract.WISH_LIST_ACITVITY, login.getIntent().getIntExtra("fromActivity", 0));

        logIn(login, "9876543210", "priya123");
        AppHost.idleUntil(login::isFinishing);
        // After login the wish list is started again and shows the customer's saved product.
        Activity reopened = AppHost.follow(login);
        AppHost.idleUntil(() -> AppHost.texts(reopened.getWindow().getDecorView()).contains("Solitaire Diamond Ring"));
    }

    @Test
    public void chosenLanguageRebuildsOpenScreensAndOutlivesLogout() {
        // Writes the session directly, skipping the login screen.
        AppHost.signIn("2", "Priya Sharma", "priya@example.com", "9876543210", "customer");
        ActivityController<? extends Activity> home = AppHost.launch();
        assertEquals("Select Language", drawer(home.get()).getMenu().findItem(R.id.nav_select_language).getTitle().toString());
        pick(home.get(), R.id.nav_select_language);
        Intent toLanguages = shadowOf(home.get()).getNextStartedActivity();
        // The language screen is built from the intent home started, keeping its controller so its
        // rebuilt views can be read again.
        ActivityController<LanguageActivity> languages = Robolectric.buildActivity(LanguageActivity.class, toLanguages).setup();
        ListView list = languages.get().findViewById(R.id.list_language);
        assertEquals("English", list.getItemAtPosition(0));
        assertEquals("Hindi", list.getItemAtPosition(1));

        // Choosing Hindi rebuilds screens already open: the home drawer's language title changes
        // without a relaunch.
        shadowOf(list).performItemClick(1);
        AppHost.idleUntil(() -> drawer(home.get()).getMenu().findItem(R.id.nav_select_language).getTitle().toString().equals("भाषा चुनें"));
        // Fetched again because the language screen has rebuilt its list, now with Hindi names and
        // the Hindi row checked.
        ListView rebuilt = languages.get().findViewById(R.id.list_language);
        assertEquals("अंग्रेज़ी", rebuilt.getItemAtPosition(0));
        assertEquals(1, rebuilt.getCheckedItemPosition());

        pick(home.get(), R.id.nav_logout);
        confirmLogout();
        Activity loggedOut = AppHost.follow(home.get());
        assertLoggedOutHome(loggedOut);
        // The chosen language outlives logout: the logged-out home's rate-us title is still in
        // Hindi.
        assertEquals("हमें रेट करें", drawer(loggedOut).getMenu().findItem(R.id.nav_rate_us).getTitle().toString());
    }

    @Test
    public void shareAndRateUsStartTheirIntents() {
        Activity home = AppHost.launch().get();
        pick(home, R.id.nav_share);
        // Share wraps an ACTION_SEND carrying the app's store link in a chooser.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.telrorio.snsjfeedback", send.getStringExtra(Intent.EXTRA_TEXT));

        pick(home, R.id.nav_rate_us);
        // Rate us views the app's market page.
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.telrorio.snsjfeedback", market.getDataString());

        // checkActivities makes starting an intent nothing can handle throw, as on a phone without
        // a market app; rate us then shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pick(home, R.id.nav_rate_us);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }
}
