/*
 * Home screen of the app: it checks a server status flag, then loads a product gallery and an
 * about-us text, and shows them as an auto-scrolling banner pager plus five recycler sections
 * under a navigation drawer. onCreate builds the views, the drawer and the listeners; with network
 * available, getServerProblem gates everything, and only a status of no problem leads on to the
 * force-update check and getAllDateFromServer. The gallery callback fills the list fields and
 * hands them to setGalleryAdapterItem, whose pager adapter the runnable then steps through while
 * the activity is resumed. The broadcast receiver is created in onCreate, registered in onResume
 * and unregistered in onDestroy; each matching broadcast rebuilds the drawer.
 */
package com.telrorio.snsjfeedback.activities;

import Adapter.AdvantageAdapter;
import Adapter.FashionableProductAdapter;
import Adapter.FeaturedProductAdapter;
import Adapter.GorgeousCollectionAdapter;
import Adapter.ShopForJewelleryAdapter;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.NetworkCheckActivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.telrorio.snsjfeedback.AppVersionCheckListener;
import com.telrorio.snsjfeedback.AutoRecallReceiver;
import com.telrorio.snsjfeedback.Progressbar.MyProgressbar;
import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.TextDrawable;
import com.telrorio.snsjfeedback.UpdateChecker.UpdateCheckerFromPlayStore;
import com.telrorio.snsjfeedback.api.Api;
import com.telrorio.snsjfeedback.app.MyApplication;
import com.telrorio.snsjfeedback.languages.LanguageActivity;
import com.telrorio.snsjfeedback.response_model.get_about_us_res.AboutUs;
import com.telrorio.snsjfeedback.response_model.get_about_us_res.GetAboutUsResModel;
import com.telrorio.snsjfeedback.response_model.get_gallery_product_res.Advantage;
import com.telrorio.snsjfeedback.response_model.get_gallery_product_res.FashionableProduct;
import com.telrorio.snsjfeedback.response_model.get_gallery_product_res.FeaturedProduct;
import com.telrorio.snsjfeedback.response_model.get_gallery_product_res.GetGalleryProductResModel;
import com.telrorio.snsjfeedback.response_model.get_gallery_product_res.GorgeousCollection;
import com.telrorio.snsjfeedback.response_model.get_gallery_product_res.PagerImage;
import com.telrorio.snsjfeedback.response_model.get_gallery_product_res.ShopForJewellery;
import com.telrorio.snsjfeedback.response_model.get_is_force_update_res.GetForceUpdateResModel;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for three things: view clicks (retry and cart), drawer item selection,
 * and the update-check result delivered to onGetResponse.
 */
public class ProductGalleryActivity extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, AppVersionCheckListener {

    public static final int GRID_VIEW = 2;
    public static final int LIST_VIEW = 1;
    public static final int REC_VIEW = 3;
    /**
     * Span count shared by the two grid recyclers, the featured products and the advantages.
     */
    private static final int two_columns = 2;
    /**
     * Action string that the receiver built in setAutoReceiver matches; only intents carrying it
     * make the drawer rebuild.
     */
    public static String INTENT_ACTION = "com.telrorio.snsjfeedback.broadcastreceiver.RESET_DRAWER";
    /**
     * Advances the banner pager by one page and reposts itself every delay milliseconds. While
     * customPageAdapter is still null, it only reposts, so the cycle starts once the banners arrive.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (customPageAdapter != null) {
                // Wraps after the last banner: with 4 banners getCount() - 1 is 3, so page runs 0,
                // 1, 2, 3, 0. The >= test also sends page back to 0 when a new adapter has fewer
                // banners than the current index.
                if (page >= customPageAdapter.getCount() - 1) {
                    page = 0;
                } else {
                    page++;
                }
                viewPager.setCurrentItem(page, true);
            }
            // The repost happens even with no adapter, so the loop only stops when onPause removes
            // the callback.
            handler.postDelayed(this, delay);
        }
    };
    private Toolbar toolbar;
    private ViewPager viewPager;
    /**
     * Created in intiView on the main thread, so the runnable it posts can touch the ViewPager
     * directly.
     */
    private Handler handler;
    /**
     * Used both as the first wait after onResume and as the gap between page steps, in
     * milliseconds.
     */
    private int delay = 3000;
    /**
     * Index last shown by the runnable; it survives adapter replacement and pause, so on resume
     * the cycle continues from where it stopped.
     */
    private int page = 0;
    /**
     * Stays null until the first gallery response or failure calls setPagerAdapterDate; the
     * runnable depends on that null check.
     */
    private CustomPageAdapter customPageAdapter;
    private WebView webview;
    private String url;
    private AppCompatTextView tv_title_about, tv_message_about;
    private ShimmerFrameLayout mShimmerViewContainer;

    /**
     * These six list fields are replaced with fresh lists on every gallery response, and the
     * adapters built afterwards hold those same instances.
     */
    private List<FashionableProduct> fashionableProductList;
    private List<FeaturedProduct> featuredProductList;
    private List<ShopForJewellery> shopForJewelleryList;
    private List<GorgeousCollection> gorgeousCollectionList;
    private List<Advantage> advantageList;
    private List<PagerImage> pagerImageslist;

    private RelativeLayout layout_nointernet, relative_layout_cart;
    private Button button_retry;
    private RecyclerView mRecyclerView, grid_recyclerView, recycler_list;
    private RecyclerView recycler_gorgeous_collections, recycler_advantage;
    private AppPreferences appPreferences;
    private MyProgressbar progressDialog;
    private AppCompatTextView tv_title_fashionable, tv_title_featured, tv_title_shop_for_jewellery,
            tv_title_gorgeous, tv_title_advantage;

    private TextView tv_title;
    /**
     * Set by getIsForceUpdate and read later by the update dialog's cancel button, so the server
     * answer must arrive before the user taps it.
     */
    private boolean isForceUpdate = false;

    /**
     * Anonymous subclass built in setAutoReceiver; it must exist before onResume registers it,
     * which the lifecycle order onCreate then onResume guarantees.
     */
    private AutoRecallReceiver autoRecallReceiver;
    private IntentFilter intentFilter;
    private TextView textView_drwaer_username, textView_drwaer_useremail;
    private ImageView imageViewprofilepic;
    private LinearLayout nav_layout;
    private NavigationView navigationView;
    private View navHeader;
    /**
     * Shown only when a session exists; loadNavHeader toggles it.
     */
    private MenuItem nav_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order below matters: intiView finds the views that clickListener,
        // setSmoothScroll and the network branch use, and initDrawer needs the toolbar set just
        // above for its toggle.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_gallery);
        toolbar = findViewById(R.id.toolbar);

        appPreferences = new AppPreferences(ProductGalleryActivity.this);
        progressDialog = new MyProgressbar(ProductGalleryActivity.this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        intiView();
        initDrawer();
        clickListener();
        setSmoothScroll();

        // Without network only the no-internet layout appears; the later retry path goes straight
        // to getAllDateFromServer and skips the server-status and force-update checks.
        if (NetworkCheckActivity.isNetworkAvailable(ProductGalleryActivity.this)) {
            layout_nointernet.setVisibility(View.GONE);
            getServerProblem();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        // Only creates the receiver and its filter; registration happens in onResume.
        setAutoReceiver();
    }

    private void intiView() {
        // Handler bound to the main looper, used only to schedule the banner runnable.
        handler = new Handler();
        viewPager = findViewById(R.id.viewpager);

        mRecyclerView = findViewById(R.id.recycler_view_list);
        // Each recycler gets a fixed size, its own layout manager and the default animator; the
        // linear ones stack items vertically, the grid ones use two_columns.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ProductGalleryActivity.this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        grid_recyclerView = findViewById(R.id.grid_recyclerView);
        grid_recyclerView.setHasFixedSize(true);
        grid_recyclerView.setLayoutManager(new GridLayoutManager(ProductGalleryActivity.this, two_columns));
        grid_recyclerView.setItemAnimator(new DefaultItemAnimator());

        recycler_list = findViewById(R.id.recycler_list);
        recycler_list.setHasFixedSize(true);
        recycler_list.setLayoutManager(new LinearLayoutManager(ProductGalleryActivity.this));
        recycler_list.setItemAnimator(new DefaultItemAnimator());

        // Overlay shown when there is no network; its retry button is the entry to reloading data.
        layout_nointernet = findViewById(R.id.include_no_internet);
        button_retry = findViewById(R.id.button_retry);

        tv_title_fashionable = findViewById(R.id.tv_title_fashionable);
        tv_title_featured = findViewById(R.id.tv_title_featured);
        tv_title_shop_for_jewellery = findViewById(R.id.tv_title_shop_for_jewellery);
        tv_title_gorgeous = findViewById(R.id.tv_title_gorgeous);
        tv_title_advantage = findViewById(R.id.tv_title_advantage);
        tv_title_about = findViewById(R.id.tv_title_about);
        tv_message_about = findViewById(R.id.tv_message_about);

        recycler_gorgeous_collections = findViewById(R.id.recycler_gorgeous_collections);
        recycler_gorgeous_collections.setHasFixedSize(true);
        recycler_gorgeous_collections.setLayoutManager(new LinearLayoutManager(this));
        recycler_gorgeous_collections.setItemAnimator(new DefaultItemAnimator());

        recycler_advantage = findViewById(R.id.recycler_advantage);
        recycler_advantage.setHasFixedSize(true);
        recycler_advantage.setLayoutManager(new GridLayoutManager(ProductGalleryActivity.this, two_columns));
        recycler_advantage.setItemAnimator(new DefaultItemAnimator());

        webview = findViewById(R.id.webView);

        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        tv_title = findViewById(R.id.tv_title);

        relative_layout_cart = findViewById(R.id.relative_layout_cart);
    }


    private void setAutoReceiver() {
        autoRecallReceiver = new AutoRecallReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Compares the received action with INTENT_ACTION; any other action reaching the
                // receiver is ignored.
                if (intent.getAction().equals(INTENT_ACTION)) {
                    initDrawer();
                }
            }
        };
        // The filter admits only INTENT_ACTION, so the action check above is a second guard on the
        // same value.
        intentFilter = new IntentFilter(INTENT_ACTION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume.
        unregisterReceiver(autoRecallReceiver);
    }

    /**
     * Runs once from onCreate and again on each broadcast, so every call looks up the header views
     * afresh and refreshes their text from preferences.
     */
    private void initDrawer() {
        navigationView = findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);

        textView_drwaer_username = navHeader.findViewById(R.id.textView_drwaer_username);
        textView_drwaer_useremail = navHeader.findViewById(R.id.textView_drwaer_useremail);
        nav_layout = navHeader.findViewById(R.id.nav_layout);
        imageViewprofilepic = navHeader.findViewById(R.id.imageView);
        nav_logout = navigationView.getMenu().findItem(R.id.nav_logout);

        loadNavHeader();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                ProductGalleryActivity.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // setDrawerListener sets a single listener rather than adding one, so a repeat call
        // replaces the earlier toggle instead of stacking them.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // Routes drawer item taps to onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
    }

    public void loadNavHeader() {
        // The profile map read here supplies the "name" and "email" keys shown in the header.
        HashMap<String, String> profile = appPreferences.getUserDetails();
        // Logged-in users see their name, email and the logout item; everyone else sees fixed
        // welcome text with logout hidden.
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

        // Tapping the header closes the drawer and opens the login screen whatever the login
        // state.
        nav_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                setLoginActivity();
            }
        });

        // Picks the menu item by position, so reordering the menu moves the dot to a different
        // entry.
        navigationView.getMenu().getItem(1).setActionView(R.layout.menu_dot);
    }

    /**
     * Turns off nested scrolling on all five recyclers so none of them dispatches nested scroll
     * events to a parent.
     */
    private void setSmoothScroll() {
        mRecyclerView.setNestedScrollingEnabled(false);
        grid_recyclerView.setNestedScrollingEnabled(false);
        recycler_list.setNestedScrollingEnabled(false);
        recycler_gorgeous_collections.setNestedScrollingEnabled(false);
        recycler_advantage.setNestedScrollingEnabled(false);
    }

    private void clickListener() {
        button_retry.setOnClickListener(this);
        relative_layout_cart.setOnClickListener(this);
    }

    /**
     * Shows a non-cancelable progress dialog before the request; setGalleryAdapterItem or the
     * failure callback dismisses it.
     */
    private void setGalleryProduct() {
        progressDialog.show();
        progressDialog.setCancelable(false);
        getGalleryProduct();
    }

    @Override
    public void onClick(View view) {
        // Only the retry button and the cart layout are registered with this listener.
        switch (view.getId()) {
            case R.id.button_retry:
                // If the network is still missing, the tap does nothing and the no-internet layout
                // stays visible.
                if (NetworkCheckActivity.isNetworkAvailable(ProductGalleryActivity.this)) {
                    layout_nointernet.setVisibility(View.GONE);
                    getAllDateFromServer();
                }
                break;

            case R.id.relative_layout_cart:
                Toast.makeText(this, "coming soon", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Starts two independent asynchronous calls; either may finish first, and each one updates
     * only its own views.
     */
    private void getAllDateFromServer() {
        setGalleryProduct();
        getAboutUs();
    }

    /**
     * A new adapter is created on each call and the indicator is re-bound to the pager so its dots
     * match the new count.
     */
    private void setPagerAdapterDate() {
        customPageAdapter = new CustomPageAdapter(ProductGalleryActivity.this, pagerImageslist);
        viewPager.setAdapter(customPageAdapter);
        CirclePageIndicator titleIndicator = findViewById(R.id.indicator);
        titleIndicator.setViewPager(viewPager);
    }

    /**
     * The shimmer placeholder runs until setGalleryAdapterItem stops it; the request is sent with
     * the user id stored in preferences.
     */
    private void getGalleryProduct() {
        mShimmerViewContainer.startShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.VISIBLE);

        Api api = AllApiActivity.getInstance().getApi();
        Call<GetGalleryProductResModel> getGalleryProduct = api.getGalleryProduct(appPreferences.getUserid());
        getGalleryProduct.enqueue(new Callback<GetGalleryProductResModel>() {
            @Override
            public void onResponse(Call<GetGalleryProductResModel> call, Response<GetGalleryProductResModel> response) {
                // A missing body, from an HTTP error or an empty response, is sent to onFailure
                // with the HTTP status message.
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                boolean error = response.body().getError();
                String message = response.body().getMessage();

                // The lists are replaced before the error check, so when the server reports an
                // error every section ends up empty.
                pagerImageslist = new ArrayList<>();
                fashionableProductList = new ArrayList<>();
                featuredProductList = new ArrayList<>();
                shopForJewelleryList = new ArrayList<>();
                gorgeousCollectionList = new ArrayList<>();
                advantageList = new ArrayList<>();

                if (!error) {
                    List<PagerImage> pagerImages = response.body().getPagerImage();
                    List<FashionableProduct> fashionableProducts = response.body().getFashionableProduct();
                    List<FeaturedProduct> featuredProducts = response.body().getFeaturedProduct();
                    List<ShopForJewellery> shopForJewelleries = response.body().getShopForJewellery();
                    List<GorgeousCollection> gorgeousCollections = response.body().getGorgeousCollection();
                    List<Advantage> advantages = response.body().getAdvantage();

                    // Each loop copies every item into a new object of the same type carrying six
                    // fields: id, name, image, price, type id and type name.
                    for (int i = 0; i < pagerImages.size(); i++) {
                        pagerImageslist.add(new PagerImage(pagerImages.get(i).getId(),
                                pagerImages.get(i).getName(),
                                pagerImages.get(i).getProImage(),
                                pagerImages.get(i).getProductPrice(),
                                pagerImages.get(i).getProTypeId(),
                                pagerImages.get(i).getProTypeName()));
                    }

                    for (int i = 0; i < fashionableProducts.size(); i++) {
                        fashionableProductList.add(new FashionableProduct(fashionableProducts.get(i).getId(),
                                fashionableProducts.get(i).getName(),
                                fashionableProducts.get(i).getProImage(),
                                fashionableProducts.get(i).getProductPrice(),
                                fashionableProducts.get(i).getProTypeId(),
                                fashionableProducts.get(i).getProTypeName()));
                    }

                    for (int i = 0; i < featuredProducts.size(); i++) {
                        featuredProductList.add(new FeaturedProduct(featuredProducts.get(i).getId(),
                                featuredProducts.get(i).getName(),
                                featuredProducts.get(i).getProImage(),
                                featuredProducts.get(i).getProductPrice(),
                                featuredProducts.get(i).getProTypeId(),
                                featuredProducts.get(i).getProTypeName()));
                    }

                    for (int i = 0; i < shopForJewelleries.size(); i++) {
                        shopForJewelleryList.add(new ShopForJewellery(shopForJewelleries.get(i).getId(),
                                shopForJewelleries.get(i).getName(),
                                shopForJewelleries.get(i).getProImage(),
                                shopForJewelleries.get(i).getProductPrice(),
                                shopForJewelleries.get(i).getProTypeId(),
                                shopForJewelleries.get(i).getProTypeName()));
                    }

                    for (int i = 0; i < gorgeousCollections.size(); i++) {
                        gorgeousCollectionList.add(new GorgeousCollection(gorgeousCollections.get(i).getId(),
                                gorgeousCollections.get(i).getName(),
                                gorgeousCollections.get(i).getProImage(),
                                gorgeousCollections.get(i).getProductPrice(),
                                gorgeousCollections.get(i).getProTypeId(),
                                gorgeousCollections.get(i).getProTypeName()));
                    }

                    for (int i = 0; i < advantages.size(); i++) {
                        advantageList.add(new Advantage(advantages.get(i).getId(),
                                advantages.get(i).getName(),
                                advantages.get(i).getProImage(),
                                advantages.get(i).getProductPrice(),
                                advantages.get(i).getProTypeId(),
                                advantages.get(i).getProTypeName()));
                    }

                    // Each section's heading is the type name of its first item; an empty
                    // section gets no heading.
                    setTitleText(fashionableProductList.isEmpty() ? "" : fashionableProductList.get(0).getProTypeName(),
                            featuredProductList.isEmpty() ? "" : featuredProductList.get(0).getProTypeName(),
                            shopForJewelleryList.isEmpty() ? "" : shopForJewelleryList.get(0).getProTypeName(),
                            gorgeousCollectionList.isEmpty() ? "" : gorgeousCollectionList.get(0).getProTypeName(),
                            advantageList.isEmpty() ? "" : advantageList.get(0).getProTypeName());

                } else {
                    // On a server-side error the message is shown and the pager gets a single
                    // placeholder banner with empty image and name, so it still has one page.
                    Toast.makeText(ProductGalleryActivity.this, message, Toast.LENGTH_SHORT).show();

                    pagerImageslist.add(new PagerImage(0, "", "", 0, 0, ""));
                }

                // Reached on success and on server error alike; both paths bind the adapters and
                // close the loading state.
                setGalleryAdapterItem();
            }

            @Override
            public void onFailure(Call<GetGalleryProductResModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ProductGalleryActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                pagerImageslist = new ArrayList<>();
                pagerImageslist.add(new PagerImage(0, "", "", 0, 0, ""));
                setPagerAdapterDate();
            }
        });
    }

    /**
     * Builds a fresh adapter per section over the current list fields, then ends the shimmer and
     * the progress dialog.
     */
    private void setGalleryAdapterItem() {
        setPagerAdapterDate();
        FashionableProductAdapter mAdatpter = new FashionableProductAdapter(ProductGalleryActivity.this, fashionableProductList);
        mRecyclerView.setAdapter(mAdatpter);
        mAdatpter.notifyDataSetChanged();

        FeaturedProductAdapter fAdatpter = new FeaturedProductAdapter(ProductGalleryActivity.this, featuredProductList);
        grid_recyclerView.setAdapter(fAdatpter);
        fAdatpter.notifyDataSetChanged();

        ShopForJewelleryAdapter sAdatpter = new ShopForJewelleryAdapter(ProductGalleryActivity.this, shopForJewelleryList);
        recycler_list.setAdapter(sAdatpter);
        sAdatpter.notifyDataSetChanged();

        GorgeousCollectionAdapter gAdatpter = new GorgeousCollectionAdapter(ProductGalleryActivity.this, gorgeousCollectionList);
        recycler_gorgeous_collections.setAdapter(gAdatpter);
        gAdatpter.notifyDataSetChanged();

        AdvantageAdapter advantageAdapter = new AdvantageAdapter(ProductGalleryActivity.this, advantageList);
        recycler_advantage.setAdapter(advantageAdapter);
        advantageAdapter.notifyDataSetChanged();

        // Loading indicators are cleared only after every adapter is bound.
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);
        progressDialog.dismiss();
    }

    /**
     * Runs without a progress dialog; its result only changes the two about-us text views.
     */
    private void getAboutUs() {
        Api api = AllApiActivity.getInstance().getApi();
        Call<GetAboutUsResModel> getAboutUs = api.getAboutUs(appPreferences.getUserid());
        getAboutUs.enqueue(new Callback<GetAboutUsResModel>() {
            @Override
            public void onResponse(Call<GetAboutUsResModel> call, Response<GetAboutUsResModel> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                boolean error = response.body().getError();
                String message = response.body().getMessage();

                // Read before the error check; the about text is used only when error is false.
                AboutUs aboutUs = response.body().getAboutUs();

                if (!error) {
                    // The heading is fixed text; only the message comes from the server.
                    tv_title_about.setText("About Us");
                    tv_message_about.setText(aboutUs.getAbout());
                } else {
                    Toast.makeText(ProductGalleryActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetAboutUsResModel> call, Throwable t) {
                Toast.makeText(ProductGalleryActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setTitleText(String fashionable, String featured, String shop_for_jewellery, String gorgeous, String advatage) {
        tv_title_fashionable.setText(fashionable);
        tv_title_featured.setText(featured);
        tv_title_shop_for_jewellery.setText(shop_for_jewellery);
        tv_title_gorgeous.setText(gorgeous);
        tv_title_advantage.setText(advatage);
    }

    /**
     * Inner class, so it can use the activity's resources and pass the activity to TextDrawable.
     */
    public class CustomPageAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        private List<PagerImage> pagerImageslist;


        private CustomPageAdapter(Context context, List<PagerImage> pagerImageslist) {
            this.context = context;
            layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.pagerImageslist = pagerImageslist;
        }

        @Override
        public int getCount() {
            // One page per entry; an error or failure always leaves one placeholder, while a
            // successful response without banners gives zero pages.
            return pagerImageslist.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // the match.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = layoutInflater.inflate(R.layout.pager_list_items, container, false);

            AppCompatImageView displayImage = view.findViewById(R.id.large_image);
            AppCompatTextView imageNameView = view.findViewById(R.id.image_name);
            // Image address is the GALLERY_IMAGE prefix plus the item's image name; while loading
            // or on a load error a TextDrawable built from the item name is shown, and resize(500,
            // 0) fixes the width at 500 and lets Picasso scale the height to keep the aspect
            // ratio.
            Picasso.with(context).load(AllApiActivity.GALLERY_IMAGE + pagerImageslist.get(position).getProImage()).
                    placeholder(new TextDrawable(getResources(), ProductGalleryActivity.this,
                            pagerImageslist.get(position).getName())).noFade().
                    error(new TextDrawable(getResources(),
                            ProductGalleryActivity.this, pagerImageslist.get(position).getName())).
                    resize(500, 0).into(displayImage);
            // The view was inflated with attachToRoot false, so it has to be added to the
            // container here.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }

    @Override
    protected void onResume() {
        // The banner cycle starts one delay after each resume, and the receiver is registered
        // again on each resume.
        super.onResume();
        handler.postDelayed(runnable, delay);
        tv_title.setText("Acme Gems Co.");

        registerReceiver(autoRecallReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        // Removing the callback stops the banner while the screen is hidden; the repost inside the
        // runnable would otherwise keep it going.
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    /**
     * Loads a fixed page, then configures the client, settings and touch handling in initWebView.
     */
    private void setWebview() {
        url = "https://vendor.example/contact.php";
        webview.loadUrl(url);
        initWebView();
    }

    private void initWebView() {
        webview.setWebChromeClient(new MyWebChromeClient(ProductGalleryActivity.this));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // On page start, finish and error the options menu is invalidated so it is rebuilt
                // for the current page state.
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading inside the same view and returning true keeps link navigation in this
                // WebView.
                webview.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                invalidateOptionsMenu();
            }
        });
        // Clears cached files and history each time the view is configured.
        webview.clearCache(true);
        webview.clearHistory();

        // JavaScript, wide viewport, overview mode and pinch zoom with on-screen controls are
        // turned on.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Single-finger touches keep the X of the down event, so the page cannot be dragged sideways;
                // multi-finger touches are consumed here.
                boolean result = true;
                int action = event.getAction();
                int pointerCount = event.getPointerCount();
                if (pointerCount <= 1) {
                    result = false;
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Remembers the x of each single-finger press; m_downX is shared by
                            // all later events of the gesture.
                            m_downX = event.getX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // Only x is pinned; y passes through unchanged, so vertical dragging
                            // still works.
                            event.setLocation(m_downX, event.getY());
                            break;
                    }
                }
                // false hands the altered single-finger event to the WebView; true swallows
                // multi-touch.
                return result;
            }
        });
    }

    private float m_downX;

    /**
     * Keeps a context but overrides nothing, so it behaves as the default WebChromeClient.
     */
    private class MyWebChromeClient extends WebChromeClient {

        Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press; only a second press reaches the default
        // handling.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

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
            // The shared text is a store-listing address for this app's package name; the fixed-id
            // branch applies only if no package name is returned.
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
            // A chooser lets the user pick which app receives the text.
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else if (id == R.id.nav_rate_us) {
            launchMarket();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens the store through the market scheme with a package id written here; if no app can
     * handle it, a toast is shown instead of a crash.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=com.telrorio.snsjfeedback");
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ProductGalleryActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for confirmation first; only the positive button ends the session.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProductGalleryActivity.this);
        builder.setMessage(getString(R.string.logout_message));
        builder.setCancelable(true);

        builder.setPositiveButton(
                getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // After clearing the session the activity finishes and starts itself in a
                        // new task with the old task cleared, so the screen is rebuilt in the
                        // logged-out state.
                        appPreferences.clearSession();
                        finish();
                        Intent intent_logout = new Intent(ProductGalleryActivity.this, ProductGalleryActivity.class);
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

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    private void setLoginActivity() {
        startActivity(new Intent(ProductGalleryActivity.this, LoginActivity.class));
    }

    private void setFeedbackIntent() {
        startActivity(new Intent(ProductGalleryActivity.this, CustomerRegisterActivity.class));
    }

    private void setWishListIntent() {
        startActivity(new Intent(ProductGalleryActivity.this, WishListActivity.class));
    }

    private void setSelectLanguageIntent() {
        startActivity(new Intent(ProductGalleryActivity.this, LanguageActivity.class));
    }

    @Override
    public void onGetResponse(boolean isUpdateAvailable, String versionName) {
        showUpdateDialog(versionName, isUpdateAvailable);
    }

    /**
     * Shows nothing when no update is available.
     */
    public void showUpdateDialog(String versionName, boolean isUpdateAvailable) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ProductGalleryActivity.this);
        if (isUpdateAvailable) {
            alertDialogBuilder.setTitle(getString(R.string.new_update_available));
            // Message is three strings joined around the version name, for example the new-version
            // text, the name, then the available-to-download text.
            alertDialogBuilder.setMessage(getString(R.string.new_version) + versionName + getString(R.string.is_available_to_download));
            alertDialogBuilder.setPositiveButton(getString(R.string.update_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    launchMarket();
                    dialog.cancel();
                }
            });

            alertDialogBuilder.setNegativeButton(getString(R.string.hint_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the activity only when the server marked the update as forced;
                    // otherwise it just dismisses the dialog.
                    if (isForceUpdate) {
                        finish();
                    }
                    dialog.dismiss();
                }
            });

            // Non-cancelable, so the user has to press one of the two buttons.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }

    }

    /**
     * Asks the server whether the version string written here requires a forced update.
     */
    private void getIsForceUpdate() {
        Call<GetForceUpdateResModel> getForceUpdate = AllApiActivity.getInstance().getApi().getIsForceUpdate("1.0.8");
        getForceUpdate.enqueue(new Callback<GetForceUpdateResModel>() {
            @Override
            public void onResponse(Call<GetForceUpdateResModel> call, Response<GetForceUpdateResModel> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                // The flag is stored before the store check starts, so the dialog that follows
                // reads the server's answer.
                isForceUpdate = response.body().getIsForceUpdate();
                // The store check runs only after a successful response; on failure the flag is
                // false and no update dialog is shown.
                new UpdateCheckerFromPlayStore(ProductGalleryActivity.this).execute();
            }

            @Override
            public void onFailure(Call<GetForceUpdateResModel> call, Throwable t) {
                isForceUpdate = false;
            }
        });
    }

    /**
     * Gate for the whole screen: a POST to the status address whose JSON carries
     * is_server_problem, with the progress dialog held until the answer arrives.
     */
    private void getServerProblem() {
        progressDialog.show();
        progressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_SERVER_STATUS_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                // The progress dialog is dismissed before the status is read; an
                                // answer that isn't JSON ends in the catch, which dismisses it too.
                                progressDialog.dismiss();
                                // getBoolean throws JSONException when the key is missing or not a
                                // boolean, which leads into the catch and the server-problem
                                // dialog.
                                boolean is_server_problem = jsonObj.getBoolean("is_server_problem");
                                if (is_server_problem) {
                                    showServerProblemDialog();
                                } else {
                                    // Only a false flag leads to the force-update check and the
                                    // data loads, which then run in parallel.
                                    getIsForceUpdate();
                                    getAllDateFromServer();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                System.out.println("    catch  JSONException   ");
                                progressDialog.dismiss();
                                showServerProblemDialog();
                            }
                        } else {
                            Log.e("JSON Data", "JSON data error!");
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors are handled like a reported server problem.
                        progressDialog.dismiss();
                        showServerProblemDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Sent through the request queue held by the application instance.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Non-cancelable dialog whose only button finishes the activity, so a server problem leaves no
     * way to use this screen.
     */
    public void showServerProblemDialog() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ProductGalleryActivity.this);
        alertDialogBuilder.setTitle("Server Problem");
        alertDialogBuilder.setMessage("Sorry! due to server problem you can not access the app it will solve soon...");
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }
}
