/*
 * Shows the signed-in user's wish list, or every user's list for an admin, by fetching JSON
 * through a Volley POST and showing it in a RecyclerView through WishListAdapter. onCreate wires
 * the views and sends users who are not logged in to the login screen. It then either starts the
 * shimmer placeholder and loads the list, or shows the no-internet panel, whose retry button
 * repeats the same steps. Tapping an item's wish button posts to the add-wish endpoint through
 * Retrofit and, on success, reloads the whole list. Search text goes to the adapter's filter, and
 * the listener callbacks at the end toggle the empty-state panel and its message.
 */
package com.telrorio.snsjfeedback.activities;

import Adapter.WishListAdapter;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.DbContract;
import Common.NetworkCheckActivity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.api.Api;
import com.telrorio.snsjfeedback.app.MyApplication;
import com.telrorio.snsjfeedback.response_model.add_wish_res.GetAddWishResModel;
import com.telrorio.snsjfeedback.response_model.get_wish_list_res.WishList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class WishListActivity extends BaseActivity implements SearchView.OnQueryTextListener, WishListAdapter.OnButtonClickListener {
    private Toolbar toolbar;
    private TextView tv_title_actionBar, tv_no_wish_message;
    private AppPreferences appPreferences;
    /**
     * Null until the first successful response; each response replaces it with a new list, which
     * the search handlers check before filtering.
     */
    private List<WishList> wishListList;
    private RecyclerView mRecyclerView;
    private WishListAdapter mAdapter;
    private LinearLayout layout_no_wish_list;
    private RelativeLayout layout_nointernet;
    private Button button_retry;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Last query text handed over through setTextForNotFound; quoteListEmpty puts it in the
     * no-result message, and it is null until first set.
     */
    private String textForNotFound;
    /**
     * SystemClock.elapsedRealtime() value of the last accepted wish tap, used for the one-second
     * tap debounce in clickWishListButton.
     */
    private long mLastClickTime = 0;
    /**
     * Holds the "HH:mm:ss" time of the last accepted wish tap, which is sent as post_time with
     * that request.
     */
    public String POST_TIME = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_title_actionBar = (TextView) findViewById(R.id.tv_title);
        appPreferences = new AppPreferences(WishListActivity.this);
        // The title is set only when the layout has a toolbar; admins get the general wish-list
        // title and everyone else gets the personal one.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (isAdmin()) {
                tv_title_actionBar.setText(getString(R.string.wish_list));
            } else {
                tv_title_actionBar.setText(getString(R.string.my_wish_list));
            }
        }
        // Must run before the retry listener and network check below, since both use views that
        // initView looks up.
        initView();
        // The login screen is started without finishing this activity, so the fetch below still
        // runs with whatever user id is stored.
        if (!checkIsLogin()) {
            setLoginIntent();
        }
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkCheckActivity.isNetworkAvailable(WishListActivity.this)) {
                    layout_nointernet.setVisibility(View.GONE);
                    mShimmerViewContainer.startShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.VISIBLE);
                    getWishList();
                }
            }
        });
        // Offline at launch means the no-internet panel is shown and nothing is fetched until a
        // retry finds the network available.
        if (NetworkCheckActivity.isNetworkAvailable(WishListActivity.this)) {
            layout_nointernet.setVisibility(View.GONE);
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            getWishList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        layout_no_wish_list = (LinearLayout) findViewById(R.id.layout_no_wish_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        // Fixed-size vertical list with divider lines between rows.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(WishListActivity.this, DividerItemDecoration.VERTICAL));
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_no_internet);
        button_retry = (Button) findViewById(R.id.button_retry);
        tv_no_wish_message = (TextView) findViewById(R.id.tv_no_wish_message);
    }

    /**
     * Sends userId and isAdmin as form parameters. The response callback parses the JSON, hides
     * the shimmer placeholder and shows either the list or the empty panel.
     */
    private void getWishList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_WISH_LIST_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        // A fresh list on every response makes a reload replace the old items
                        // rather than append to them.
                        wishListList = new ArrayList<>();
                        JSONObject jsonObj = new JSONObject(response);
                        boolean error = jsonObj.getBoolean("error");
                        jsonObj.getString("message");
                        // When the server flags an error, no items are added, so the empty-list
                        // branch below also runs and shows the no-wish message.
                        if (!error) {
                            JSONArray jarray = jsonObj.getJSONArray("wish_list");
                            // Every element must carry all eight keys; one missing key throws
                            // JSONException, which stops the loop and skips the display step.
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject object = jarray.getJSONObject(i);
                                //model list
                                int id = object.getInt("id");
                                int item_id = object.getInt("item_id");
                                boolean is_wished = object.getBoolean("is_wished");
                                String item_name = object.getString("item_name");
                                String product_image_name = object.getString("product_image_name");
                                int user_id = object.getInt("user_id");
                                String user_name = object.getString("user_name");
                                String date = object.getString("date");
                                wishListList.add(new WishList(id, item_id, is_wished, item_name, product_image_name, user_id, user_name, date));
                            }
                        } else {
                            layout_no_wish_list.setVisibility(View.VISIBLE);
                        }
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);

                        // The empty check also covers an error response and a wish_list array of
                        // length zero.
                        if (wishListList.isEmpty()) {
                            mRecyclerView.setVisibility(View.GONE);
                            layout_no_wish_list.setVisibility(View.VISIBLE);
                            tv_no_wish_message.setText(getString(R.string.no_any_wish_list));
                        } else {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            layout_no_wish_list.setVisibility(View.GONE);
                            setAdapter();
                        }

                    } catch (JSONException e) {
                        // A parse failure stops the placeholder and shows the exception text,
                        // leaving the list and empty panel as they were.
                        e.printStackTrace();
                        System.out.println("    catch  JSONException   ");
                        Toast.makeText(WishListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                    }

                } else {
                    Log.e("JSON Data", "JSON data error!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network failures and error HTTP statuses: a toast and a hidden
                // placeholder, with the no-internet panel left unchanged.
                Toast.makeText(WishListActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", appPreferences.getUserid());
                // Sent as the text "true" or "false".
                params.put("isAdmin", String.valueOf(isAdmin()));
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * A new adapter is built on each load, so any filter applied to the previous adapter is
     * dropped.
     */
    private void setAdapter() {
        mAdapter = new WishListAdapter(WishListActivity.this, wishListList, this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private boolean checkIsLogin() {
        // All three must hold: the logged-in flag, a non-empty user id and stored user details
        // that are not null.
        if (appPreferences.isLoggedIn() && !appPreferences.getUserid().equals("") && appPreferences.getUserDetails() != null) {
            return true;
        }
        return false;
    }

    private boolean isAdmin() {
        // Exact, case-sensitive match on "admin"; a null user type counts as not admin.
        if (appPreferences.getUserType() != null && appPreferences.getUserType().equals("admin")) {
            return true;
        }
        return false;
    }

    @Override
    public void clickWishListButton(WishList wishList) {
        boolean validate = true;
        if (!checkIsLogin()) {
            validate = false;
            Toast.makeText(WishListActivity.this, "Please Login your account", Toast.LENGTH_SHORT).show();
        }
        // Only the user's own items are acted on, comparing ids as text: stored "42" matches
        // getUserId() 42. An admin tapping another user's item does nothing.
        if (validate && appPreferences.getUserid().equals(String.valueOf(wishList.getUserId()))) {
            // Debounce: with a tap accepted at 5000 ms, a tap at 5600 ms is ignored and one at
            // 6000 ms is accepted.
            if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                mLastClickTime = SystemClock.elapsedRealtime();
                // Time of day only, 24-hour, formatted with the device's default locale.
                POST_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                addWishList(wishList, appPreferences.getUserid(), POST_TIME);
            }
        }
    }

    /**
     * Posts item_id, user_id and post_time asynchronously; a success reply triggers a full reload
     * through getWishList.
     */
    private void addWishList(WishList wishList, String userId, String postTime) {
        String itemId = String.valueOf(wishList.getItemId());
        Api api = AllApiActivity.getInstance().getApi();
        Call<GetAddWishResModel> call = api.addWishList(itemId, userId, postTime);
        call.enqueue(new retrofit2.Callback<GetAddWishResModel>() {
            @Override
            public void onResponse(Call<GetAddWishResModel> call, retrofit2.Response<GetAddWishResModel> response) {
                // A missing body, such as after an error HTTP status, is passed to onFailure with
                // the HTTP status message.
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                boolean error = response.body().getError();
                String responseMsg = response.body().getMessage();
                response.body().getIsWished().booleanValue();
                if (!error) {
                    // The reload rebuilds the adapter but does not restart the shimmer
                    // placeholder.
                    getWishList();
                } else {
                    Toast.makeText(WishListActivity.this, responseMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetAddWishResModel> call, Throwable t) {
                Toast.makeText(WishListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setLoginIntent() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Tags the intent with this screen's DbContract constant under the "fromActivity" key.
        intent.putExtra("fromActivity", DbContract.WISH_LIST_ACITVITY);
        startActivity(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin_section_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // The search view uses this activity's searchable configuration and reports query text to
        // the two handlers below.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(this.getComponentName()));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home button is handled, yet every item is reported as consumed by returning
        // true.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Submits and each text change both run the same filter; the check skips filtering until a
        // non-empty list has loaded.
        if (wishListList != null && wishListList.size() != 0) {
            mAdapter.filter(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (wishListList != null && wishListList.size() != 0) {
            mAdapter.filter(newText);
        }
        return true;
    }

    @Override
    public void setTextForNotFound(String charText) {
        // Stored only so quoteListEmpty can quote the query.
        textForNotFound = charText;
    }

    @Override
    public void quoteListEmpty() {
        // For the query "ring" the message reads "No wish founds for: 'ring'".
        layout_no_wish_list.setVisibility(View.VISIBLE);
        tv_no_wish_message.setText("No wish founds for: '" + textForNotFound + "'");
    }

    @Override
    public void quoteListAvaiable() {
        // Hides only the empty panel; the list view's own visibility is left as it is.
        layout_no_wish_list.setVisibility(View.GONE);
    }
}
