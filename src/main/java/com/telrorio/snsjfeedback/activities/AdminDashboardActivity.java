/*
 * Admin home screen. A grid of cards opens the redeem, feedback list, backup, point creation and
 * customer point list screens, and a navigation drawer offers logout, feedback, wish, quote,
 * enquiry and rating lists, language choice, sharing and store rating. onCreate loads preferences
 * and checks the admin session, then binds the cards, builds the drawer and wires listeners in
 * that order, because the listeners need the views found first. AppPreferences holds the session
 * that the header, title and logout all read, and logout clears it before sending the user to
 * login.
 */
package com.telrorio.snsjfeedback.activities;

import Common.AppPreferences;
import Common.DbContract;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.languages.LanguageActivity;

import java.util.HashMap;

public class AdminDashboardActivity extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Dashboard cards; each is bound in initView and handled by onClick through its view id.
     */
    private CardView cardview_logout, cardview_get_user_redeem, cardview_get_certificate_list, cardview_get_backup,cardview_create_point,
            cardview_user_point_list;
    private Toolbar toolbar;
    private AppPreferences appPreferences;
    private NavigationView navigationView;
    private View navHeader;
    /**
     * tv_title and tv_sub_title form the welcome line set in onResume; the two drawer text views
     * show the stored name and email, or a sign-in prompt.
     */
    private TextView tv_title, tv_sub_title, textView_drwaer_username, textView_drwaer_useremail;
    private ImageView imageViewprofilepic;
    private LinearLayout nav_layout;
    /**
     * Logout entry of the drawer menu, made visible only when the session is logged in.
     */
    private MenuItem nav_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_dashboard);
        appPreferences = new AppPreferences(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // Applies only when the stored user type is admin and no session is logged in. The stale
        // session is cleared and the gallery screen starts in a fresh task with the back stack
        // cleared. finish() does not end this method, so the views below are still bound for this
        // instance.
        if (appPreferences.getUserType() != null && appPreferences.getUserType().equals("admin")) {
            if (!appPreferences.isLoggedIn()) {
                appPreferences.clearSession();
                finish();
                Intent intent_logout = new Intent(this, ProductGalleryActivity.class);
                intent_logout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent_logout);
            }
        }
        // initView must run before setClickListner, which calls setOnClickListener on the card
        // fields it fills.
        initView();
        initDrawer();
        setClickListner();
    }

    private void initView() {
        cardview_logout = (CardView) findViewById(R.id.cardview_logout);
        cardview_get_user_redeem = (CardView) findViewById(R.id.cardview_get_user_redeem);
        cardview_get_certificate_list = (CardView) findViewById(R.id.cardview_get_certificate_list);
        cardview_get_backup = (CardView) findViewById(R.id.cardview_get_backup);
        cardview_create_point = (CardView) findViewById(R.id.cardview_create_point);
        cardview_user_point_list = (CardView) findViewById(R.id.cardview_user_point_list);
    }

    private void setClickListner() {
        cardview_logout.setOnClickListener(this);
        cardview_get_user_redeem.setOnClickListener(this);
        cardview_get_certificate_list.setOnClickListener(this);
        cardview_get_backup.setOnClickListener(this);
        cardview_create_point.setOnClickListener(this);
        cardview_user_point_list.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked card's id; an id outside the six cards does nothing.
        switch (view.getId()) {
            case R.id.cardview_logout:
                logout();
                break;

            case R.id.cardview_get_user_redeem:
                setIntentPointRedeemByAdmin();
                break;

            case R.id.cardview_get_certificate_list:
                setIntentGetfeedbackCertificate();
                break;
            case R.id.cardview_get_backup:
                setIntentPointBackupInExcel();
                break;

            case R.id.cardview_create_point:
                setIntentCreatePoin();
                break;
            case R.id.cardview_user_point_list:
                setIntentCustomerPointList();
                break;
        }
    }

    /**
     * Asks for confirmation before ending the session; pressing no or dismissing the dialog leaves
     * the session untouched.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.logout_message));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The session is cleared first. The login screen then starts in a new task
                        // with the old stack cleared, so back cannot return to a logged-in
                        // dashboard.
                        appPreferences.clearSession();
                        finish();
                        Intent intent_logout = new Intent(AdminDashboardActivity.this, LoginActivity.class);
                        intent_logout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent_logout);
                    }
                });

        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert1 = builder.create();
        alert1.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a name changed elsewhere shows up here. The name
        // is uppercased with a leading space, e.g. a stored name admin user shows as " ADMIN
        // USER".
        HashMap<String, String> profile = appPreferences.getUserDetails();
        if (appPreferences.getUserDetails() != null && ((!appPreferences.getUserDetails().equals("")))) {
            tv_title.setText("Welcome");
            tv_sub_title.setText(" " + profile.get("name").toUpperCase());
        }
    }

    /*set intet to point redeem by admin screen*/
    private void setIntentPointRedeemByAdmin() {
        startActivity(new Intent(this, PointRedeemByAdminActivity.class));
    }
    /*set intent to backup feedback and suggestions*/
    private void setIntentPointBackupInExcel(){
        startActivity(new Intent(this,BackupFeedbackSuggestionActivity.class));
    }

    /*set intent to get Customer given feedback list*/
    private void setIntentGetfeedbackCertificate() {
        startActivity(new Intent(this, FeedbackSuggestionListActivity.class));
    }

    /*set Intent to Create Point by bill entry*/
    private void setIntentCreatePoin() {
        startActivity(new Intent(this, CreatePointByBillEntryActivity.class));
    }

    private void setIntentCustomerPointList() {
        startActivity(new Intent(this, CustomerPointListActivity.class));
    }

    private void setIntentWishList() {
        startActivity(new Intent(this, WishListActivity.class));
    }

    private void setIntentQuoteList() {
        startActivity(new Intent(this, QuoteListActivity.class));
    }

    /**
     * The from_activity_id extra carries DbContract.ENQUIRY or DbContract.RATTING, so one list
     * screen serves both drawer entries.
     */
    private void setIntentEnquiryRattingList(int from_activity_id) {
        Intent intent = new Intent(this, EnquiryRattingListActivity.class);
        intent.putExtra("from_activity_id", from_activity_id);
        startActivity(intent);
    }

    /**
     * Order matters here: the header views and nav_logout are looked up before loadNavHeader uses
     * them. The toggle's syncState then draws the drawer icon to match the drawer's current open
     * or closed state.
     */
    private void initDrawer() {
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The header at index 0 holds the user name, email, picture and the clickable layout.
        navHeader = navigationView.getHeaderView(0);
        textView_drwaer_username = (TextView) navHeader.findViewById(R.id.textView_drwaer_username);
        textView_drwaer_useremail = (TextView) navHeader.findViewById(R.id.textView_drwaer_useremail);
        nav_layout = (LinearLayout) navHeader.findViewById(R.id.nav_layout);
        imageViewprofilepic = (ImageView) navHeader.findViewById(R.id.imageView);
        nav_logout = navigationView.getMenu().findItem(R.id.nav_logout);
        loadNavHeader();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

    }

    /**
     * Fills the drawer header from the session. When logged in, it shows the stored name and email
     * and reveals logout; when logged out, it hides logout and shows a greeting with a sign-in
     * prompt.
     */
    public void loadNavHeader() {
        HashMap<String, String> profile = appPreferences.getUserDetails();
        if (appPreferences.isLoggedIn()) {
            if (appPreferences.getUserDetails() != null && ((!appPreferences.getUserDetails().equals("")))) {

                textView_drwaer_username.setText(profile.get("name"));
                textView_drwaer_useremail.setText(profile.get("email"));
                nav_logout.setVisible(true);
            }
        } else {
            nav_logout.setVisible(false);
            textView_drwaer_username.setText("Welcome");
            textView_drwaer_useremail.setText("Log In / Sign Up");
        }
        // Tapping the header only closes the drawer.
        nav_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        // Attaches the menu_dot layout as the action view of the second menu item, at index 1.
        navigationView.getMenu().getItem(1).setActionView(R.layout.menu_dot);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each branch starts at most one screen or chooser. The drawer is closed afterwards
        // whatever was chosen, and returning true marks the item as handled and selected.
        int id = item.getItemId();
        if (id == R.id.nav_logout) {
            logout();
        } else if (id == R.id.nav_give_feed_back) {
            this.setFeedbackIntent();
        } else if (id == R.id.nav_wish_list) {
            setIntentWishList();
        } else if (id == R.id.nav_quote_list) {
            setIntentQuoteList();
        } else if (id == R.id.nav_enquiry_list) {
            setIntentEnquiryRattingList(DbContract.ENQUIRY);
        } else if (id == R.id.nav_ratting_list) {
            setIntentEnquiryRattingList(DbContract.RATTING);
        } else if (id == R.id.nav_select_language) {
            this.setSelectLanguageIntent();
        } else if (id == R.id.nav_share) {
            String Link = "";
            // The share text is the store details page built from this package's id, with a fixed
            // fallback text carrying the same id when the package name is null.
            String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            if (appPackageName != null) {
                Link = "https://play.google.com/store/apps/details?id=" + appPackageName;
            } else {
                Link = "play.google.com/store/apps/details?id=com.telrorio.snsjfeedback";
            }
            String shareBody = Link;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "com.telrorio.snsjfeedback");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // Wrapping the intent in a chooser lets the user pick the app that sends the plain
            // text.
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else if (id == R.id.nav_rate_us) {
            launchMarket();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void launchMarket() {
        // The market scheme opens the store app directly. On a device with no app for it,
        // startActivity throws ActivityNotFoundException, which is turned into a toast instead of
        // a crash.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    private void setFeedbackIntent() {
        Intent intent_feedback = new Intent(this, CustomerRegisterActivity.class);
        startActivity(intent_feedback);
    }

    private void setSelectLanguageIntent() {
        startActivity(new Intent(this, LanguageActivity.class));
    }

}
