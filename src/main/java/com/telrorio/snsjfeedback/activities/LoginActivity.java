/*
 * Logs in in three steps. The button runs validateData, which checks the fields in order and stops
 * at the first problem. Then login posts the mobile number and password with Volley behind a
 * non-cancellable progress dialog. A successful reply is saved through AppPreferences, broadcast
 * to the drawer screens and handed to openNextScreen, which picks the destination from the
 * fromActivity extra and the user type and always finishes this screen. A rejection from the
 * server shows an error dialog; a network failure shows a toast.
 */
package com.telrorio.snsjfeedback.activities;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.DbContract;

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
 * Logs a user in with mobile number and password. On success it stores the session, tells the
 * open drawers to show the user, then returns to the screen named by the "fromActivity" extra, or
 * else opens the admin's dashboard or the customer's points.
 */
public class LoginActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText et_mobile, et_password;
    private Button btn_login;
    private AppPreferences appPreferences;
    private MyProgressbar progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appPreferences = new AppPreferences(this);
        progressDialog = new MyProgressbar(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.login_button));
        }

        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateData();
            }
        });
    }

    private void validateData() {
        // Only the mobile number is trimmed; the password is sent exactly as typed, spaces
        // included.
        String mobile = et_mobile.getText().toString().trim();
        String password = et_password.getText().toString();

        if (mobile.isEmpty()) {
            et_mobile.setError(getString(R.string.error_field_required));
            et_mobile.requestFocus();
        } else if (mobile.length() != 10) {
            et_mobile.setError(getString(R.string.mobile_valid));
            et_mobile.requestFocus();
        } else if (!DbContract.isValidPhoneNumber(mobile)) {
            et_mobile.setError(getString(R.string.valid_mobile));
            et_mobile.requestFocus();
        } else if (password.isEmpty()) {
            et_password.setError(getString(R.string.error_field_required));
            et_password.requestFocus();
        } else {
            login(mobile, password);
        }
    }

    private void login(final String mobile, final String password) {
        // It is shown before queuing and dismissed first thing in both listeners, so every reply
        // or failure removes it.
        progressDialog.show();
        progressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllApiActivity.LOGIN_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Both keys must be present; a reply missing either is caught below and only
                    // logged, leaving this screen as it is.
                    boolean error = jsonObj.getBoolean("error");
                    String message = jsonObj.getString("message");
                    if (!error) {
                        JSONObject user = jsonObj.getJSONObject("user");
                        // Id, name, email and mobile form the session; user_type is stored
                        // separately and also decides the next screen.
                        appPreferences.createLogin(user.getString("id"), user.getString("name"),
                                user.getString("email"), user.getString("mobile"));
                        appPreferences.setUserType(user.getString("user_type"));
                        // The home and category screens rebuild their drawers on these.
                        sendBroadcast(new Intent(ProductGalleryActivity.INTENT_ACTION));
                        sendBroadcast(new Intent(CategoryWiseProductActivity.DRAWERS_RESET_ACTION));
                        openNextScreen(user.getString("user_type"));
                    } else {
                        new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged; the dialog is already dismissed, so the form
                    // stays usable for another try.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // These go as form parameters in the POST body.
                params.put("mobile", mobile);
                params.put("password", password);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Opened with "fromActivity" (the wish list or a category's products), it returns to that
     * screen; otherwise the user's own first screen opens in its place.
     */
    private void openNextScreen(String userType) {
        int fromActivity = getIntent().getIntExtra("fromActivity", 0);
        // For example, opened from the wish list with 101, the user lands on a fresh wish list;
        // opened from a category's products with 102, neither branch runs, and finishing returns
        // to that screen below.
        if (fromActivity == DbContract.WISH_LIST_ACITVITY) {
            // The wish list below was loaded for a guest: it opens afresh in its place for the user.
            startActivity(new Intent(this, WishListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if (fromActivity == 0) {
            if (userType.equals("admin")) {
                startActivity(new Intent(this, AdminDashboardActivity.class));
            } else {
                startActivity(new Intent(this, UserPointSectionActivity.class));
            }
        }
        // Finishing in every case keeps the login screen off the back stack.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Leaves without logging in, so no session is stored.
        finish();
        return true;
    }
}
