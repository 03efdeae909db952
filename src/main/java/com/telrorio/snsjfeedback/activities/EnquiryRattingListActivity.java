/*
 * Shows a searchable list of either enquiries or ratings, chosen by the integer passed in the
 * "from_activity_id" extra. onCreate reads that id into a static field and sets the title and the
 * prefix for the no-match message. It then builds the views and, if the network is up, starts the
 * Retrofit request; otherwise the no-internet layout is shown and its retry button repeats the
 * same start. A successful response is copied into enquiryRattingLists and handed to a new
 * EnquiryRattingListAdapter, which the search box filters. The listener methods at the bottom are
 * passed to that adapter and show or hide the no-match layout.
 */
package com.telrorio.snsjfeedback.activities;

import Adapter.EnquiryRattingListAdapter;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.DbContract;
import Common.NetworkCheckActivity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.api.Api;
import com.telrorio.snsjfeedback.response_model.get_enquiry_ratting_res.EnquiryRattingList;
import com.telrorio.snsjfeedback.response_model.get_enquiry_ratting_res.GetEnquiryRattingResModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnquiryRattingListActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        EnquiryRattingListAdapter.OnButtonClickListener{

    private Button button_retry;
    private TextView tv_title_actionBar,tv_no_enquiry_message;
    private Toolbar toolbar;

    private ShimmerFrameLayout mShimmerViewContainer;

    private RelativeLayout layout_nointernet;
    private LinearLayout layout_no_enquiry_list;

    private RecyclerView mRecyclerView;

    private AppPreferences appPreferences;
    private ProgressDialog progressDialog;

    private List<EnquiryRattingList> enquiryRattingLists;
    private EnquiryRattingListAdapter mAdapter;

    /**
     * Static, so the value is shared by every instance of this activity and outlives it; when the
     * launching intent has no extras, the earlier value (or 0 on first use) is what gets sent to
     * the server and compared with the DbContract constants.
     */
    public static int selection_id;
    /**
     * Prefix for the no-match text. It is static and assigned only in onCreate, when the toolbar
     * exists and selection_id equals one of the two DbContract constants; in any other case it
     * keeps an earlier value or stays null.
     */
    private static String message;
    /**
     * Last search text stored by setTextForNotFound, which quoteListEmpty appends to message.
     */
    private String textForNotFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_ratting_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_title_actionBar = (TextView) findViewById(R.id.tv_title);

        appPreferences = new AppPreferences(this);
        progressDialog = new ProgressDialog(this);

        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            // Assigns the static field through the instance; Bundle.getInt returns 0 when this key
            // is missing but other extras are present.
            this.selection_id = intent.getExtras().getInt("from_activity_id");
        }

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Any id other than ENQUIRY or RATTING leaves both the title text and message
            // unchanged.
            if (selection_id==DbContract.ENQUIRY){
                tv_title_actionBar.setText(getString(R.string.enquiry_list));
                message = "No enquiry found for";
            }else if (selection_id==DbContract.RATTING){
                tv_title_actionBar.setText(getString(R.string.ratting_list));
                message = "No ratting found for";
            }
        }

        // initView must run before clickListener, because clickListener uses button_retry,
        // layout_nointernet and the shimmer view, and may start the request that needs
        // mRecyclerView.
        initView();
        clickListener();
    }

    private void initView(){
        mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        layout_no_enquiry_list = (LinearLayout) findViewById(R.id.layout_no_enquiry_list);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        layout_nointernet = (RelativeLayout)findViewById(R.id.include_no_internet);
        button_retry = (Button)findViewById(R.id.button_retry);

        tv_no_enquiry_message=(TextView) findViewById(R.id.tv_no_enquiry_message);
    }

    private void clickListener(){
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetworkCheckActivity.isNetworkAvailable(EnquiryRattingListActivity.this)) {
                    layout_nointernet.setVisibility(View.GONE);
                    mShimmerViewContainer.startShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.VISIBLE);
                    getEnquiryRattingList();
                }
            }
        });

        // Initial load on creation, using the same steps as the retry button, so the first request
        // is sent only when the network check passes.
        if(NetworkCheckActivity.isNetworkAvailable(this)) {
            layout_nointernet.setVisibility(View.GONE);
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            getEnquiryRattingList();
        }
        else
            layout_nointernet.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list and shows the shimmer, then queues the request asynchronously with
     * selection_id sent as a string (for example 2 becomes "2"). The callbacks run later and
     * either rebuild the list or show a toast.
     */
    private void getEnquiryRattingList(){
        mRecyclerView.setVisibility(View.GONE);
        mShimmerViewContainer.startShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        Api api = AllApiActivity.getInstance().getApi();
        Call<GetEnquiryRattingResModel> getEnquiryRatting = api.getEnquiryRatting(String.valueOf(selection_id));
        getEnquiryRatting.enqueue(new Callback<GetEnquiryRattingResModel>() {
            @Override
            public void onResponse(Call<GetEnquiryRattingResModel> call, Response<GetEnquiryRattingResModel> response) {
                // A response with no body, which Retrofit gives for a non-success HTTP status, is
                // routed to onFailure so the shimmer stops and response.message() is toasted.
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                boolean error = response.body().getError();
                String message = response.body().getMessage();
                List<EnquiryRattingList> enquiryRattings = response.body().getEnquiryRattingList();
                // When the server flags an error, the previous list and adapter are left in place
                // and only the server message is toasted.
                if (!error) {
                    // A fresh list replaces the field on each successful load; until the first
                    // one, the field is null and the search guards skip filtering.
                    enquiryRattingLists = new ArrayList<>();

                    for (int i = 0; i < enquiryRattings.size(); i++) {
                        // Copies each entry field by field into a new EnquiryRattingList; an empty
                        // server list yields an empty adapter, not the no-match layout.
                        enquiryRattingLists.add(new EnquiryRattingList(enquiryRattings.get(i).getId(), enquiryRattings.get(i).getItemId(),
                                enquiryRattings.get(i).getItemName(), enquiryRattings.get(i).getProductImageName(),
                                enquiryRattings.get(i).getUserId(), enquiryRattings.get(i).getMobile(), enquiryRattings.get(i).getUserName(),
                                enquiryRattings.get(i).getRattingPoint(), enquiryRattings.get(i).getDate()));
                    }
                    setAdapter();
                } else
                    Toast.makeText(EnquiryRattingListActivity.this, message, Toast.LENGTH_SHORT).show();

                // Reached in both branches, so the shimmer stops whether the list loaded or the
                // server reported an error.
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);

            }

            // Called by Retrofit on a transport failure and directly from onResponse when the body
            // is null; the toast shows the throwable's message.
            @Override
            public void onFailure(Call<GetEnquiryRattingResModel> call, Throwable t) {
                progressDialog.dismiss();
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                Toast.makeText(EnquiryRattingListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a new adapter over the current enquiryRattingLists, with this activity as both
     * context and button listener, and replaces any earlier adapter so that search filters the
     * latest data.
     */
    private void setAdapter() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mAdapter = new EnquiryRattingListAdapter(this, enquiryRattingLists,this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin_section_menu, menu);

        // Links the search action's SearchView to this activity's searchable configuration and
        // routes every query submit and change to the listener methods below.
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
        // Returns true for every item, so no selection is passed on to default handling.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The guard keeps mAdapter from being used before the first successful load, while both the
     * list and the adapter are still null; a loaded but empty list also skips filtering.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        //Do searching
        if (enquiryRattingLists != null && enquiryRattingLists.size() != 0) {
            mAdapter.filter(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // User changed the text
        if (enquiryRattingLists != null && enquiryRattingLists.size() != 0) {
            mAdapter.filter(newText);
        }
        return true;
    }

    @Override
    public void setTextForNotFound(String charText) {
        textForNotFound=charText;
    }

    /**
     * Shows the no-match layout with the stored query; for example, message "No ratting found for"
     * and query "ab" give "No ratting found for: ab".
     */
    @Override
    public void quoteListEmpty() {
        layout_no_enquiry_list.setVisibility(View.VISIBLE);
        tv_no_enquiry_message.setText(message+": "+textForNotFound);
    }

    @Override
    public void quoteListAvaiable() {
        // Hides the no-match layout and leaves its message text as it was.
        layout_no_enquiry_list.setVisibility(View.GONE);
    }
}
