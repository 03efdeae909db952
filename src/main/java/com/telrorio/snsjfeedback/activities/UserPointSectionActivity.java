/*
 * Shows the signed-in customer's redeemed-point total, slogan and a log of point entries, fetched
 * from the server and cached on the device. onCreate builds the views, fills the RecyclerView from
 * a Gson-encoded list kept in SharedPreferences, and starts the Volley log request. onResume asks
 * a Retrofit endpoint for the user's details and opens UserUpdateDetailActivity when age or gender
 * is zero. Both requests share one ProgressDialog, which their response and error handlers dismiss
 * or cancel. A log response overwrites the cache and rebuilds the adapter over redeemPointModels.
 * The menu offers a confirmed logout that clears the session and restarts at the product gallery.
 */
package com.telrorio.snsjfeedback.activities;

import Adapter.RedeemPointLogAdapter;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.NetworkCheckActivity;

import Model.RedeemPointModel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.api.Api;
import com.telrorio.snsjfeedback.app.MyApplication;
import com.telrorio.snsjfeedback.response_model.get_user_detail_response.GetUserDetailResModel;
import com.telrorio.snsjfeedback.response_model.get_user_detail_response.Users;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UserPointSectionActivity extends BaseActivity {

    /**
     * Countdown length and the remaining time below which the counter text blinks, both in
     * milliseconds; setTimer fills them before startTimer reads them.
     */
    private long totalTimeCountInMilliseconds, timeBlinkInMilliseconds;
    private CountDownTimer countDownTimer;
    /**
     * Flipped on each tick inside the blink window, so the counter alternates between visible and
     * invisible.
     */
    private boolean blink;

    private Toolbar toolbar;

    private TextView tv_counter_message, tv_redeem_point_slogan;
    private TextView tv_redeem_total_point;
    private TextView tvEmptyView;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RedeemPointLogAdapter redeemPointLogAdapter;
    /**
     * Backing list for the adapter; each log response assigns a fresh list, so the adapter is
     * recreated afterwards to point at it.
     */
    private List<RedeemPointModel> redeemPointModels;
    /**
     * Shared by both requests and the retry button: shown before a request starts and closed by
     * that request's callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Sent as the cust_id form field; stays empty unless getRedeemPointLog copies the stored id
     * into it.
     */
    private String userId="";
    private AppPreferences appPreferences;

    private RelativeLayout layout_nointernet;
    private Button button_retry;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_point_section);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        appPreferences = new AppPreferences(this);
        progressDialog = new ProgressDialog(this);

        // The layout may lack a toolbar, so the action bar is set up only when one is found.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("My Point");
        }


        tv_counter_message = (TextView)findViewById(R.id.tv_counter_message);
        tv_redeem_total_point = (TextView)findViewById(R.id.tv_redeem_total_point);

        tv_redeem_point_slogan = (TextView)findViewById(R.id.tv_redeem_point_slogan);
        tvEmptyView = (TextView)findViewById(R.id.empty_view_todaylist);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        // The list's own size does not depend on its contents, letting RecyclerView skip a full
        // relayout when the adapter changes.
        mRecyclerView.setHasFixedSize(true);


        //Initialize the RecyclerView
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        layout_nointernet = (RelativeLayout) findViewById(R.id.include_no_internet);
        button_retry = (Button) findViewById(R.id.button_retry);


        // Retry checks the connection again; when online it hides the panel and runs both
        // requests, and offline the tap does nothing and the panel stays up.
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetworkCheckActivity.isNetworkAvailable(UserPointSectionActivity.this)) {
                    layout_nointernet.setVisibility(View.GONE);

                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    progressDialog.show();

                    // The two calls run concurrently, and whichever finishes first closes the
                    // shared dialog.
                    getRedeemPointLog();
                    getUserDetail();
                }
            }
        });



        if (NetworkCheckActivity.isNetworkAvailable(this)) {
            layout_nointernet.setVisibility(View.GONE);

            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();

            // The user details are asked for in onResume, which always follows.
            getRedeemPointLog();

        }
        else {
            // Offline only the panel is shown; the cached log below is still loaded into the list.
            layout_nointernet.setVisibility(View.VISIBLE);
        }



        // Created before either branch below, since both build an adapter over this list.
        redeemPointModels=new ArrayList<>();
        System.out.println("carsList.size()  @@@@@@@@@@@@@@       "+loadSharedPreferencesLogList(UserPointSectionActivity.this).size());

        // With an empty cache and a connection, a non-cancelable dialog covers the screen until a
        // response dismisses it. Otherwise the cached log, if any, is shown at once while the
        // network request runs; offline the retry button stays free to tap.
        if (NetworkCheckActivity.isNetworkAvailable(this) && (loadSharedPreferencesLogList(UserPointSectionActivity.this) == null ||
                loadSharedPreferencesLogList(UserPointSectionActivity.this).size() == 0)) {

            progressDialog.setMessage("Please wait!.....");
            progressDialog.show();
            progressDialog.setCancelable(false);

        } else {
            // Example: a cache holding three entries shows those three rows before the server
            // answers.
            redeemPointModels.addAll(loadSharedPreferencesLogList(UserPointSectionActivity.this));

            redeemPointLogAdapter = new RedeemPointLogAdapter(UserPointSectionActivity.this, redeemPointModels, mRecyclerView);
            mRecyclerView.setAdapter(redeemPointLogAdapter);

        }

        // Set again after the branch over the same list, so the list view has an adapter in both
        // cases, including the empty-cache one.
        redeemPointLogAdapter = new RedeemPointLogAdapter(UserPointSectionActivity.this, redeemPointModels, mRecyclerView);
        mRecyclerView.setAdapter(redeemPointLogAdapter);
        // Lets the list scroll together with an enclosing nested-scrolling parent.
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, true);


    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow closes this screen instead of navigating to a parent activity.
        finish();
        return true;
    }

    /**
     * Converts hours to milliseconds and fixes the blink threshold at 30 s; the countdown starts
     * only when setTime is true. Example: hour 2 gives 2*60*60*1000 = 7,200,000 ms.
     */
    private void setTimer(int hour, boolean setTime) {
        totalTimeCountInMilliseconds = hour * 60 * 60 * 1000;
        timeBlinkInMilliseconds = 30 * 1000;  //blink at 30 sec
        if (setTime)
            startTimer();
    }

    private void startTimer() {
        // Ticks every 500 ms, so the text is refreshed twice a second.
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                // The display is built from total seconds. Example: 125,400 ms left gives 125 s,
                // shown as "02:05"; a full hour shows "60:00", since minutes are not split into
                // hours.
                long seconds = leftTimeInMilliseconds / 1000;
                long minutes = leftTimeInMilliseconds / 1000 / 60;

                // Under 30 s left, the blink style is applied and visibility flips on each 500 ms
                // tick, giving one on-off cycle per second.
                if (leftTimeInMilliseconds < timeBlinkInMilliseconds) {
                    tv_counter_message.setTextAppearance(getApplicationContext(), R.style.blinkText);
                    if (blink) {
                        tv_counter_message.setVisibility(View.VISIBLE);
                    } else {
                        tv_counter_message.setVisibility(View.INVISIBLE);
                    }

                    blink = !blink;
                }
                tv_counter_message.setText(String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds % 60));
            }

            @Override
            public void onFinish() {

                // When the countdown ends, the user details are fetched again, which can open the
                // update screen.
                getUserDetail();

            }

        }.start();
    }

    @Override
    protected void onResume() {

        // On first start this runs right after onCreate, and again on return from the update
        // screen.
        if (NetworkCheckActivity.isNetworkAvailable(this)) {
            // Only the details request runs here; an offline resume leaves the panel as onCreate
            // or the retry button left it.
            layout_nointernet.setVisibility(View.GONE);
            getUserDetail();

        }

        super.onResume();
    }

    private void getUserDetail() {

        Api api = AllApiActivity.getInstance().getApi();
        // Retrofit call for the stored user id, queued so its callbacks arrive after this method
        // returns.
        Call<GetUserDetailResModel> getUserDetail = api.getUserDetail(appPreferences.getUserid());
        getUserDetail.enqueue(new retrofit2.Callback<GetUserDetailResModel>() {
            @Override
            public void onResponse(Call<GetUserDetailResModel> call, Response<GetUserDetailResModel> response) {
                if (response.body() == null) {
                    // A missing body, as with a non-2xx status, is routed to onFailure so the
                    // dialog still closes and the HTTP message appears as a toast.
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                // The dialog closes as soon as a body arrives, whatever the error flag says.
                progressDialog.dismiss();
                boolean error = response.body().getError();
                String message = response.body().getMessage();
                Users users = response.body().getUsers();

                if (!error) {
                    // A zero in either field counts as an incomplete profile; onResume runs this
                    // again on return, so the update screen reopens for as long as the server
                    // still reports a zero.
                    if (users.getAge()==0 || users.getGenderId()==0) {
                        HashMap<String, String> map = appPreferences.getUserDetails();
                        Intent intent=new Intent(UserPointSectionActivity.this,UserUpdateDetailActivity.class);
                        intent.putExtra("name",map.get("name"));
                        intent.putExtra("mobile",map.get("mobile"));
                        intent.putExtra("email",map.get("email"));
                        // The returned Users object travels as an intent extra alongside the
                        // stored name, mobile and email, so it must be Serializable or Parcelable.
                        intent.putExtra("users_obj",users);
                        startActivity(intent);
                    }
                }
                else {
                    // When the error flag is set, the server's message is shown and no screen is
                    // opened.
                    Toast.makeText(UserPointSectionActivity.this,message,Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<GetUserDetailResModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(UserPointSectionActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * POSTs cust_id to the log endpoint through Volley, reads status_obj.status, and on "1" fills
     * the total, the slogan and the list from point_res and result.
     */
    private void getRedeemPointLog() {

        HashMap<String, String> user = appPreferences.getUserDetails();

        if (appPreferences.getUserDetails() != null && !appPreferences.getUserDetails().equals("")) {
            userId = user.get("id");
        }

        StringRequest strRep = new StringRequest(Request.Method.POST,
                AllApiActivity.GET_REDEEM_POINT_LOG_API,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {

                            try {
                                // A fresh list for each response, so rows from an earlier load or
                                // from the cache never mix with the new ones.
                                redeemPointModels = new ArrayList<>();

                                JSONObject jsono = new JSONObject(response);

                                JSONObject object_status = jsono.getJSONObject("status_obj");
                                String status = object_status.getString("status");

                                // Any status other than "1" shows a total of zero and leaves the
                                // list empty, and that empty list is then cached as well.
                                if (status != null && status.equals("1")) {

                                    JSONObject object_point = jsono.getJSONObject("point_res");
                                    String redeem_point = object_point.getString("redeem_point");
                                    String point_slogan = object_point.getString("point_slogan");


                                    tv_redeem_total_point.setText(redeem_point);
                                    tv_redeem_point_slogan.setText(point_slogan);


                                    // If result is missing, getJSONArray throws a JSONException,
                                    // caught below, which skips both the cache write and the
                                    // display update.
                                    JSONArray jarray = jsono.getJSONArray("result");

                                    for (int i = 0; i < jarray.length(); i++) {
                                        JSONObject object = jarray.getJSONObject(i);

                                        String id = object.getString("id");
                                        String cust_id = object.getString("cust_id");
                                        String action = object.getString("action");
                                        String redeem_by = object.getString("redeem_by");
                                        String log_date = object.getString("log_date");
                                        String point = object.getString("point");

                                        // id and cust_id are read, so their absence fails the
                                        // parse, but only date, point, redeem_by and action go
                                        // into the model, in that constructor order.
                                        RedeemPointModel redeemPointModel = new RedeemPointModel(log_date, point, redeem_by, action);
                                        redeemPointModels.add(redeemPointModel);
                                    }
                                }
                                else {

                                    tv_redeem_total_point.setText("0");
                                }


                                // The cache is overwritten with whatever was parsed, even an empty
                                // list, so the next onCreate shows this result when offline.
                                saveSharedPreferencesLogList(UserPointSectionActivity.this, redeemPointModels);

                                // When the cache reads back non-empty, the list is refilled from
                                // that decoded copy rather than from the parsed objects; otherwise
                                // the parsed list is used directly.
                                if (loadSharedPreferencesLogList(UserPointSectionActivity.this) != null &&
                                        loadSharedPreferencesLogList(UserPointSectionActivity.this).size() != 0) {
                                    redeemPointModels.clear();
                                    redeemPointModels.addAll(loadSharedPreferencesLogList(UserPointSectionActivity.this));
                                    redeemPointLogAdapter = new RedeemPointLogAdapter(UserPointSectionActivity.this, redeemPointModels, mRecyclerView);
                                    mRecyclerView.setAdapter(redeemPointLogAdapter);
                                    redeemPointLogAdapter.notifyDataSetChanged();
                                } else {

                                    redeemPointLogAdapter = new RedeemPointLogAdapter(UserPointSectionActivity.this, redeemPointModels, mRecyclerView);
                                    mRecyclerView.setAdapter(redeemPointLogAdapter);
                                    redeemPointLogAdapter.notifyDataSetChanged();
                                }


                                // Example: status "0" yields a total of 0, an empty list, and the
                                // empty-view text in place of the list.
                                if (redeemPointModels.isEmpty()) {
                                    mRecyclerView.setVisibility(View.GONE);
                                    tvEmptyView.setVisibility(View.VISIBLE);
                                } else {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    tvEmptyView.setVisibility(View.GONE);


                                    redeemPointLogAdapter = new RedeemPointLogAdapter(UserPointSectionActivity.this, redeemPointModels, mRecyclerView);
                                    mRecyclerView.setAdapter(redeemPointLogAdapter);
                                    redeemPointLogAdapter.notifyDataSetChanged();
                                }

                                // This is reached only when parsing succeeds. A JSONException
                                // closes the dialog in the catch, as a network error does.
                                progressDialog.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                System.out.println("    catch  JSONException   ");
                                // cancel closes the dialog like dismiss, but also fires any cancel
                                // listener attached to it.
                                progressDialog.cancel();
                            }

                        } else {
                            // On a null response nothing is drawn and the dialog is not touched
                            // here.
                            Log.e("JSON Data", "JSON data error!");
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors, timeouts after the last retry, and error statuses land
                        // here; the list keeps whatever it already showed.
                        progressDialog.cancel();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("cust_id", userId);

                return params;
            }
        };


        // Each attempt may take 10 s; the library's default retry count and backoff multiplier
        // decide how many attempts follow and how the timeout grows.
        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strRep.setRetryPolicy(policy);
        // Sent through the app-wide queue held by MyApplication; Volley delivers the listeners on
        // the main thread, so they update views directly.
        MyApplication.getInstance().addToRequestQueue(strRep);

    }


    /**
     * Stores the whole list as one Gson JSON string under "myJson", in a private preferences file
     * named after this class; commit writes synchronously, so an immediate load sees it.
     */
    public static void saveSharedPreferencesLogList(Context context, List<RedeemPointModel> pointLog) {
        SharedPreferences mPrefs = context.getSharedPreferences(UserPointSectionActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(pointLog);
        prefsEditor.putString("myJson", json);
        prefsEditor.commit();
    }


    /**
     * Returns a new empty list when nothing is stored; otherwise it decodes through a TypeToken so
     * that Gson builds RedeemPointModel elements rather than generic maps.
     */
    public static List<RedeemPointModel> loadSharedPreferencesLogList(Context context) {
        List<RedeemPointModel> pointLog = new ArrayList<>();
        SharedPreferences mPrefs = context.getSharedPreferences(UserPointSectionActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJson", "");
        if (json.isEmpty()) {
            pointLog = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<RedeemPointModel>>() {
            }.getType();
            pointLog = gson.fromJson(json, type);
        }
        return pointLog;
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cust_log_out_menu, menu);
        // Returning true makes the menu with the logout entry visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, and since true is returned for every item, any
        // selection is treated as handled.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_logout:
                logout();
                break;
        }


        return true;
    }


    /**
     * Asks for confirmation first; the dialog can also be dismissed with back or an outside tap,
     * which leaves the session as it is.
     */
    private void logout(){
        AlertDialog.Builder builder = new AlertDialog.Builder(UserPointSectionActivity.this);
        builder.setMessage(getString(R.string.logout_message));
        builder.setCancelable(true);

        builder.setPositiveButton(getString(R.string.yes),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The session is cleared before the gallery starts, and CLEAR_TASK with
                    // NEW_TASK empties the back stack so the gallery becomes the root and back
                    // cannot return here.
                    appPreferences.clearSession();
                    finish();
                    Intent intent_logout = new Intent(UserPointSectionActivity.this, ProductGalleryActivity.class);
                    intent_logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_logout);
                }
            });

        builder.setNegativeButton(getString(R.string.no),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    // Choosing no only closes the dialog; the session and this screen remain.
                    dialog.cancel();
                }
            });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }


}
