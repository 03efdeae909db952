/*
 * onClick sends each button through validateData, which requires the code field only for redeem,
 * and then calls postRedeem with one of two endpoints. postRedeem reads the three fields, shows a
 * progress dialog that cannot be cancelled, and queues a form POST on the app-wide Volley queue.
 * Its listener dismisses the dialog, then branches first on the reply's error flag and then on
 * which endpoint was called, using the url captured when the request was made. onCreate binds the
 * views and the dialog, so every click handler depends on it having run first.
 */
package com.telrorio.snsjfeedback.activities;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.DbContract;

import Model.RedeemPointConfirmedInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrorio.snsjfeedback.Progressbar.MyProgressbar;
import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.app.MyApplication;
import com.telrorio.snsjfeedback.sweet_dialog.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin redeems a customer's points: "send code" has the server text the customer a one-time
 * code, "redeem" sends that code back, and the confirmed redemption opens
 * ConfimedPointRedeemActivity.
 */
public class PointRedeemByAdminActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText et_mobile, et_point, et_otp;
    private Button btn_send_code, btn_redeem;
    /**
     * Shown for the length of each request and dismissed in both the success listener and the
     * error listener.
     */
    private MyProgressbar progressDialog;
    /**
     * Source of the user_id value that getParams adds to every request.
     */
    private AppPreferences appPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_redeem_by_admin);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appPreferences = new AppPreferences(this);
        progressDialog = new MyProgressbar(this);

        // The action bar is set up only when the layout has a toolbar, and getSupportActionBar()
        // is read only after setSupportActionBar has given it one.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getString(R.string.redeem_points));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_point = (EditText) findViewById(R.id.et_point);
        et_otp = (EditText) findViewById(R.id.et_otp);
        btn_send_code = (Button) findViewById(R.id.btn_send_code);
        btn_redeem = (Button) findViewById(R.id.btn_redeem);
        // Both buttons share this activity's onClick, which tells them apart by view id.
        btn_send_code.setOnClickListener(this);
        btn_redeem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.btn_send_code:
                // Sending the code skips the code check, so the code field may still be empty at
                // this step.
                if (validateData(false))
                    postRedeem(AllApiActivity.REQUEST_SMS_THROUGH_ADMIN_API);
                break;

            case R.id.btn_redeem:
                if (validateData(true))
                    postRedeem(AllApiActivity.CUSTOMER_VERIFY_THROUGH_OTP);
                break;
        }
    }

    /**
     * Checks in order and stops at the first failure, which gets the error and the focus; the code
     * is checked only for "redeem".
     */
    private boolean validateData(boolean withCode) {
        String mobile = et_mobile.getText().toString().trim();
        String point = et_point.getText().toString().trim();
        String otp = et_otp.getText().toString().trim();

        EditText field;
        String error;
        // Each check runs only when every earlier one passed. For example, mobile "98765" is
        // non-empty but has length 5, so it gets mobile_valid, and the phone-number and points
        // checks never run.
        if (mobile.isEmpty()) {
            field = et_mobile;
            error = getString(R.string.error_field_required);
        } else if (mobile.length() != 10) {
            field = et_mobile;
            error = getString(R.string.mobile_valid);
        } else if (!DbContract.isValidPhoneNumber(mobile)) {
            field = et_mobile;
            error = getString(R.string.valid_mobile);
        } else if (point.isEmpty()) {
            field = et_point;
            error = getString(R.string.error_field_required);
        } else if (!DbContract.isInteger(point)) {
            field = et_point;
            error = getString(R.string.valid_integer);
        } else if (withCode && otp.isEmpty()) {
            field = et_otp;
            error = getString(R.string.error_field_required);
        } else {
            return true;
        }
        // Every failing branch ends here, so only one field shows an error at a time.
        field.setError(error);
        field.requestFocus();
        return false;
    }

    /**
     * Posts the mobile, the points and the admin's id (and the code, to CUSTOMER_VERIFY_THROUGH_OTP);
     * the server's message tells of a refusal.
     */
    private void postRedeem(final String url) {
        // The fields are read again here rather than passed in from validateData. They are
        // captured as finals because Volley calls the listener and getParams later, so edits made
        // after the click do not change this request.
        final String mobile = et_mobile.getText().toString().trim();
        final String point = et_point.getText().toString().trim();
        final String otp = et_otp.getText().toString().trim();
        // Not cancellable, so a tap outside the dialog cannot dismiss it while the request is in
        // flight.
        progressDialog.show();
        progressDialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before anything else, so every path below, including the JSON
                        // failure, leaves no spinner on screen.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Both "message" and "error" are required; a missing key throws
                            // JSONException and ends in the catch below.
                            String message = jsonObj.getString("message");

                            // The error flag is checked before the endpoint, so a refusal from
                            // either endpoint ends in the dialog.
                            if (jsonObj.getBoolean("error")) {
                                showError(message);
                            } else if (url.equals(AllApiActivity.REQUEST_SMS_THROUGH_ADMIN_API)) {
                                Toast.makeText(PointRedeemByAdminActivity.this, message, Toast.LENGTH_SHORT).show();
                            } else {
                                // redeem_info must hold all six keys; if any one is missing, the
                                // exception text is shown and the confirmation does not open.
                                JSONObject info = jsonObj.getJSONObject("redeem_info");
                                RedeemPointConfirmedInfo model = new RedeemPointConfirmedInfo(info.getString("redeem_point"),
                                        info.getString("left_point"), info.getString("cust_name"), info.getString("cust_mobile"),
                                        info.getString("retailer_name"), info.getString("redeem_date"));

                                // Finished after opening the confirmation, so Back does not return
                                // to the used code.
                                Intent intent = new Intent(PointRedeemByAdminActivity.this, ConfimedPointRedeemActivity.class);
                                // The confirmation screen must read the model back under this same
                                // key.
                                intent.putExtra("obj_redeem_point_info", model);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            showError(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures also dismiss the progress dialog before the error is
                // shown.
                progressDialog.dismiss();
                showError(error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("point", point);
                params.put("user_id", appPreferences.getUserid());
                if (url.equals(AllApiActivity.CUSTOMER_VERIFY_THROUGH_OTP))
                    params.put("otp", otp);
                return params;
            }
        };

        // Volley delivers both listeners on the main thread, so they may touch the views and the
        // dialog directly.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Used alike for the server's refusal message, a JSON parse failure and a network error.
     */
    private void showError(String message) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText(message)
                .show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
