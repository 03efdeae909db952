/*
 * Loads every customer's points from the API into a RecyclerView and lets the user search the list
 * or send a message to the listed customers. The load starts in onCreate, on retry and on
 * pull-to-refresh, and each goes through callGetCustPointList. That method throttles requests and
 * stamps POST_TIME, and getCustPointList then fetches the list, rebuilds custPointLists and binds
 * a new CustPointListAdapter. Search text goes to the adapter's filter, and the adapter reports
 * back through setTextForNotFound, pointListEmpty and pointListAvaiable, which toggle the
 * empty-view label. The send button confirms with a dialog, then serializes the current
 * custPointLists into JSON and posts it with the user id.
 */
package com.telrorio.snsjfeedback.activities;

import Adapter.CustPointListAdapter;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.NetworkCheckActivity;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrorio.snsjfeedback.Progressbar.MyProgressbar;
import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.api.Api;
import com.telrorio.snsjfeedback.response_model.CommonResModel;
import com.telrorio.snsjfeedback.response_model.get_cust_point_list_response.CustPointList;
import com.telrorio.snsjfeedback.response_model.get_cust_point_list_response.GetCustPointListResModel;
import com.telrorio.snsjfeedback.sweet_dialog.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerPointListActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener,
        CustPointListAdapter.OnButtonClickListener {

    private RelativeLayout layout_nointernet;
    private Button button_retry, button_send_message;
    private TextView tvEmptyView;

    private RecyclerView mRecyclerView;
    /**
     * Starts empty and is replaced with a new list on each successful fetch. The adapter and
     * sendSMSToCustomer both work from this field.
     */
    private List<CustPointList> custPointLists;
    private LinearLayoutManager mLayoutManager;
    /**
     * Stays null until the first successful fetch. It is non-null whenever custPointLists is
     * non-empty, because both are set together in onResponse.
     */
    private CustPointListAdapter mAdapter;

    private MyProgressbar progressDialog;
    private AppPreferences appPreferences;
    private SwipeRefreshLayout swipeRefreshLayout;
    private long mLastClickTime = 0;
    /**
     * HH:mm:ss time of the latest accepted fetch, passed as the only argument to getCustPointList.
     */
    public String POST_TIME = null;
    /**
     * Search text stored by the adapter through setTextForNotFound and shown by pointListEmpty.
     */
    private String textForNotFound;
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_point_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressDialog = new MyProgressbar(this);
        appPreferences= new AppPreferences(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Point List");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initView();
        clickListener();

        // The progress dialog is shown before the fetch starts. Every response path dismisses it:
        // onResponse does so directly, and a null body is sent through onFailure.
        if (NetworkCheckActivity.isNetworkAvailable(this)) {
            layout_nointernet.setVisibility(View.GONE);
            progressDialog.setTitle("Fetching List...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            callGetCustPointList();

        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_no_internet);
        button_retry = (Button) findViewById(R.id.button_retry);
        tvEmptyView= (TextView) findViewById(R.id.empty_view_list);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        // Declares that the RecyclerView's own size does not depend on its items, so item changes
        // skip a full layout pass.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

//      add divider on RecyclerView items
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        button_send_message= (Button) findViewById(R.id.button_send_message);
        custPointLists= new ArrayList<>();
    }

    private void clickListener() {
        button_retry.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        button_send_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.button_retry:
                // Retry only refetches when the network is back. Otherwise the offline panel stays
                // visible and nothing happens.
                if (NetworkCheckActivity.isNetworkAvailable(this)) {
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    callGetCustPointList();
                }
                break;

            case R.id.button_send_message:
                sendSMS();
                break;
        }

    }

    /**
     * Asks for confirmation first. The network and list checks run only when the user presses yes,
     * against the list as it is at that moment.
     */
    private void sendSMS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Are you sure you want to send the message?");
        builder.setCancelable(true);
        builder.setPositiveButton(
                getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        if (NetworkCheckActivity.isNetworkAvailable(CustomerPointListActivity.this)) {
                            layout_nointernet.setVisibility(View.GONE);

                            // An empty list, such as before any fetch succeeds or after a fetch
                            // returned no rows, shows a toast instead of calling the API.
                            if(custPointLists.size() > 0)
                                sendSMSToCustomer();
                            else
                                Toast.makeText(CustomerPointListActivity.this, "Sorry! no any customer point", Toast.LENGTH_SHORT).show();
                        } else {
                            layout_nointernet.setVisibility(View.VISIBLE);
                        }
                    }
                });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert1 = builder.create();
        alert1.show();
    }

    private void sendSMSToCustomer() {
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Each customer becomes one object with the keys mobile, name and point. With two
        // customers the payload is a JSON array of two such objects, sent as a single string.
        JSONArray listdata = new JSONArray();

        try {
            for(int i=0; i<custPointLists.size(); i++) {
                JSONObject jsonObject = new JSONObject();

                // accumulate on a fresh object adds each key once, so here it behaves like put.
                jsonObject.accumulate("mobile", custPointLists.get(i).getUserMobile());
                jsonObject.accumulate("name", custPointLists.get(i).getUserName());
                jsonObject.accumulate("point", custPointLists.get(i).getPoint());

                listdata.put(jsonObject);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Api api= AllApiActivity.getInstance().getApi();

        Call<CommonResModel> sendSMS = api.sendSMS(appPreferences.getUserid(),listdata.toString());

        sendSMS.enqueue(new Callback<CommonResModel>() {
            @Override
            public void onResponse(Call<CommonResModel> call, Response<CommonResModel> response) {
                // A null body is routed to onFailure, which dismisses the dialog and toasts the
                // HTTP message.
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                progressDialog.dismiss();
                boolean error=response.body().getError();
                String message=response.body().getMessage();

                // The server message is shown as a toast whether or not the error flag is set.
                if(!error){
                    Toast.makeText(CustomerPointListActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(CustomerPointListActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<CommonResModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(CustomerPointListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner is set explicitly and cleared in both callbacks, or by the throttle.
        swipeRefreshLayout.setRefreshing(true);
        callGetCustPointList();
    }

    //when back button of the ToolBar is pressed
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void callGetCustPointList() {
        // to prevent multiple clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            // Stops a pull-to-refresh spinner that would otherwise keep spinning, because no
            // callback will run for a throttled call.
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Initial load, retry and pull-to-refresh all share this throttle. Any of them within 1000
        // ms of the last accepted fetch returns early without requesting, and a pull's spinner
        // stops.
        mLastClickTime = SystemClock.elapsedRealtime();

        // Stamps the time of the accepted fetch, for example "14:05:09", which getCustPointList
        // then sends.
        POST_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());


        getCustPointList();
    }

    private void getCustPointList() {
        Api api= AllApiActivity.getInstance().getApi();

        // Reads POST_TIME, so it must run after callGetCustPointList has set it.
        Call<GetCustPointListResModel> getCustPointList = api.getCustPointList(POST_TIME);

        getCustPointList.enqueue(new Callback<GetCustPointListResModel>() {
            @Override
            public void onResponse(Call<GetCustPointListResModel> call, Response<GetCustPointListResModel> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                // Stops the refresh spinner on any non-null response, before the error flag is
                // checked.
                swipeRefreshLayout.setRefreshing(false);
                boolean error=response.body().getError();
                String message=response.body().getMessage();
                List<CustPointList> custPoint= response.body().getCustPointList();

                if(!error){

                    // A new list replaces the old one instead of appending, so repeated refreshes
                    // do not duplicate rows. Each item is copied into a new CustPointList built
                    // from the id, user id, name, mobile and point.
                    custPointLists= new ArrayList<>();
                    for(int i=0; i<custPoint.size(); i++){

                        custPointLists.add(new CustPointList(custPoint.get(i).getId(),custPoint.get(i).getUserId(),
                                custPoint.get(i).getUserName(), custPoint.get(i).getUserMobile(),custPoint.get(i).getPoint()));

                    }

                    // A new adapter is bound on each successful fetch, holding the new list and
                    // this activity as its button-click listener.
                    mAdapter = new CustPointListAdapter(CustomerPointListActivity.this, custPointLists, mRecyclerView,CustomerPointListActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                else{
                    // On a server error the list is hidden, and the empty view shows the server's
                    // message, which also appears in a dialog.
                    mRecyclerView.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.VISIBLE);

                    new SweetAlertDialog(CustomerPointListActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(message)
                            .show();

                    tvEmptyView.setText(message);
                }
                // Dismissed after both branches, so the initial-load and retry dialogs close
                // whatever the outcome.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<GetCustPointListResModel> call, Throwable t) {
                progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(CustomerPointListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_list_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Connects the SearchView to this activity's searchable configuration, with query changes
        // handled by the listener set below.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item calls onBackPressed. Every item returns true, which marks the selection as
        // handled.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }


        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The non-empty check also guarantees that mAdapter has been created, because the list
        // only gets rows in the same callback that builds the adapter.
        if(custPointLists!=null&&custPointLists.size()!=0){
            mAdapter.filter(query);
        }
        // Returning true marks the query as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke, guarded the same way as onQueryTextSubmit.
        if(custPointLists!=null&&custPointLists.size()!=0){
            mAdapter.filter(newText);
        }
        return true;
    }

    /**
     * Called by the adapter with the search text so that pointListEmpty can quote it.
     */
    @Override
    public void setTextForNotFound(String textForNotFound) {
        this.textForNotFound=textForNotFound;
    }

    @Override
    public void pointListEmpty() {
        tvEmptyView.setVisibility(View.VISIBLE);
        // If this runs before any setTextForNotFound call, string concatenation prints null inside
        // the quotes.
        tvEmptyView.setText("Customer point not founds for: '" + textForNotFound + "'");
    }

    @Override
    public void pointListAvaiable() {
        // Hides the empty view and resets its text to the plain message without a search term.
        tvEmptyView.setVisibility(View.GONE);
        tvEmptyView.setText("Customer point not founds");
    }
}
