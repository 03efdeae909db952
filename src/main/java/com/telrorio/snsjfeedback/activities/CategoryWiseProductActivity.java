/*
 * Shows the sub-products of one product picked on the previous screen, fetched over the network
 * with Retrofit and drawn as a list or a two-column grid, with slide-in sort and filter panels
 * that query the server again. onCreate binds views, sets up the navigation drawer and the saved
 * layout choice, then loads data only when a network is present and the launching intent carried
 * extras. Every load goes through getSubProduct, which toggles a shimmer placeholder and rebuilds
 * the adapter from subProductList; sort and filter taps call it again with their ids. Two
 * broadcast receivers, registered from onResume, reload the products or rebuild the drawer on
 * their actions, and adapter callbacks add to the wish list or ask for a quote after a login check
 * and a one-second tap guard.
 */
package com.telrorio.snsjfeedback.activities;

import Adapter.FilterItemNameAdapter;
import Adapter.FilterTypeAdapter;
import Adapter.FiltetItemRadioAdapter;
import Adapter.MonthNameAdapter;
import Adapter.RadioAdapter;
import Adapter.SubProductAdapter;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.DbContract;
import Common.NetworkCheckActivity;

import Model.FilterTypeItemModel;
import Model.FilterTypeModel;
import Model.MonthNameModel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.telrorio.snsjfeedback.AutoRecallReceiver;
import com.telrorio.snsjfeedback.Progressbar.MyProgressbar;
import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.animation.SlideAnimation;
import com.telrorio.snsjfeedback.api.Api;
import com.telrorio.snsjfeedback.languages.LanguageActivity;
import com.telrorio.snsjfeedback.response_model.CommonResModel;
import com.telrorio.snsjfeedback.response_model.add_wish_res.GetAddWishResModel;
import com.telrorio.snsjfeedback.response_model.get_sub_product_res.GetSubProductResModel;
import com.telrorio.snsjfeedback.response_model.get_sub_product_res.SubProduct;
import com.telrorio.snsjfeedback.sweet_dialog.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for its own views and for six listener interfaces, so every callback lands
 * on this one instance and reads or writes the shared fields below.
 */
public class CategoryWiseProductActivity extends BaseActivity implements View.OnClickListener, SubProductAdapter.OnButtonClickListener, RadioAdapter.OnButtonClickListener, FilterTypeAdapter.OnButtonClickListener, FiltetItemRadioAdapter.OnButtonClickListener, NavigationView.OnNavigationItemSelectedListener {
    private Toolbar toolbar;
    private static final int two_columns = 2;
    /**
     * Static, so the chosen layout is shared by every instance of this screen while the process
     * lives; setSelectionView sets it again from preferences each time it runs.
     */
    public static int SELECTION_VIEW = 1;
    /**
     * Static counter that the layout toggle steps between its two values; setSelectionView copies
     * SELECTION_VIEW into it, so a tap starts from the layout last applied.
     */
    private static int count = 1;
    private int layout_visible_sort_counter = 0;
    private int layout_visible_filter_counter = 0;
    private TextView tv_title;
    /**
     * A broadcast with this action makes this screen reload its products with no sort or filter;
     * the field is public and static, so other classes can read it.
     */
    public static String INTENT_ACTION = "com.telrorio.snsjfeedback.broadcastreceiver.SOME_ACTION";
    /**
     * A broadcast with this action makes this screen run initDrawer again, re-reading the user
     * details from preferences into the header.
     */
    public static String DRAWERS_RESET_ACTION = "com.telrorio.snsjfeedback.broadcastreceiver.DRAWERS_RESET_ACTION";
    private RecyclerView recycler_sub_product;
    private MyProgressbar progressDialog;
    private LinearLayout layout_change_view;
    private Button button_retry;
    private ShimmerFrameLayout mShimmerViewContainer;
    private RecyclerView recycler_view_sort;
    private RecyclerView recycler_filter_type;
    private RecyclerView recycler_filter_type_items;
    private AppCompatTextView textView_sortby;
    private AppCompatTextView textView_filter;
    private RelativeLayout layout_sort;
    private RelativeLayout layout_filter;
    private RelativeLayout relative_layout_cart;
    private RelativeLayout layout_nointernet;
    private AppCompatImageView image_view_cancel;
    private AppCompatImageView image_view_cancel_filter;
    private AutoRecallReceiver autoRecallReceiver;
    private SubProductAdapter mAdapter;
    private AppCompatImageView image_change_view;
    private String product_id;
    /**
     * Rows the adapter shows. It is replaced by a fresh list on every response that has a body and
     * an error flag, so a rebuilt adapter, e.g. after a layout switch, shows the last fetch
     * without a new request.
     */
    private List<SubProduct> subProductList;
    private IntentFilter intentFilter;
    private IntentFilter intentDrawerFilter;
    private AppPreferences appPreferences;
    private List<MonthNameModel> redioButtonModels;

    private LinearLayout layout_no_products;
    private List<FilterTypeItemModel> filterTypeItemModelList;
    private List<FilterTypeModel> filterTypeModelList;
    private FilterTypeAdapter filterTypeAdapter;
    private Button button_apply_filter;
    /**
     * Checked state from the latest filter-type or filter-item tap; validateFilter refuses to
     * apply unless it is true.
     */
    private boolean isChecked;
    /**
     * Filter item last tapped; it stays set when the panel is reopened, because setFilterData does
     * not clear it.
     */
    private FilterTypeItemModel filterTypeItemModel;
    private AutoRecallReceiver autoRecallDrawer;
    private NavigationView navigationView;
    private View navHeader;
    private TextView textView_drwaer_username;
    private TextView textView_drwaer_useremail;
    private LinearLayout nav_layout;
    private MenuItem nav_logout;
    private ImageView imageViewprofilepic;
    /**
     * Elapsed-realtime stamp of the last accepted wish or quote tap; the two buttons share it.
     */
    private long mLastClickTime = 0;
    /**
     * Local wall-clock time of the last accepted tap as HH:mm:ss, e.g. "14:05:09", sent with the
     * wish or quote request.
     */
    public String POST_TIME = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_wise_product);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        appPreferences = new AppPreferences(this);
        progressDialog = new MyProgressbar(this);

        // The title and up arrow are set only when the layout has a toolbar; getSupportActionBar
        // needs setSupportActionBar to have run first.
        if (toolbar != null) {
            //sets the toolbar
            setSupportActionBar(toolbar);
            tv_title.setText("Northwind Goldsmiths");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Order matters: intiView binds the views that clickListener and setSelectionView use, and
        // setSelectionView assigns recycler_sub_product, which setSmoothScroll and getSubProduct
        // touch, so moving any call earlier would reach null fields.
        intiView();
        initDrawer();
        clickListener();
        setSelectionView();
        setSmoothScroll();
        // Without a network the no-internet panel is shown and nothing is fetched; with one, a
        // fetch runs only if the intent has extras, using the product id read from them.
        if (NetworkCheckActivity.isNetworkAvailable(this)) {
            layout_nointernet.setVisibility(View.GONE);
            if (getIntent().getExtras() != null) {
                product_id = this.getIntent().getExtras().getString(DbContract.PRODUCT_ID);
                setSubProduct();
            }
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
        // The receivers are only built here; onResume, which runs after onCreate, registers them.
        setAutoReceiver();
        setAutoResetDrawer();
    }

    /**
     * Binds the drawer header views, fills them and wires the toolbar toggle. The drawer-reset
     * receiver calls it again, which binds the same views again and attaches a fresh toggle as the
     * drawer listener.
     */
    private void initDrawer() {

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        textView_drwaer_username = (TextView) navHeader.findViewById(R.id.textView_drwaer_username);
        textView_drwaer_useremail = (TextView) navHeader.findViewById(R.id.textView_drwaer_useremail);
        nav_layout = (LinearLayout) navHeader.findViewById(R.id.nav_layout);
        imageViewprofilepic = (ImageView) navHeader.findViewById(R.id.imageView);
        nav_logout = navigationView.getMenu().findItem(R.id.nav_logout);


        loadNavHeader();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar icon to the drawer; syncState draws the icon that matches
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Fills the header from saved preferences. A logged-in user sees the name and email under the
     * "name" and "email" keys, and the logout item is shown; anyone else sees a welcome line, and
     * the logout item is hidden.
     */
    public void loadNavHeader() {
        // name, email address

        HashMap<String, String> profile = appPreferences.getUserDetails();
        if (appPreferences.isLoggedIn()) {

            if (appPreferences.getUserDetails() != null && !appPreferences.getUserDetails().equals("")) {
                textView_drwaer_username.setText(profile.get("name"));
                textView_drwaer_useremail.setText(profile.get("email"));
                nav_logout.setVisible(true);
            }
        } else {
            nav_logout.setVisible(false);
            textView_drwaer_username.setText("Welcome");
            textView_drwaer_useremail.setText("Log In / Sign Up");
        }

        // Tapping the header closes the drawer and then opens the login screen, whether or not the
        // user is logged in.
        nav_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                setLoginActivity();
            }
        });
        // Index 1 picks the second menu item by position, whatever its id, and gives it the
        // menu_dot layout as its action view.
        navigationView.getMenu().getItem(1).setActionView(R.layout.menu_dot);
    }

    /**
     * The receiver reacts only to the drawer-reset action and runs initDrawer on the main thread,
     * where a context-registered receiver is called, so the views can be changed there.
     */
    private void setAutoResetDrawer() {

        autoRecallDrawer = new AutoRecallReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(DRAWERS_RESET_ACTION)) {
                    initDrawer();
                }
            }
        };
        intentDrawerFilter = new IntentFilter(DRAWERS_RESET_ACTION);
    }

    private void setAutoReceiver() {
        autoRecallReceiver = new AutoRecallReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(INTENT_ACTION)) {
                    // Empty sort, filter and filter-type ids ask for the plain list for the
                    // product id already held.
                    getSubProduct("", "", "");
                }
            }
        };

        intentFilter = new IntentFilter(INTENT_ACTION);
    }

    /**
     * Broadcasts reach this screen from its first resume until it is destroyed, so it still reacts
     * while paused in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(autoRecallReceiver, intentFilter);
        registerReceiver(autoRecallDrawer, intentDrawerFilter);

    }

    /**
     * Unregisters both receivers; this needs onResume to have run at least once, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(autoRecallReceiver);
        unregisterReceiver(autoRecallDrawer);
    }

    /**
     * The toolbar up arrow just finishes this screen and returns to whatever is below it on the
     * back stack.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Reads the saved layout choice, sets the toggle icon and SELECTION_VIEW, then gives
     * recycler_sub_product a linear or two-column grid manager and rebuilds the adapter. When the
     * preference is empty, the current count, 1 in a new process, is stored as the choice.
     */
    private void setSelectionView() {

        if (appPreferences.getSelectView() != null && !appPreferences.getSelectView().equals("")) {

            if (appPreferences.getSelectView().equals(String.valueOf(DbContract.RECYCLER_VIEW))) {

                image_change_view.setImageResource(R.drawable.ic_list);
                SELECTION_VIEW = Integer.parseInt(appPreferences.getSelectView());
            } else {
                if (appPreferences.getSelectView().equals(String.valueOf(DbContract.GRID_VIEW))) {
                    SELECTION_VIEW = Integer.parseInt(appPreferences.getSelectView());
                    image_change_view.setImageResource(R.drawable.ic_grid);
                }
            }
        } else {
            appPreferences.setSelectView(String.valueOf(count));
            image_change_view.setImageResource(R.drawable.ic_list);
            SELECTION_VIEW = Integer.parseInt(appPreferences.getSelectView());
        }
        // Keeps the toggle counter in step with what was just applied; if the saved value matches
        // neither constant, SELECTION_VIEW keeps its earlier value.
        count = SELECTION_VIEW;
        if (DbContract.RECYCLER_VIEW == SELECTION_VIEW) {
            recycler_sub_product = (RecyclerView) findViewById(R.id.recycler_sub_product);
            recycler_sub_product.setLayoutManager(new LinearLayoutManager(this));
        } else {
            if (DbContract.GRID_VIEW == SELECTION_VIEW) {
                recycler_sub_product = (RecyclerView) findViewById(R.id.recycler_sub_product);
                recycler_sub_product.setLayoutManager(new GridLayoutManager(this, two_columns));
            }
        }
        // setHasFixedSize tells RecyclerView that item changes do not resize the view itself, so
        // it can skip a full layout pass.
        recycler_sub_product.setHasFixedSize(true);
        recycler_sub_product.setItemAnimator(new DefaultItemAnimator());
        // Rebuilding the adapter shows the rows already held under the new layout manager without
        // a network call; on the first call from onCreate the list is still empty.
        setAdapter();
    }

    /**
     * Only this first load, called from onCreate, shows the blocking progress dialog, made
     * non-cancellable so Back cannot dismiss it mid-request; later reloads rely on the shimmer
     * alone.
     */
    private void setSubProduct() {
        progressDialog.show();
        progressDialog.setCancelable(false);
        getSubProduct("", "", "");
    }

    /**
     * Binds the sort, filter and status views and fills the sort panel with four fixed options
     * whose ids "1" to "4" line up with the sort ids that setRadioPosition sends.
     */
    private void intiView() {

        layout_change_view = (LinearLayout) findViewById(R.id.layout_change_view);
        image_change_view = (AppCompatImageView) findViewById(R.id.image_change_view);
        image_view_cancel_filter = (AppCompatImageView) findViewById(R.id.image_view_cancel_filter);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_no_internet);
        button_retry = (Button) findViewById(R.id.button_retry);
        relative_layout_cart = (RelativeLayout) findViewById(R.id.relative_layout_cart);
        mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        textView_sortby = (AppCompatTextView) findViewById(R.id.textView_sortby);
        textView_filter = (AppCompatTextView) findViewById(R.id.textView_filter);
        image_view_cancel = (AppCompatImageView) findViewById(R.id.image_view_cancel);
        layout_sort = (RelativeLayout) findViewById(R.id.layout_sort);
        layout_filter = (RelativeLayout) findViewById(R.id.layout_filter);

        recycler_view_sort = (RecyclerView) findViewById(R.id.recycler_view_sort);
        recycler_view_sort.setHasFixedSize(true);
        recycler_view_sort.setLayoutManager(new LinearLayoutManager(this));
        recycler_view_sort.setItemAnimator(new DefaultItemAnimator());
        recycler_view_sort.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The order of this list is what turns a tapped position into a sort id: position 0,
        // Popularity, becomes "1" in setRadioPosition.
        redioButtonModels = new ArrayList<>();
        redioButtonModels.add(new MonthNameModel("1", "Popularity"));
        redioButtonModels.add(new MonthNameModel("2", "Newest First"));
        redioButtonModels.add(new MonthNameModel("3", "Price-High to Low"));
        redioButtonModels.add(new MonthNameModel("4", "Price-Low to High"));
        recycler_view_sort.setAdapter(new MonthNameAdapter(this, redioButtonModels, this));

        recycler_filter_type = (RecyclerView) findViewById(R.id.recycler_filter_type);
        recycler_filter_type.setHasFixedSize(true);
        recycler_filter_type.setLayoutManager(new LinearLayoutManager(this));
        recycler_filter_type.setItemAnimator(new DefaultItemAnimator());

        recycler_filter_type_items = (RecyclerView) findViewById(R.id.recycler_filter_type_items);
        recycler_filter_type_items.setHasFixedSize(true);
        recycler_filter_type_items.setLayoutManager(new LinearLayoutManager(this));
        recycler_filter_type_items.setItemAnimator(new DefaultItemAnimator());
        recycler_filter_type_items.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        button_apply_filter = (Button) findViewById(R.id.button_apply_filter);

        layout_no_products = (LinearLayout) findViewById(R.id.layout_no_products);
        // Starts empty so that setSelectionView, which runs before any fetch, can build an
        // adapter.
        subProductList = new ArrayList<>();

    }

    private void clickListener() {
        button_retry.setOnClickListener(this);
        relative_layout_cart.setOnClickListener(this);
        layout_change_view.setOnClickListener(this);
        image_view_cancel.setOnClickListener(this);
        textView_sortby.setOnClickListener(this);
        textView_filter.setOnClickListener(this);
        image_view_cancel_filter.setOnClickListener(this);
        button_apply_filter.setOnClickListener(this);
    }

    /**
     * Stops these lists from taking part in nested scrolling with a scrolling parent; it needs
     * recycler_sub_product to exist, so it runs after setSelectionView.
     */
    private void setSmoothScroll() {
        recycler_sub_product.setNestedScrollingEnabled(false);
        recycler_filter_type.setNestedScrollingEnabled(false);
        recycler_filter_type_items.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_apply_filter:
                validateFilter();
                break;
            case R.id.image_view_cancel_filter:
                setVisibleFilterLayout();
                break;
            case R.id.textView_filter:
                // Every tap on this label rebuilds the filter lists, both when it opens the panel
                // and when it closes it, so the panel reopens on the three Price ranges.
                setFilterData();
                setVisibleFilterLayout();
                break;
            case R.id.image_view_cancel:
                setVisibleSortLayout();
                break;
            case R.id.textView_sortby:
                setVisibleSortLayout();
                break;
            case R.id.layout_change_view:
                // Both panels are closed first, so neither stays over the list while the layout
                // changes.
                setBothSortAndFilterInvisible();
                // count is the view shown (setSelectionView keeps it in step). It moves first and
                // the new value is saved: from the list (1) a tap saves "2" and shows the grid
                // icon; from the grid (2) it saves "1" and shows the list icon.
                if (count > 1) {
                    count--;
                    SELECTION_VIEW = count;
                    appPreferences.setSelectView(String.valueOf(count));
                    image_change_view.setImageResource(R.drawable.ic_list);
                } else {
                    if (count < 2) {
                        count++;
                        SELECTION_VIEW = count;
                        appPreferences.setSelectView(String.valueOf(count));
                        image_change_view.setImageResource(R.drawable.ic_grid);
                    }

                }
                // setSelectionView re-reads the value just saved, sets the matching icon again and
                // rebuilds the list under the new layout manager.
                setSelectionView();
                break;
            case R.id.relative_layout_cart:

                Toast.makeText(this, "coming soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.button_retry:
                if (NetworkCheckActivity.isNetworkAvailable(this)) {
                    layout_nointernet.setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }
    }

    /**
     * The two counters act as flags: 1 means the panel is shown and 0 means hidden. Each screen
     * keeps its own.
     */
    private void setBothSortAndFilterInvisible() {
        if (layout_visible_filter_counter == 1) {
            layout_filter.setVisibility(View.GONE);
            layout_visible_filter_counter = 0;
            SlideAnimation.slideOutToRight(this, layout_filter);
        }
        if (layout_visible_sort_counter == 1) {
            layout_sort.setVisibility(View.GONE);
            layout_visible_sort_counter = 0;
            SlideAnimation.slideOutToLeft(this, layout_sort);
        }

    }

    /**
     * Toggles the sort panel, closing the filter panel first so that at most one panel is open;
     * the sort panel slides in and out on the left.
     */
    private void setVisibleSortLayout() {
        if (layout_visible_filter_counter == 1) {
            layout_filter.setVisibility(View.GONE);
            layout_visible_filter_counter = 0;
            SlideAnimation.slideOutToRight(this, layout_filter);
        }
        if (layout_visible_sort_counter == 0) {
            layout_sort.setVisibility(View.VISIBLE);
            layout_visible_sort_counter = 1;
            SlideAnimation.slideInFromLeft(this, layout_sort);

        } else {
            if (layout_visible_sort_counter == 1) {
                layout_sort.setVisibility(View.GONE);
                layout_visible_sort_counter = 0;
                SlideAnimation.slideOutToLeft(this, layout_sort);
            }
        }

    }

    /**
     * Mirror of setVisibleSortLayout for the filter panel: it closes sort, then opens filter if it
     * is closed or closes it if it is open, sliding on the right.
     */
    private void setVisibleFilterLayout() {
        if (layout_visible_sort_counter == 1) {
            layout_sort.setVisibility(View.GONE);
            layout_visible_sort_counter = 0;
            SlideAnimation.slideOutToLeft(this, layout_sort);
        }
        if (layout_visible_filter_counter == 0) {
            layout_filter.setVisibility(View.VISIBLE);
            layout_visible_filter_counter = 1;
            SlideAnimation.slideInFromRight(this, layout_filter);

        } else {
            if (layout_visible_filter_counter == 1) {
                layout_filter.setVisibility(View.GONE);
                layout_visible_filter_counter = 0;
                SlideAnimation.slideOutToRight(this, layout_filter);
            }
        }

    }


    /**
     * Fetches rows for product_id with one sort id and one filter pair, where an empty string
     * means not set. No caller sends a sort and a filter together, so applying one drops the
     * other.
     */
    private void getSubProduct(String sort_id, String filter_id, String filter_type_id) {
        // Hides both result views and shows the shimmer placeholder until the callback decides
        // which to show.
        layout_no_products.setVisibility(View.GONE);
        recycler_sub_product.setVisibility(View.GONE);
        //start the animation of shimmer
        mShimmerViewContainer.startShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        String user_id = "";

        // Guests, and logged-in users without stored details, send an empty user id.
        if (appPreferences.isLoggedIn()) {
            if (appPreferences.getUserDetails() != null && !appPreferences.getUserDetails().equals("")) {
                user_id = appPreferences.getUserid();
            }
        } else {
            user_id = "";
        }
        Api api = AllApiActivity.getInstance().getApi();
        Call<GetSubProductResModel> getSubProduct = api.getSubProduct(product_id, sort_id, user_id, filter_id, filter_type_id);
        // enqueue runs the request off the main thread and Retrofit on Android delivers the
        // callbacks on it, so the code below may touch views directly.
        getSubProduct.enqueue(new Callback<GetSubProductResModel>() {
            @Override
            public void onResponse(Call<GetSubProductResModel> call, Response<GetSubProductResModel> response) {

                // A body whose error flag is missing gets the generic message below, the same as
                // an empty body.
                if (response.body() != null && response.body().getError() != null) {
                    boolean error = response.body().getError();
                    String message = response.body().getMessage();
                    List<SubProduct> subProducts = response.body().getSubProduct();
                    // Copies each row into a new list through the ten-field constructor, so the
                    // adapter holds its own SubProduct objects rather than the response's.
                    subProductList = new ArrayList<>();
                    if (!error) {
                        for (int i = 0; i < subProducts.size(); i++) {
                            subProductList.add(new SubProduct(subProducts.get(i).getId(), subProducts.get(i).getName(), subProducts.get(i).getProImage(), subProducts.get(i).getQuantity(), subProducts.get(i).getWeight(), subProducts.get(i).getBisHallmark(), subProducts.get(i).getContentId(), subProducts.get(i).getContentName(), subProducts.get(i).getIsWished(), subProducts.get(i).getRattingPoint()));
                        }
                        // Example: a success with three rows shows three items; a success with
                        // zero rows shows an empty list, since the no-products panel appears only
                        // when the server reports an error.
                        setAdapter();
                    } else {
                        // subProductList was reset to empty but no adapter is built, so the list
                        // stays hidden behind the no-products panel.
                        layout_no_products.setVisibility(View.VISIBLE);
                        new SweetAlertDialog(CategoryWiseProductActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                    // Dismiss runs on every outcome, covering the dialog that only the first load
                    // shows.
                    progressDialog.dismiss();
                    mShimmerViewContainer.stopShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.GONE);

                } else {
                    progressDialog.dismiss();
                    mShimmerViewContainer.stopShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    new SweetAlertDialog(CategoryWiseProductActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Sorry! something went wrong please try again")
                            .show();
                }
            }

            // Network or parse failures show the throwable's message as it is.
            @Override
            public void onFailure(Call<GetSubProductResModel> call, Throwable t) {
                progressDialog.dismiss();
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                new SweetAlertDialog(CategoryWiseProductActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(t.getMessage())
                        .show();
            }
        });
    }

    /**
     * Builds a new adapter on each call instead of updating the old one, so mAdapter always refers
     * to the adapter on screen; addWishList relies on this to redraw.
     */
    private void setAdapter() {
        recycler_sub_product.setVisibility(View.VISIBLE);
        mAdapter = new SubProductAdapter(CategoryWiseProductActivity.this, subProductList, this);
        recycler_sub_product.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Treats the user as logged in only if the session flag is set, a non-empty user id is stored
     * and the detail map is present; both action buttons use it.
     */
    private boolean checkUserLogin() {
        return appPreferences.isLoggedIn() && !appPreferences.getUserid().equals("")
                && appPreferences.getUserDetails() != null;
    }

    /**
     * Example: an accepted tap at elapsed 5000 ms blocks a wish or quote tap at 5600 ms (600 <
     * 1000) but lets one through at 6100 ms. A guest is sent to the login screen with this screen
     * marked as the origin.
     */
    @Override
    public void clickWishListButton(SubProduct subProduct) {
        if (checkUserLogin()) {
            // The stamp moves only on accepted taps, so rapid taps are measured from the last
            // accepted one, not from the last attempt.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            POST_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            addWishList(subProduct,appPreferences.getUserid(),POST_TIME);
        } else {
            setLoginIntent();
        }
    }

    /**
     * Same login check and shared one-second guard as the wish button, but a guest gets only an
     * error dialog, not the login screen.
     */
    @Override
    public void clickAskForQuoteButton(SubProduct subProduct) {
        if (checkUserLogin()) {

            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            POST_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            askForQuote(String.valueOf(subProduct.getId()),POST_TIME);
        } else {

            new SweetAlertDialog(CategoryWiseProductActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Please Login your account")
                    .show();
        }
    }

    /**
     * Sends the item id, the stored user id and the tap time; the server's message is shown in a
     * success dialog or an error dialog according to its error flag.
     */
    private void askForQuote(String item_id, String post_time) {

        Api api = AllApiActivity.getInstance().getApi();
        Call<CommonResModel> askForQuote = api.askForQuote(item_id,appPreferences.getUserid(),post_time);
        askForQuote.enqueue(new Callback<CommonResModel>() {
            @Override
            public void onResponse(Call<CommonResModel> call, Response<CommonResModel> response) {
                // An empty body, as with an HTTP error status, goes to onFailure with the
                // response's status message, so both kinds of failure share one dialog.
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                boolean error = response.body().getError();
                String message = response.body().getMessage();
                if (!error) {
                    new SweetAlertDialog(CategoryWiseProductActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Good job!")
                            .setContentText(message)
                            .show();
                } else {
                    new SweetAlertDialog(CategoryWiseProductActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(message)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<CommonResModel> call, Throwable t) {
                new SweetAlertDialog(CategoryWiseProductActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(t.getMessage())
                        .show();
            }
        });

    }

    /**
     * Posts the item, user and tap time to the wish-list endpoint and, on success, stores the
     * wished flag from the response on the tapped row.
     */
    private void addWishList(SubProduct subProduct, String user_id, String post_time) {

        String item_id = String.valueOf(subProduct.getId());
        Api api = AllApiActivity.getInstance().getApi();
        Call<GetAddWishResModel> addWishList = api.addWishList(item_id, user_id, post_time);
        addWishList.enqueue(new Callback<GetAddWishResModel>() {
            @Override
            public void onResponse(Call<GetAddWishResModel> call, Response<GetAddWishResModel> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                boolean error = response.body().getError();
                String message = response.body().getMessage();
                boolean iswished = response.body().getIsWished();
                if (!error){
                    // Updates the SubProduct that the adapter passed in, then redraws the whole
                    // list through the current adapter so the row shows the server's flag.
                    subProduct.setIsWished(iswished);
                    mAdapter.notifyDataSetChanged();
                }
                else {
                    new SweetAlertDialog(CategoryWiseProductActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(message)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<GetAddWishResModel> call, Throwable t) {
                new SweetAlertDialog(CategoryWiseProductActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(t.getMessage())
                        .show();
            }
        });
    }

    /**
     * Adapter positions start at 0 and sort ids at 1: tapping "Price-High to Low" at position 2
     * closes the panels and fetches with sort id "3" and no filter.
     */
    @Override
    public void setRadioPosition(int position) {
        int pos = position + 1;
        setBothSortAndFilterInvisible();
        getSubProduct(String.valueOf(pos), "", "");

    }

    /**
     * Resets the filter panel to the three types and the Price ranges (type id 1) and clears
     * isChecked, so a new tap is needed before apply; filterTypeItemModel keeps its earlier value.
     */
    private void setFilterData() {
        isChecked = false;
        filterTypeModelList = new ArrayList<>();
        filterTypeModelList.add(new FilterTypeModel(1, "Price"));
        filterTypeModelList.add(new FilterTypeModel(2, "Brand"));
        filterTypeModelList.add(new FilterTypeModel(3, "Design"));
        filterTypeAdapter = new FilterTypeAdapter(this, filterTypeModelList, this);
        recycler_filter_type.setAdapter(filterTypeAdapter);
        filterTypeAdapter.notifyDataSetChanged();


        filterTypeItemModelList = new ArrayList<>();
        filterTypeItemModelList.add(new FilterTypeItemModel(1, 1, "500-1000"));
        filterTypeItemModelList.add(new FilterTypeItemModel(2, 1, "1000- 2000"));
        filterTypeItemModelList.add(new FilterTypeItemModel(3, 1, "Above 20000"));
        recycler_filter_type_items.setAdapter(new FilterItemNameAdapter(this, filterTypeItemModelList, this));
    }

    /**
     * Swaps the item list to the tapped type: id 1 gives the three Price ranges, 2 one Brand item
     * and 3 one Design item, each tagged with the type id, and any other id shows the previous
     * list again. The type's checked state overwrites isChecked, so the latest tap of either kind
     * decides whether apply goes ahead.
     */
    @Override
    public void clickFilterTypeButton(FilterTypeModel filterTypeModel, boolean isChecked) {
        this.isChecked = isChecked;


        if (filterTypeModel.getId() == 1) {
            filterTypeItemModelList = new ArrayList<>();
            filterTypeItemModelList.add(new FilterTypeItemModel(1, filterTypeModel.getId(), "500-1000"));
            filterTypeItemModelList.add(new FilterTypeItemModel(2, filterTypeModel.getId(), "1000- 2000"));
            filterTypeItemModelList.add(new FilterTypeItemModel(3, filterTypeModel.getId(), "Above 20000"));
        }
        if (filterTypeModel.getId() == 2) {
            filterTypeItemModelList = new ArrayList<>();
            filterTypeItemModelList.add(new FilterTypeItemModel(1, filterTypeModel.getId(), "Brand"));

        }
        if (filterTypeModel.getId() == 3) {
            filterTypeItemModelList = new ArrayList<>();
            filterTypeItemModelList.add(new FilterTypeItemModel(1, filterTypeModel.getId(), "Design"));
        }

        // A new adapter replaces the old one, so checks made on the previous type's items are not
        // carried over on screen.
        recycler_filter_type_items.setAdapter(new FilterItemNameAdapter(this, filterTypeItemModelList, this));
    }

    /**
     * Stores the tapped item and its checked state for validateFilter; the item is kept even when
     * it is unchecked, and isChecked covers that case.
     */
    @Override
    public void clickRadioItemButton(FilterTypeItemModel filterTypeItemModel, boolean isChecked) {
        this.filterTypeItemModel = filterTypeItemModel;
        this.isChecked = isChecked;
    }

    /**
     * Applies the filter only when an item is stored and isChecked is true; a failed check shows a
     * toast and leaves the panel open. Example: Price item "1000- 2000" sends filter id "2" and
     * filter type id "1" with an empty sort id.
     */
    private void validateFilter() {
        boolean validate = true;
        if (filterTypeItemModelList.size() < 0) {
            validate = false;
            Toast.makeText(this, "No any filter data", Toast.LENGTH_SHORT).show();

        }
        if (filterTypeItemModel == null) {
            validate = false;
            Toast.makeText(this, "Please select any filter item", Toast.LENGTH_SHORT).show();
        }

        if (!isChecked) {
            validate = false;
            Toast.makeText(this, "Please select any filter item", Toast.LENGTH_SHORT).show();
        }

        if (validate) {
            setBothSortAndFilterInvisible();
            getSubProduct("", String.valueOf(filterTypeItemModel.getId()), String.valueOf(filterTypeItemModel.getTypeId()));
        }


    }

    /**
     * Back first closes an open drawer and leaves the screen only when the drawer is shut; open
     * sort or filter panels are not closed by it.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each branch starts its action, then the drawer is closed; returning true marks the item as
     * handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_logout) {
            logout();

        } else if (id == R.id.nav_give_feed_back) {
            setFeedbackIntent();

        } else if (id == R.id.nav_wish_list) {
            setWishListIntent();
        } else if (id == R.id.nav_select_language) {

            setSelectLanguageIntent();
        } else if (id == R.id.nav_share) {
            // The share text is a store link built from the running package name, with a fixed
            // text as fallback.
            String appPackageName = getPackageName();
            String shareBody;
            if (appPackageName != null) {
                shareBody = "https://play.google.com/store/apps/details?id=" + appPackageName;
            } else {
                shareBody = "play.google.com/store/apps/details?id=com.telrorio.snsjfeedback";
            }
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "com.telrorio.snsjfeedback");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // createChooser makes the system ask which app to share with each time rather than use
            // a default.
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else if (id == R.id.nav_rate_us) {

            launchMarket();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens the store listing through the market scheme; when no installed app handles it,
     * startActivity throws ActivityNotFoundException, which is caught here and shown as a toast.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());

        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for confirmation first; only Yes clears the saved session and restarts at the gallery
     * screen, while No just closes the dialog.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CategoryWiseProductActivity.this);
        builder.setMessage(getString(R.string.logout_message));
        builder.setCancelable(true);
        builder.setPositiveButton(
                getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        appPreferences.clearSession();
                        finish();
                        Intent intent_logout = new Intent(CategoryWiseProductActivity.this, ProductGalleryActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back after logout
                        // cannot return to screens opened while logged in.
                        intent_logout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent_logout);
                    }
                });
        builder.setNegativeButton(
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert1 = builder.create();
        alert1.show();
    }

    /**
     * Plain login launch from the drawer header, without the origin extra that setLoginIntent
     * adds.
     */
    private void setLoginActivity() {
        Intent intent_login = new Intent(CategoryWiseProductActivity.this, LoginActivity.class);
        startActivity(intent_login);

    }

    private void setFeedbackIntent() {
        Intent intent_give_feed_back = new Intent(CategoryWiseProductActivity.this, CustomerRegisterActivity.class);
        startActivity(intent_give_feed_back);
    }

    private void setWishListIntent() {
        Intent intent_wish_list = new Intent(CategoryWiseProductActivity.this, WishListActivity.class);
        startActivity(intent_wish_list);
    }

    private void setSelectLanguageIntent() {
        startActivity(new Intent(CategoryWiseProductActivity.this, LanguageActivity.class));
    }

    /**
     * Passes DbContract.SUB_PRO_ACITVITY under the "fromActivity" key, unlike the header's login
     * launch.
     */
    private void setLoginIntent() {
        Intent intent = new Intent(CategoryWiseProductActivity.this, LoginActivity.class);
        intent.putExtra("fromActivity", DbContract.SUB_PRO_ACITVITY);
        startActivity(intent);

    }

}
