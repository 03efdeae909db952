/*
 * Checks the launcher's product gallery screen against the stub server in each state a test sets
 * up: stopped, started normally, with the server-problem switch on, with newer version numbers,
 * answered by a lambda, or seeded from an edited file. The screen is launched through AppHost,
 * server-driven dialogs are awaited by polling the latest alert dialog, and teardown stops
 * whatever server the test started.
 */
package com.telrorio.snsjfeedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.telrorio.snsjfeedback.activities.ProductGalleryActivity;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import feedbackstub.FeedbackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * No setup method: each test picks its own server state before launching, and this stops it
     * whatever happened.
     */
    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    private static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    /**
     * Polls until a dialog is recorded, since it appears only after the server has answered or
     * failed.
     */
    private static AlertDialog awaitDialog() {
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void launcherShowsServerProblemWhenServerCannotBeReached() {
        // Stopped before launch so the server cannot be reached; the toolbar, drawer and menu
        // still load.
        AppHost.stopServer();
        Activity home = AppHost.launch().get();

        assertTrue(home instanceof ProductGalleryActivity);
        assertNotNull(home.<Toolbar>findViewById(R.id.toolbar));
        assertNotNull(home.<DrawerLayout>findViewById(R.id.drawer_layout));
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_give_feed_back));

        AlertDialog dialog = awaitDialog();
        assertEquals("Server Problem", shadowOf(dialog).getTitle().toString());
        // The positive button closes the home screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(home::isFinishing);
    }

    @Test
    public void homeScreenIsFilledFromTheServer() {
        AppHost.startServer();
        Activity home = AppHost.launch().get();
        // The about text and the advantage list arrive separately, so both are awaited.
        AppHost.idleUntil(() -> !text(home, R.id.tv_message_about).isEmpty()
                && home.<RecyclerView>findViewById(R.id.recycler_advantage).getAdapter() != null);

        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        CirclePageIndicator indicator = home.findViewById(R.id.indicator);
        // The indicator is bound to the pager: moving it to page 2 moves the pager there.
        indicator.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Fashionable Product", text(home, R.id.tv_title_fashionable));
        assertEquals("Featured Product", text(home, R.id.tv_title_featured));
        assertEquals("Shop For Jewellery", text(home, R.id.tv_title_shop_for_jewellery));
        assertEquals("Gorgeous Collection", text(home, R.id.tv_title_gorgeous));
        assertEquals("Advantage", text(home, R.id.tv_title_advantage));
        assertEquals(4, home.<RecyclerView>findViewById(R.id.recycler_list).getAdapter().getItemCount());
        assertEquals("About Us", text(home, R.id.tv_title_about));
        assertTrue(text(home, R.id.tv_message_about).startsWith("Shree Ganesh Jewellers has made"));
    }

    @Test
    public void serverProblemSwitchShowsTheDialogAndLoadsNothing() {
        AppHost.startServer().setServerProblem(true);
        Activity home = AppHost.launch().get();

        assertEquals("Server Problem", shadowOf(awaitDialog()).getTitle().toString());
        // With the problem switch on, nothing loads and the pager keeps no adapter.
        assertEquals(null, home.<ViewPager>findViewById(R.id.viewpager).getAdapter());
    }

    @Test
    public void forcedUpdateCancelClosesTheScreen() {
        FeedbackServer server = AppHost.startServer();
        server.setMinVersion("1.0.9");
        server.setStoreVersion("1.1.0");
        Activity home = AppHost.launch().get();

        AlertDialog dialog = awaitDialog();
        assertEquals(home.getString(R.string.new_update_available), shadowOf(dialog).getTitle().toString());
        // The update message names the store version.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1.0"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idleUntil(home::isFinishing);
    }

    @Test
    public void homeScreenOutlastsFailingScriptsAndAnEmptySection() throws IOException {
        // Only the status script answers; every other script gets null, yet the pager still gets a
        // one-page adapter and an error toast shows.
        AppHost.serve(script -> script.equals("get_server_status") ? "{\"is_server_problem\":false}" : null);
        Activity home = AppHost.launch().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        AppHost.idleUntil(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        // Finished before the server is reseeded and the screen relaunched.
        home.finish();

        Path seed = Files.createTempFile("seed", ".txt");
        // Copies the default seed but rewrites the fashionable_product section line so its last
        // field is empty; that section then lists no items and shows a blank title while the
        // featured title still loads.
        Files.write(seed, Files.readAllLines(FeedbackServer.DEFAULT_SEED).stream()
                .map(line -> line.startsWith("section|fashionable_product|") ? "section|fashionable_product|1|Fashionable Product|" : line)
                .collect(Collectors.toList()));
        AppHost.startServer(seed);
        Activity again = AppHost.launch().get();
        AppHost.idleUntil(() -> again.<RecyclerView>findViewById(R.id.recycler_advantage).getAdapter() != null);
        assertEquals(0, again.<RecyclerView>findViewById(R.id.recycler_view_list).getAdapter().getItemCount());
        assertEquals("", text(again, R.id.tv_title_fashionable));
        assertEquals("Featured Product", text(again, R.id.tv_title_featured));
    }
}
