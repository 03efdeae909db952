/*
 * Loads feedback records for a fixed customer id with a Volley POST, shows them in a searchable
 * pull-to-refresh list, and opens CertificateActivity with a copy of the tapped record. onCreate
 * wires the views and queues one load through swipeRefreshLayout.post. When the network is up it
 * also starts another load directly; without network it shows the no-internet layout, whose retry
 * button repeats the start. Each load parses the "result" array into FeedbackListModel rows, gives
 * each row a random colour, replaces feedbackListModels and builds a new FeedbackListAdapter. Taps
 * and searches read feedbackListModels, which setFelterModel can also replace, and the public
 * orderEmpty/orderAvaiable pair toggle the empty-text view.
 */
package com.telrorio.snsjfeedback.activities;

import Adapter.FeedbackListAdapter;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.NetworkCheckActivity;

import Model.FeedbackListModel;

import Utils.RecyclerItemClickListener;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.app.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSuggestionListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener{

    private static final String TAG = FeedbackSuggestionListActivity.class.getSimpleName();

    private Toolbar toolbar;

    private ShimmerFrameLayout mShimmerViewContainer;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;
    private Button button_retry;
    /**
     * Rows behind the list; the tap handler indexes into it by adapter position, so it must hold
     * rows in the order they are displayed.
     */
    private List<FeedbackListModel> feedbackListModels;
    private AppPreferences appPreferences;
    private ActionMode actionMode;
    private FeedbackListAdapter mAdapter;
    private RelativeLayout layout_nointernet;
    private TextView tvEmptyView;
    private ProgressDialog progressDialog;

    private String textForNotFound;

    /**
     * Value posted as the cust_id form parameter on every request.
     */
    private String CUST_ID = "1";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_suggestion_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appPreferences = new AppPreferences(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Feedback List");
        }

        mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_give_approval_refresh);
        // A pull gesture calls onRefresh on this activity.
        swipeRefreshLayout.setOnRefreshListener(this);

        tvEmptyView = (TextView) findViewById(R.id.empty_view_list);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));


        // The runnable runs on the UI thread after onCreate returns and does not check the
        // network. With a connection, getFeedbackInfo is therefore called here and again below,
        // which queues two requests.
        swipeRefreshLayout.post(
                new Runnable() {
                    public void run()
                    {
                        getFeedbackInfo();
                    }
                }
        );

        layout_nointernet = (RelativeLayout)findViewById(R.id.include_no_internet);
        button_retry = (Button) findViewById(R.id.button_retry);

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetworkCheckActivity.isNetworkAvailable(FeedbackSuggestionListActivity.this)) {
                    layout_nointernet.setVisibility(View.GONE);
                    mShimmerViewContainer.startShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.VISIBLE);
                    getFeedbackInfo();
                }

            }
        });

        // Direct load on creation; the shimmer is shown only on this path and the retry path, not
        // on pull-to-refresh.
        if(NetworkCheckActivity.isNetworkAvailable(this)) {
            layout_nointernet.setVisibility(View.GONE);
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            getFeedbackInfo();
        }
        else
            layout_nointernet.setVisibility(View.VISIBLE);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Copies selected fields of the tapped row into a new model instead of passing the
                // list entry; id, cust_id, mobile and date are not set on the copy.
                FeedbackListModel fModel = new FeedbackListModel();

                fModel.setCustName(feedbackListModels.get(position).getCustName());
                fModel.setCustAge(feedbackListModels.get(position).getCustAge());
                fModel.setCustGender(feedbackListModels.get(position).getCustGender());
                fModel.setCustCity(feedbackListModels.get(position).getCustCity());

                fModel.setRatingVariety(feedbackListModels.get(position).getRatingVariety());
                fModel.setRatingSales(feedbackListModels.get(position).getRatingSales());
                fModel.setRatingOverall(feedbackListModels.get(position).getRatingOverall());
                fModel.setInfoInFuture(feedbackListModels.get(position).getInfoInFuture());
                fModel.setInfoThroughInFuture(feedbackListModels.get(position).getInfoThroughInFuture());
                fModel.setCustSuggestion(feedbackListModels.get(position).getCustSuggestion());
                fModel.setCustSign(feedbackListModels.get(position).getCustSign());

                fModel.setPicture(feedbackListModels.get(position).getPicture());

                Intent intent = new Intent(FeedbackSuggestionListActivity.this, CertificateActivity.class);
                // putExtra accepts an object only as Serializable or Parcelable, so
                // FeedbackListModel must be one of these; it travels under the key "feedback_obj".
                intent.putExtra("feedback_obj", fModel);
                startActivity(intent);

            }

            // Long presses do nothing.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Replaces the list that taps and the search guards read without touching the adapter, so
     * whatever list is passed here decides which row a tap position refers to.
     */
    public void setFelterModel (List<FeedbackListModel> feedbackListModel){
        feedbackListModels=feedbackListModel;
    }

    @Override
    public void onRefresh() {
        // Without network no request is made; the no-internet layout is shown and the pull's
        // spinner stops.
        if(NetworkCheckActivity.isNetworkAvailable(this)) {
            layout_nointernet.setVisibility(View.GONE);
            // No shimmer is shown on refresh; the pull spinner stays until a response or error
            // callback clears it.
            getFeedbackInfo();
        }
        else {
            layout_nointernet.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Posts the customer id and fills the list from the "result" array of the response.
     * */
    private void getFeedbackInfo() {

        // Sends a POST to GET_FEEDBACK_INFO_API with the form parameters from getParams; Volley
        // delivers both listeners on the main thread, so they can update views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_FEEDBACK_INFO_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // For a null response string only a log line is written, and the shimmer
                        // and spinner keep running.
                        if (response!= null) {

                            try {

                                // Parsed into a new list, which replaces the field only once the
                                // whole parse succeeds. If parsing throws part way, the field keeps
                                // the rows shown, which taps and search read.
                                List<FeedbackListModel> rows=new ArrayList<>();

                                JSONObject jsonObj = new JSONObject(response);

                                // getJSONArray throws JSONException when "result" is missing or is
                                // not an array, which sends control to the catch block.
                                JSONArray jarray = jsonObj.getJSONArray("result");

                                // The shimmer stops as soon as the array is found, before any row
                                // is parsed.
                                mShimmerViewContainer.stopShimmerAnimation();
                                mShimmerViewContainer.setVisibility(View.GONE);

                                for(int i=0; i<jarray.length();i++){

                                    JSONObject object = jarray.getJSONObject(i);

                                    // getString throws when any of these keys is absent from a
                                    // row, so a single incomplete row abandons the whole load.
                                    String id = object.getString("id");
                                    String cust_id = object.getString("cust_id");
                                    String cust_name = object.getString("cust_name");
                                    String cust_age = object.getString("cust_age");
                                    String cust_pic = object.getString("cust_pic");
                                    String gender = object.getString("gender");
                                    String cust_mobile = object.getString("cust_mobile");
                                    String cust_phone = object.getString("cust_phone");
                                    String cust_email = object.getString("cust_email");
                                    String dob = object.getString("dob");
                                    String anni = object.getString("anni");
                                    String address = object.getString("address");
                                    String city = object.getString("city");
                                    String variety_rating = object.getString("variety_rating");
                                    String sales_rating = object.getString("sales_rating");
                                    String overall_rating = object.getString("overall_rating");
                                    String suggestion = object.getString("suggestion");
                                    String info_id = object.getString("info_id");
                                    String info_medium_id = object.getString("info_medium_id");
                                    String sign_name = object.getString("sign_name");
                                    String date = object.getString("date");

                                    // Values must be given in the order of the FeedbackListModel
                                    // constructor's parameters, not the order they were read; all
                                    // are passed as strings.
                                    FeedbackListModel fListModel = new FeedbackListModel(id,cust_id,cust_name,cust_mobile,cust_age,
                                                                    gender,city,variety_rating,sales_rating,overall_rating,info_id,
                                                                    info_medium_id,suggestion,cust_pic,sign_name,date);

                                    rows.add(fListModel);

                                    // The colour is set after the row is added; the list holds the
                                    // same object, so the row shows it.
                                    fListModel.setColor(getRandomMaterialColor("400"));

                                }

                                feedbackListModels=rows;
                                // The spinner is cleared here, on a parse error and on a network
                                // error.
                                swipeRefreshLayout.setRefreshing(false);

                                // An empty result hides the RecyclerView and shows tvEmptyView
                                // without building a new adapter, so any earlier adapter stays
                                // attached but hidden.
                                if(feedbackListModels.isEmpty()){

                                    mRecyclerView.setVisibility(View.GONE);
                                    tvEmptyView.setVisibility(View.VISIBLE);

                                }else {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    tvEmptyView.setVisibility(View.GONE);
                                    setAdapter();

                                }

                            } catch (JSONException e) {

                                // A parse error stops the shimmer and spinner but leaves the views
                                // and feedbackListModels unchanged.
                                e.printStackTrace();
                                System.out.println("    catch  JSONException   ");
                                mShimmerViewContainer.stopShimmerAnimation();
                                mShimmerViewContainer.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                            }

                        } else {
                            Log.e("JSON Data", "JSON data error!");

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error the shimmer and the refresh spinner are stopped.
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Form body sent with the POST; only cust_id is included.
                Map<String, String> params = new HashMap<>();
                params.put("cust_id", CUST_ID);

                return params;
            }


        };

        // Adds the request to the application-wide queue; the send and the callbacks happen later.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Creates a fresh adapter over the current feedbackListModels on each successful non-empty
     * load and swaps it into the RecyclerView.
     */
    private void setAdapter() {
        mAdapter = new FeedbackListAdapter(this, feedbackListModels, mRecyclerView);

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the array resource named "mdcolor_" plus typeColor at runtime and picks a random
     * entry; for example, with "400" and a 10-colour array, Math.random() of 0.37 gives index 3.
     * If the resource is absent, getIdentifier returns 0 and gray is returned.
     */
    private int getRandomMaterialColor(String typeColor) {
        int returnColor = Color.GRAY;
        int arrayId = getResources().getIdentifier("mdcolor_" + typeColor, "array", getPackageName());

        if (arrayId != 0) {
            TypedArray colors = getResources().obtainTypedArray(arrayId);
            // Math.random() is below 1, so the truncated product always lies between 0 and length
            // minus 1.
            int index = (int) (Math.random() * colors.length());
            // Gray is also the fallback when the chosen entry is not a colour.
            returnColor = colors.getColor(index, Color.GRAY);
            // Returns the TypedArray for reuse, so colors must not be read after this.
            colors.recycle();
        }
        return returnColor;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin_section_menu, menu);

        // Links the search action to this activity's searchable configuration and sends query
        // submits and changes to the two listener methods below.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Every item is reported as handled, including ones the switch ignores.
        return true;
    }

    /**
     * Filtering runs only once rows exist, so nothing happens before the first load, while the
     * list is still null.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        //Do searching
        if (feedbackListModels != null && feedbackListModels.size() != 0) {
            mAdapter.filter(query);
        }
        return true;
    }

    /**
     * Filters on each keystroke, with the same guard as submit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // User changed the text
        if (feedbackListModels != null && feedbackListModels.size() != 0) {
            mAdapter.filter(newText);
        }
        return true;
    }

    /**
     * Stores the query that orderEmpty shows.
     */
    public void setTextForNotFound(String textForNotFound){
        this.textForNotFound=textForNotFound;
    }

    /**
     * Shows the empty-text view with the stored query in quotes; for example, "ab" gives No user
     * founds for: 'ab'.
     */
    public void orderEmpty(){
        tvEmptyView.setVisibility(View.VISIBLE);
        tvEmptyView.setText("No user founds for: '"+textForNotFound+"'");

    }

    /**
     * Hides the empty-text view and resets its text to a fixed placeholder.
     */
    public void orderAvaiable(){
        tvEmptyView.setVisibility(View.GONE);
        tvEmptyView.setText("NO ANY ONE USER");
    }

    /**
     * The Up arrow finishes this activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
