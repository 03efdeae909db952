package com.telrorio.snsjfeedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import com.telrorio.snsjfeedback.activities.ProductGalleryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void launcherShowsServerProblemWhenServerCannotBeReached() {
        AppHost.stopServer();
        Activity home = AppHost.launch().get();

        assertTrue(home instanceof ProductGalleryActivity);
        assertNotNull(home.<Toolbar>findViewById(R.id.toolbar));
        assertNotNull(home.<DrawerLayout>findViewById(R.id.drawer_layout));
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_give_feed_back));

        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server Problem", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(home::isFinishing);
    }
}
