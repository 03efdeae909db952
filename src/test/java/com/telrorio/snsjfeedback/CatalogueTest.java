/*
 * Drives the catalogue screens under Robolectric against a server that AppHost starts before each
 * test and stops after it, checking both what the screens show and what the server's PHP scripts
 * return afterwards. The helpers build on each other: home() waits for the four tiles, category()
 * taps a tile and builds the activity it started, reload and reloaded detect a freshly set
 * adapter, and alert() reads and dismisses a SweetAlertDialog. Waits advance the main looper in 20
 * ms steps so posted work and redraws run. Sign-in happens before any screen is launched, and
 * AppHost.failServer or serve switch every later server answer.
 */
package com.telrorio.snsjfeedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrorio.snsjfeedback.activities.AdminDashboardActivity;
import com.telrorio.snsjfeedback.activities.CategoryWiseProductActivity;
import com.telrorio.snsjfeedback.activities.LoginActivity;
import com.telrorio.snsjfeedback.activities.ProductDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import Common.AppPreferences;
import Common.DbContract;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The catalogue: category products, product detail, wish, quote, enquiry and rating lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CatalogueTest {
    /**
     * Expected names of the first tile's category in the server's unsorted order, read row by row
     * from the laid-out list.
     */
    private static final List<String> RINGS = Arrays.asList("Classic Gold Band", "Solitaire Diamond Ring",
            "Silver Toe Ring Pair", "Oxidised Silver Ring");

    @Before
    public void setUp() {
        // Started before every test, so each test has its own server lifetime; tearDown stops it
        // again.
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    private static void priya() {
        // Signs in customer user id 2; the enquiry dialog later prefills this mobile number, and
        // the server queries in the tests use userId=2 to read this user's rows.
        AppHost.signIn("2", "Priya Sharma", "priya@example.com", "9876543210", "customer");
    }

    /** Idles with the clock moving too, so list redraws (animation frames) happen. */
    private static void await(BooleanSupplier condition) {
        // The condition is checked only after each 20 ms advance of the main looper clock, so
        // delayed handlers and layout passes run between checks.
        AppHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Returning the caller's condition lets AppHost.idleUntil decide when to stop; the
            // looper step above runs on every check.
            return condition.getAsBoolean();
        });
    }

    /** Lets the screens' 1000 ms double-tap guards pass. */
    private static void later() {
        // Two seconds is past the 1000 ms guard, so the next tap on the same view is handled as a
        // fresh tap, not dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Activity home() {
        Activity home = AppHost.launch().get();
        RecyclerView tiles = home.findViewById(R.id.recycler_list);
        // Exactly four tiles must be laid out, because category() picks a tile by child position.
        await(() -> tiles.getChildCount() == 4);
        return home;
    }

    /** Taps a "Shop For Jewellery" tile of the home screen and waits for the category's products. */
    private static ActivityController<CategoryWiseProductActivity> category(Activity home, int tile) {
        RecyclerView tiles = home.findViewById(R.id.recycler_list);
        // The click only records the started intent on the home activity's shadow; the test has to
        // build the next activity from it.
        tiles.getChildAt(tile).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        ActivityController<CategoryWiseProductActivity> controller =
                Robolectric.buildActivity(CategoryWiseProductActivity.class, next).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_sub_product);
        // Waits until every adapter item has a bound child view; names() reads child views, and
        // the tall screen set in @Config lets all four rows be laid out at once.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.getChildCount() == list.getAdapter().getItemCount());
        return controller;
    }

    /** Runs the action and waits for the product list to be loaded anew (also while the screen is stopped). */
    private static void reloaded(Activity category, Runnable action) {
        RecyclerView list = category.findViewById(R.id.recycler_sub_product);
        // The adapter reference taken before the action is how a reload is detected, because this
        // check relies on each load setting a new adapter, even if the rows are unchanged.
        RecyclerView.Adapter<?> before = list.getAdapter();
        action.run();
        // Visibility must be back to VISIBLE too, so the wait ends only once the loading state is
        // over.
        await(() -> list.getAdapter() != before && list.getVisibility() == View.VISIBLE);
    }

    private static List<String> reload(Activity category, Runnable action) {
        reloaded(category, action);
        RecyclerView list = category.findViewById(R.id.recycler_sub_product);
        // A new adapter does not yet mean bound rows; this waits for one child per item before the
        // names are read.
        await(() -> list.getChildCount() == list.getAdapter().getItemCount());
        return names(list);
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only laid-out child views are read, not adapter data, so the result is what is on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_product_name)).getText().toString());
        }
        return out;
    }

    private static View row(Activity activity, int list, int position) {
        return activity.<RecyclerView>findViewById(list).getChildAt(position);
    }

    private static boolean wished(View parent) {
        ImageView heart = parent.findViewById(R.id.image_view_wish_list);
        // A heart counts as wished only when its drawable was made from the coloured heart
        // resource; any other drawable reads as not wished.
        return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_color;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits for a new alert (SweetAlertDialog) and answers its texts. */
    private static List<String> alert(Runnable action) {
        // The dialog taken before the action keeps an older alert from being mistaken for the new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        // Both a different dialog and the SweetAlertDialog type are needed, since other dialogs
        // such as the enquiry dialog also become the latest dialog.
        await(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = AppHost.texts(dialog.getWindow().getDecorView());
        // Dismissing leaves the screen without an open alert, so the next alert() call starts from
        // a closed dialog.
        dialog.dismiss();
        return texts;
    }

    private static Activity open(Activity from) {
        Activity next = AppHost.follow(from);
        // The condition is already true, so this wait does no more than idle the looper for the
        // follow-up activity's first posted work.
        await(() -> true);
        return next;
    }

    private static SearchView search(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search item may appear only after the toolbar menu is built, so its presence is
        // awaited before the action view is cast.
        await(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    private static List<String> screen(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /** What the stand-in server holds, asked the way the app asks it. */
    private static String server(String script, String form) throws IOException {
        // Appends ".php" to the script name and decodes the answer as UTF-8; the tests check the
        // JSON text with contains.
        return new String(AppHost.fetch(script + ".php", form), UTF_8);
    }

    @Test
    public void customerWishesAndAsksForQuoteFromAHomeTileAndTheListFollowsTheDetailScreen() throws IOException {
        priya();
        ActivityController<CategoryWiseProductActivity> controller = category(home(), 0);
        Activity category = controller.get();
        RecyclerView list = category.findViewById(R.id.recycler_sub_product);
        // Default order with no sort or filter picked.
        assertEquals(RINGS, names(list));
        assertFalse(wished(list.getChildAt(0)));
        // The server's data has the second ring already wished by user 2 and the first not.
        assertTrue(wished(list.getChildAt(1)));

        // Each later() before a tap keeps the 1000 ms guard from swallowing it.
        later();
        list.getChildAt(0).findViewById(R.id.image_view_wish_list).performClick();
        await(() -> wished(list.getChildAt(0)));
        // The wish is checked on the server, not only on the heart icon.
        assertTrue(server("get_wish_list", "userId=2&isAdmin=false").contains("Classic Gold Band"));

        later();
        // Row index 3 is the fourth ring, whose name appears in the success message.
        List<String> quote = alert(() -> list.getChildAt(3).findViewById(R.id.tv_ask_for_qoute).performClick());
        assertEquals(Arrays.asList("Good job!", "Your quote request for Oxidised Silver Ring has been sent", "OK"), quote);
        assertTrue(server("get_quote_list", "userId=2").contains("Oxidised Silver Ring"));

        // The detail screen's wish reaches the list through its broadcast while the list is stopped.
        list.getChildAt(2).performClick();
        Activity detail = open(category);
        // Pausing and stopping the category screen before the detail screen's wish shows that the
        // broadcast still triggers a reload while the list is stopped.
        controller.pause().stop();
        later();
        // reloaded watches the stopped category screen's list while the tap happens on the detail
        // screen.
        reloaded(category, () -> click(detail, R.id.image_view_wish_list));
        assertTrue(wished(detail.getWindow().getDecorView()));
        detail.onBackPressed();
        controller.restart().start().resume();
        // After resuming, the reloaded list must show the third ring wished as well as the four
        // rows.
        await(() -> list.getChildCount() == 4 && wished(list.getChildAt(2)));
    }

    @Test
    public void sortsAndFiltersSendTheirIdsAndTheServerAnswersInThatOrder() {
        Activity category = category(home(), 0).get();
        // One expected order per sort option, in the panel's order: popularity, newest, price high
        // to low, then low to high.
        List<List<String>> sorted = Arrays.asList(
                Arrays.asList("Solitaire Diamond Ring", "Silver Toe Ring Pair", "Classic Gold Band", "Oxidised Silver Ring"),
                Arrays.asList("Oxidised Silver Ring", "Solitaire Diamond Ring", "Silver Toe Ring Pair", "Classic Gold Band"),
                Arrays.asList("Solitaire Diamond Ring", "Classic Gold Band", "Oxidised Silver Ring", "Silver Toe Ring Pair"),
                Arrays.asList("Silver Toe Ring Pair", "Oxidised Silver Ring", "Classic Gold Band", "Solitaire Diamond Ring"));
        // Picking a sort closes the panel, so each round reopens it first.
        for (int i = 0; i < 4; i++) {
            click(category, R.id.textView_sortby);
            RecyclerView sort = category.findViewById(R.id.recycler_view_sort);
            await(() -> sort.getChildCount() == 4);
            assertEquals(View.VISIBLE, category.findViewById(R.id.layout_sort).getVisibility());
            if (i == 0) {
                // The option labels are checked once; later rounds only check the resulting order.
                assertEquals(Arrays.asList("Popularity", "Newest First", "Price-High to Low", "Price-Low to High"), AppHost.texts(sort));
            }
            // The loop index is copied so the lambda can capture it.
            int pick = i;
            assertEquals(sorted.get(i), reload(category, () -> sort.getChildAt(pick).performClick()));
            assertEquals(View.GONE, category.findViewById(R.id.layout_sort).getVisibility());
        }

        RecyclerView types = category.findViewById(R.id.recycler_filter_type);
        RecyclerView items = category.findViewById(R.id.recycler_filter_type_items);
        click(category, R.id.textView_filter);
        await(() -> types.getChildCount() == 3 && items.getChildCount() == 3);
        assertEquals(Arrays.asList("Price", "Brand", "Design"), AppHost.texts(types));
        assertEquals(Arrays.asList("500-1000", "1000- 2000", "Above 20000"), AppHost.texts(items));
        // The adapter kept here proves below that an apply with nothing picked starts no load.
        RecyclerView.Adapter<?> shown = category.<RecyclerView>findViewById(R.id.recycler_sub_product).getAdapter();
        click(category, R.id.button_apply_filter);
        assertEquals("Please select any filter item", ShadowToast.getTextOfLatestToast());
        // Picking an item, then another filter type, leaves nothing picked again.
        items.getChildAt(0).findViewById(R.id.radio).performClick();
        types.getChildAt(2).performClick();
        ShadowToast.reset();
        click(category, R.id.button_apply_filter);
        assertEquals("Please select any filter item", ShadowToast.getTextOfLatestToast());
        // Idles once so any load started by the rejected apply would have set a new adapter before
        // the comparison.
        await(() -> true);
        assertEquals(shown, category.<RecyclerView>findViewById(R.id.recycler_sub_product).getAdapter());
        types.getChildAt(0).performClick();
        // Going back to the Price type shows its three items again.
        await(() -> items.getChildCount() == 3);
        items.getChildAt(1).findViewById(R.id.radio).performClick();
        // The second price item, "1000- 2000", leaves a single product.
        assertEquals(Arrays.asList("Oxidised Silver Ring"), reload(category, () -> click(category, R.id.button_apply_filter)));
        // Applying a filter closes the filter panel.
        assertEquals(View.GONE, category.findViewById(R.id.layout_filter).getVisibility());

        // Brand and design send their single item (filter_id 1) under their type: brand 1, design 1.
        String[] expected = {"[Classic Gold Band]", "[Classic Gold Band, Silver Toe Ring Pair]"};
        for (int type = 1; type <= 2; type++) {
            click(category, R.id.textView_filter);
            await(() -> items.getChildCount() == 3);
            types.getChildAt(type).performClick();
            // Brand and design each show a single item, unlike the three price ranges.
            await(() -> items.getChildCount() == 1);
            assertEquals(type == 1 ? "Brand" : "Design", AppHost.texts(items).get(0));
            // Tapping the item's text, not its radio, still selects it for the apply.
            items.getChildAt(0).findViewById(R.id.text).performClick();
            // expected is indexed from 0 while type runs 1 to 2, so type 1 (brand) reads
            // expected[0].
            assertEquals(expected[type - 1], reload(category, () -> click(category, R.id.button_apply_filter)).toString());
        }
    }

    @Test
    public void listOrGridChoiceSwapsTheRowsAndIsKeptForTheNextVisit() {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        // The saved view choice is a string of the DbContract constant; setting list mode before
        // launch makes the first visit open as a list.
        preferences.setSelectView(String.valueOf(DbContract.RECYCLER_VIEW));
        Activity home = home();
        Activity category = category(home, 1).get();
        RecyclerView list = category.findViewById(R.id.recycler_sub_product);
        // GridLayoutManager extends LinearLayoutManager, so the grid case must be excluded to
        // prove a plain list.
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager && !(list.getLayoutManager() instanceof GridLayoutManager));
        // List rows lay out horizontally; grid cells below lay out vertically, which tells which
        // row layout is bound.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) list.getChildAt(0)).getOrientation());

        // Toggling the view loads the products again with a new adapter.
        reload(category, () -> click(category, R.id.layout_change_view));
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) list.getChildAt(0)).getOrientation());
        // The toggle is saved, so it outlasts this screen.
        assertEquals(String.valueOf(DbContract.GRID_VIEW), preferences.getSelectView());
        category.finish();

        // The next visit opens as a grid; so does one whose grid choice was saved by an earlier run.
        for (int visit = 0; visit < 2; visit++) {
            // Each visit sets grid mode again, because the previous round switched it back to
            // list.
            preferences.setSelectView(String.valueOf(DbContract.GRID_VIEW));
            Activity again = category(home, 1).get();
            RecyclerView rows = again.findViewById(R.id.recycler_sub_product);
            assertTrue(rows.getLayoutManager() instanceof GridLayoutManager);
            assertEquals(LinearLayout.VERTICAL, ((LinearLayout) rows.getChildAt(0)).getOrientation());
            // Switching from grid back to list also saves the list choice, checked two lines
            // below.
            reload(again, () -> click(again, R.id.layout_change_view));
            assertFalse(rows.getLayoutManager() instanceof GridLayoutManager);
            assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) rows.getChildAt(0)).getOrientation());
            assertEquals(String.valueOf(DbContract.RECYCLER_VIEW), preferences.getSelectView());
            again.finish();
        }
    }

    @Test
    public void guestIsSentToLogInOrToldToAndMayStillSendAnEnquiry() throws IOException {
        Activity home = home();
        Activity category = category(home, 2).get();
        // No one is signed in in this test, so the wish tap starts LoginActivity instead of
        // calling the server.
        row(category, R.id.recycler_sub_product, 0).findViewById(R.id.image_view_wish_list).performClick();
        Intent login = shadowOf(category).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The fromActivity extra carries the category screen's code so the login can tell where it
        // came from.
        assertEquals(DbContract.SUB_PRO_ACITVITY, login.getIntExtra("fromActivity", 0));
        // A guest's quote tap shows an alert instead of opening the login screen.
        assertEquals(Arrays.asList("Oops...", "Please Login your account", "OK"),
                alert(() -> row(category, R.id.recycler_sub_product, 0).findViewById(R.id.tv_ask_for_qoute).performClick()));

        row(category, R.id.recycler_sub_product, 0).performClick();
        Activity detail = open(category);
        later();
        click(detail, R.id.image_view_wish_list);
        assertEquals("Please Login your account", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(detail, R.id.button_send_rating);
        // A guest with no rating picked gets both messages; showedToast checks every toast since
        // the reset, not only the last.
        assertTrue(ShadowToast.showedToast("Please Login your account") && ShadowToast.showedToast("Please select ratting"));
        // The heart stays off, since nothing was sent.
        assertFalse(wished(detail.getWindow().getDecorView()));

        click(detail, R.id.button_send_query);
        Dialog enquiry = ShadowDialog.getLatestDialog();
        EditText mobile = enquiry.findViewById(R.id.et_mobile);
        // A guest gets an empty mobile field, unlike a signed-in user whose number is prefilled.
        assertEquals("", mobile.getText().toString());
        enquiry.findViewById(R.id.acb_send_enquiry).performClick();
        // An empty number is rejected with a field error before anything is sent.
        assertEquals("Please enter mobile number", mobile.getError().toString());
        mobile.setText("9988776655");
        assertEquals("Thank you! We will call you on 9988776655 about Gold Jhumka",
                alert(() -> enquiry.findViewById(R.id.acb_send_enquiry).performClick()).get(1));
        // A successful enquiry closes the dialog as well as showing the alert.
        assertFalse(enquiry.isShowing());
        // The enquiry is stored even without a signed-in user.
        assertTrue(server("get_enquiry_ratting", "selection_id=1").contains("\"item_name\":\"Gold Jhumka\""));

        home.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_wish_list, 0);
        // follow is used without the extra idle because the wish list screen sends a guest to
        // login as it opens.
        Activity wishes = AppHost.follow(home);
        login = shadowOf(wishes).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the wish list screen's code this time.
        assertEquals(DbContract.WISH_LIST_ACITVITY, login.getIntExtra("fromActivity", 0));
    }

    @Test
    public void productDetailShowsTheProductAndSendsEnquiryWishAndRating() throws IOException {
        priya();
        Activity category = category(home(), 0).get();
        row(category, R.id.recycler_sub_product, 1).performClick();
        Activity detail = open(category);
        assertTrue(detail instanceof ProductDetailActivity);
        // Screen texts in view order: title, name, weight label and value, hallmark label and
        // value, the mean rating, and the two buttons.
        assertEquals(Arrays.asList("Product detail", "Solitaire Diamond Ring", "Weight", "2.85 gm/Diamond 18K", "BIS Hallmark",
                "BIS 750", "4.5", "Submit Rating", "Send Enquiry"), screen(detail));
        MaterialRatingBar bar = detail.findViewById(R.id.rating_bar);
        assertEquals(4.5f, bar.getRating(), 0.01f);
        View page = detail.getWindow().getDecorView();
        // This product starts wished for user 2, so the first tap below turns the heart off.
        assertTrue(wished(page));

        // The heart shows what the server answers: off, then on again.
        later();
        click(detail, R.id.image_view_wish_list);
        await(() -> !wished(page));
        // After unwishing, the server's wish list for user 2 no longer holds the product; the
        // second tap wishes it again.
        assertFalse(server("get_wish_list", "userId=2&isAdmin=false").contains("Solitaire Diamond Ring"));
        later();
        click(detail, R.id.image_view_wish_list);
        await(() -> wished(page));

        later();
        click(detail, R.id.button_send_query);
        Dialog enquiry = ShadowDialog.getLatestDialog();
        // The signed-in user's mobile is prefilled in the enquiry dialog.
        assertEquals("9876543210", enquiry.<EditText>findViewById(R.id.et_mobile).getText().toString());
        assertEquals("Solitaire Diamond Ring", enquiry.<TextView>findViewById(R.id.tv_product_name).getText().toString());
        assertEquals(Arrays.asList("Good job!", "Thank you! We will call you on 9876543210 about Solitaire Diamond Ring", "OK"),
                alert(() -> enquiry.findViewById(R.id.acb_send_enquiry).performClick()));
        // The stored enquiry carries the product's image name and user id 2.
        assertTrue(server("get_enquiry_ratting", "selection_id=1").contains("\"item_name\":\"Solitaire Diamond Ring\",\"product_image_name\":\"ring_102.jpg\",\"user_id\":2"));

        later();
        bar.setRating(0);
        click(detail, R.id.button_send_rating);
        // A zero rating is rejected with a toast and nothing is sent.
        assertEquals("Please select ratting", ShadowToast.getTextOfLatestToast());
        bar.setRating(3);
        // The rating replaces the seeded 5: the mean with the other user's 4 is now 3.5.
        reloaded(category, () -> click(detail, R.id.button_send_rating));
        assertEquals("Thank you for rating Solitaire Diamond Ring", ShadowToast.getTextOfLatestToast());
        // The detail screen now shows this user's own 3, while the server's product list below
        // reports the new mean of 3.5.
        assertEquals("3.0", detail.<TextView>findViewById(R.id.tv_ratting_message).getText().toString());
        assertTrue(server("get_category_wise_product", "product_id=1&sort_id=&user_id=2&filter_id=&filter_type_id=")
                .contains("\"content_name\":\"Diamond 18K\",\"is_wished\":true,\"ratting_point\":\"3.5\""));
    }

    @Test
    public void customerWishListShowsOwnWishesSearchesAndUnwishes() throws IOException {
        priya();
        Activity home = home();
        home.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_wish_list, 0);
        Activity wishes = open(home);
        RecyclerView list = wishes.findViewById(R.id.recycler_view_list);
        // User 2 has one wish in the server's data.
        await(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("My Wish List", "Solitaire Diamond Ring", "2024-06-01 10:00:00"), screen(wishes));

        search(wishes).setQuery("rahul", false);
        await(() -> list.getChildCount() == 0);
        // An unmatched query hides the rows and shows a message quoting it.
        assertEquals(Arrays.asList("My Wish List", "No wish founds for: 'rahul'"), screen(wishes));
        // Upper-case "PRI" still finds the row, so matching ignores case.
        search(wishes).setQuery("PRI", false);
        await(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("My Wish List", "Solitaire Diamond Ring", "2024-06-01 10:00:00"), screen(wishes));

        later();
        list.getChildAt(0).findViewById(R.id.image_view_wish_list).performClick();
        // Removing the only wish hides the list and shows the empty-list text.
        await(() -> list.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("My Wish List", wishes.getString(R.string.no_any_wish_list)), screen(wishes));
        assertFalse(server("get_wish_list", "userId=2&isAdmin=false").contains("Solitaire"));
    }

    @Test
    public void adminListsShowEveryUsersRowsAndSearchByUserName() {
        AppHost.signIn("1", "Suresh Soni", "admin@store.example", "9000000001", "admin");
        Activity dashboard = Robolectric.buildActivity(AdminDashboardActivity.class).setup().get();
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // The drawer items are in the same order as shown and notFound, so index i pairs them.
        int[] items = {R.id.nav_wish_list, R.id.nav_quote_list, R.id.nav_enquiry_list, R.id.nav_ratting_list};
        List<List<String>> shown = Arrays.asList(
                Arrays.asList("Wish List", "Gold Jhumka", "Rahul Verma", "2024-06-16 09:30:00",
                        "Solitaire Diamond Ring", "Priya Sharma", "2024-06-01 10:00:00"),
                Arrays.asList("Quote List", "Temple Gold Necklace", "Priya Sharma", "2024-06-02 12:00:00"),
                Arrays.asList("Enquiry List", "Diamond Pendant Necklace", "9988776655", "2024-06-05 16:45:00",
                        "Diamond Bracelet", "Priya Sharma 9876543210", "2024-06-03 15:10:00"),
                Arrays.asList("Rating List", "Silver Bangle Pair", "Rahul Verma 9123456780", "3", "2024-06-16 09:50:00"));
        String[] notFound = {"No wish founds for: 'zz'", "No quote founds for: 'zz'", "No enquiry found for: zz", "No ratting found for: zz"};
        for (int i = 0; i < 4; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Activity screen = open(dashboard);
            RecyclerView list = screen.findViewById(R.id.recycler_view_list);
            await(() -> list.getChildCount() > 0);
            List<String> first = shown.get(i);
            // Only the leading texts are compared, since the full screen text list holds more
            // rows.
            assertEquals(first, screen(screen).subList(0, first.size()));
            if (i == 3) {
                // The rating list has seven rows; its first row shows 3 stars.
                assertEquals(7, list.getChildCount());
                MaterialRatingBar bar = list.getChildAt(0).findViewById(R.id.ratting_bar);
                assertEquals(3f, bar.getRating(), 0.01f);
            }
            // Mixed case checks that admin search also ignores case.
            search(screen).setQuery("pRiYa", false);
            await(() -> list.getChildCount() == list.getAdapter().getItemCount());
            // Rows for the signed-in customer per screen: one wish, one quote, one enquiry and
            // four ratings.
            assertEquals(new int[]{1, 1, 1, 4}[i], list.getChildCount());
            for (int r = 0; r < list.getChildCount(); r++) {
                TextView name = list.getChildAt(r).findViewById(R.id.tv_cust_name);
                // startsWith is needed because enquiry and rating rows add the mobile after the
                // name.
                assertTrue(name.getText().toString().startsWith("Priya Sharma"));
            }
            search(screen).setQuery("zz", false);
            await(() -> list.getChildCount() == 0);
            // After a search with no match, only the title and the not-found message remain on
            // screen.
            assertEquals(Arrays.asList(first.get(0), notFound[i]), screen(screen));
        }
    }

    @Test
    public void aFreshCategoryScreenOpensItsSortPanelOnTheFirstTap() {
        Activity home = home();
        Activity rings = category(home, 0).get();
        click(rings, R.id.textView_sortby);
        assertEquals(View.VISIBLE, rings.findViewById(R.id.layout_sort).getVisibility());
        // A second, new category screen must also open its sort panel on its first tap.
        Activity necklaces = category(home, 1).get();
        click(necklaces, R.id.textView_sortby);
        assertEquals(View.VISIBLE, necklaces.findViewById(R.id.layout_sort).getVisibility());
    }

    @Test
    public void adminsOwnRowsShowNoNameAfterASearch() throws IOException {
        // Seeds a wish, a quote and a rating by the admin (user 1) on item 104 straight through
        // the scripts.
        server("add_wish_list", "item_id=104&user_id=1&post_time=10:00:00");
        server("ask_for_quote", "item_id=104&user_id=1&post_time=10:00:00");
        server("add_product_ratting", "item_id=104&user_id=1&retting_point=4&post_time=10:00:00");
        AppHost.signIn("1", "Suresh Soni", "admin@store.example", "9000000001", "admin");
        Activity dashboard = Robolectric.buildActivity(AdminDashboardActivity.class).setup().get();
        // Enquiries are left out because no admin enquiry is seeded.
        for (int item : new int[]{R.id.nav_wish_list, R.id.nav_quote_list, R.id.nav_ratting_list}) {
            dashboard.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(item, 0);
            Activity screen = open(dashboard);
            RecyclerView list = screen.findViewById(R.id.recycler_view_list);
            await(() -> list.getChildCount() > 0);
            search(screen).setQuery("priya", false);
            // Searching another name first means the admin's row is shown after a search, not from
            // the first load.
            await(() -> list.getChildCount() == list.getAdapter().getItemCount());
            search(screen).setQuery("soni", false);
            await(() -> list.getChildCount() == 1);
            // The admin's own row hides the customer name field.
            assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_cust_name).getVisibility());
        }
    }

    @Test
    public void failingScriptsShowTheirErrorAndFreeTheCatalogueScreens() {
        priya();
        Activity home = home();
        Activity category = category(home, 0).get();
        RecyclerView list = category.findViewById(R.id.recycler_sub_product);
        list.getChildAt(1).performClick();
        Activity detail = open(category);
        // Failing starts only after both screens have loaded, so just the later actions meet the
        // error.
        AppHost.failServer();
        List<String> failed = Arrays.asList("Oops...", "Internal Server Error", "OK");

        later();
        assertEquals(failed, alert(() -> list.getChildAt(0).findViewById(R.id.image_view_wish_list).performClick()));
        later();
        assertEquals(failed, alert(() -> list.getChildAt(3).findViewById(R.id.tv_ask_for_qoute).performClick()));
        later();
        assertEquals(failed, alert(() -> click(detail, R.id.image_view_wish_list)));
        later();
        detail.<MaterialRatingBar>findViewById(R.id.rating_bar).setRating(3);
        assertEquals(failed, alert(() -> click(detail, R.id.button_send_rating)));
        // The rating button is enabled again after the failure.
        assertTrue(detail.findViewById(R.id.button_send_rating).isEnabled());
        later();
        click(detail, R.id.button_send_query);
        View send = ShadowDialog.getLatestDialog().findViewById(R.id.acb_send_enquiry);
        send.performClick();
        // The enquiry dialog reports the failure as a toast, not as an alert.
        await(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        // The send button is enabled again, so the enquiry can be retried.
        assertTrue(send.isEnabled());

        // A category screen whose first load fails frees the screen and says so.
        Activity[] necklaces = new Activity[1];
        // The first load of a fresh category screen fails with a general message, not the server's
        // error text.
        assertEquals(Arrays.asList("Oops...", "Sorry! something went wrong please try again", "OK"), alert(() -> {
            home.<RecyclerView>findViewById(R.id.recycler_list).getChildAt(1).performClick();
            necklaces[0] = open(home);
        }));
        // The loading shimmer is hidden even though nothing loaded.
        assertEquals(View.GONE, necklaces[0].findViewById(R.id.shimmer_view_container).getVisibility());
    }

    @Test
    public void listScreensShowAFailingOrGarbledAnswer() throws IOException {
        // Seeds one admin wish so the admin wish list has a row to tap.
        server("add_wish_list", "item_id=104&user_id=1&post_time=10:00:00");
        AppHost.signIn("1", "Suresh Soni", "admin@store.example", "9000000001", "admin");
        Activity dashboard = Robolectric.buildActivity(AdminDashboardActivity.class).setup().get();
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_wish_list, 0);
        Activity wishes = open(dashboard);
        RecyclerView list = wishes.findViewById(R.id.recycler_view_list);
        await(() -> list.getChildCount() > 0);
        // The list has loaded before every answer turns into an error.
        AppHost.failServer();
        later();
        list.getChildAt(0).findViewById(R.id.image_view_wish_list).performClick();
        await(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        drawer.getMenu().performIdentifierAction(R.id.nav_enquiry_list, 0);
        Activity enquiries = open(dashboard);
        await(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        // A failed first load of the enquiry list hides its shimmer.
        assertEquals(View.GONE, enquiries.findViewById(R.id.shimmer_view_container).getVisibility());

        ShadowToast.reset();
        // Every script now answers with text that is not JSON.
        AppHost.serve(script -> "<b>Warning</b>: Too many connections");
        drawer.getMenu().performIdentifierAction(R.id.nav_quote_list, 0);
        Activity quotes = open(dashboard);
        // Any toast counts here; the garbled answer must only be reported and the shimmer hidden.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.GONE, quotes.findViewById(R.id.shimmer_view_container).getVisibility());
    }
}
