/*
 * Loads the current user's quote list from the server with a Volley POST, parses the JSON by hand
 * into QuoteList objects, and shows them in a RecyclerView. When the list is empty it shows a "no
 * quotes" layout instead. A shimmer placeholder runs while the request is in flight, and a
 * no-internet layout with a retry button appears when there is no network. Search text from the
 * toolbar SearchView goes to the adapter's filter, and the adapter reports back through the
 * OnButtonClickListener methods so the screen can show or hide the not-found message.
 */
package com.telrorio.snsjfeedback.activities;

import Adapter.QuoteListAdapter;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.NetworkCheckActivity;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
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
import com.telrorio.snsjfeedback.app.MyApplication;
import com.telrorio.snsjfeedback.response_model.get_quote_list_res.QuoteList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteListActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        QuoteListAdapter.OnButtonClickListener {
    private List<QuoteList> quoteListList;
    private RecyclerView mRecyclerView;
    private QuoteListAdapter mAdapter;
    private RelativeLayout layout_nointernet;
    private Button button_retry;
    private Toolbar toolbar;
    private TextView tv_title_actionBar;
    private ShimmerFrameLayout mShimmerViewContainer;
    private AppPreferences appPreferences;
    private LinearLayout layout_no_quote_list;
    /**
     * Last search text reported by the adapter, used to build the not-found message.
     */
    private String textForNotFound;
    private TextView tv_no_enquiry_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_title_actionBar = (TextView) findViewById(R.id.tv_title);
        appPreferences=new AppPreferences(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            tv_title_actionBar.setText(getString(R.string.quote_list));
        }

        initView();

        // Retry runs the same start-up sequence as onCreate, but only once the network is back;
        // otherwise the tap does nothing.
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkCheckActivity.isNetworkAvailable(QuoteListActivity.this)) {
                    layout_nointernet.setVisibility(View.GONE);
                    mShimmerViewContainer.startShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.VISIBLE);
                    getQuoteList();
                }
            }
        });

        if (NetworkCheckActivity.isNetworkAvailable(this)) {
            layout_nointernet.setVisibility(View.GONE);
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            getQuoteList();
        }else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }
    private void initView() {
        mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        layout_no_quote_list=(LinearLayout)findViewById(R.id.layout_no_quote_list);
        mRecyclerView=(RecyclerView)findViewById(R.id.recycler_view_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        layout_nointernet=(RelativeLayout)findViewById(R.id.include_no_internet);
        button_retry=(Button)findViewById(R.id.button_retry);
        tv_no_enquiry_message=(TextView)findViewById(R.id.tv_no_enquiry_message);

    }
    /**
     * The POST form body carries only the stored user id. Each response builds a new list, so
     * repeated loads replace old data. A missing key in any item throws JSONException, which stops
     * the shimmer and shows a toast but leaves the list and empty layouts as they were.
     */
    private void getQuoteList() {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_QUOTE_LIST_API,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            try {
                                quoteListList=new ArrayList<>();

                                JSONObject jsonObj = new JSONObject(response);
                                boolean error = jsonObj.getBoolean("error");
                                jsonObj.getString("message");

                                // When the server reports an error, no items are added, so the
                                // empty-list branch below shows the no-quote layout as well.
                                if (!error) {

                                    JSONArray jarray = jsonObj.getJSONArray("quote_list");
                                    for (int i = 0; i < jarray.length(); i++) {
                                        JSONObject object = jarray.getJSONObject(i);

                                        int id=object.getInt("id");
                                        int item_id=object.getInt("item_id");
                                        String item_name=object.getString("item_name");
                                        String product_image_name=object.getString("product_image_name");
                                        int user_id=object.getInt("user_id");
                                        String user_name=object.getString("user_name");
                                        String date=object.getString("date");

                                        quoteListList.add(new QuoteList(id,item_id,item_name,product_image_name,user_id,user_name,date));
                                    }

                                } else {
                                    layout_no_quote_list.setVisibility(View.VISIBLE);
                                }

                                mShimmerViewContainer.stopShimmerAnimation();
                                mShimmerViewContainer.setVisibility(View.GONE);

                                if (quoteListList.isEmpty()) {
                                    mRecyclerView.setVisibility(View.GONE);
                                    layout_no_quote_list.setVisibility(View.VISIBLE);
                                } else {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    layout_no_quote_list.setVisibility(View.GONE);
                                    setAdapter();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                System.out.println("    catch  JSONException   ");
                                Toast.makeText(QuoteListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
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

                // On network or HTTP failure only the shimmer is cleared; the no-internet layout
                // is not shown.
                Toast.makeText(QuoteListActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();

                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);


            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", appPreferences.getUserid());
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Called only when the list has items, so mAdapter stays null after an empty or failed load.
     */
    private void setAdapter() {
        mAdapter = new QuoteListAdapter(this,quoteListList,this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.admin_section_menu, menu);

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Requires the action_search item in admin_section_menu to have a SearchView action view.
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(this);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones not handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_search:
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
    public boolean onQueryTextSubmit(String s) {
        //Do searching

        if (quoteListList != null && quoteListList.size() != 0) {

            mAdapter.filter(s);
        }
        return true;
    }
    @Override
    public boolean onQueryTextChange(String s) {

        // Filters on every keystroke, with the same guard as onQueryTextSubmit.
        if (quoteListList != null && quoteListList.size() != 0) {

            mAdapter.filter(s);
        }
        return true;
    }
    @Override
    public void setTextForNotFound(String charText) {
        textForNotFound=charText;
    }
    /**
     * Uses whatever text setTextForNotFound stored last; with no text reported yet the message
     * shows "null".
     */
    @Override
    public void quoteListEmpty() {
        layout_no_quote_list.setVisibility(View.VISIBLE);
        tv_no_enquiry_message.setText("No quote founds for: '"+textForNotFound+"'");
    }
    @Override
    public void quoteListAvaiable() {
        layout_no_quote_list.setVisibility(View.GONE);
    }
}
