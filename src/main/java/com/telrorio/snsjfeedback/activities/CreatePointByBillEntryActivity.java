/*
 * Collects a customer name, mobile number, amount, bill number and purchase date, and posts them
 * as a new point entry for the logged-in user. onCreate sets up the toolbar, the views and the
 * click listeners. Submit runs validateData, which checks the fields in a fixed order, requires a
 * network connection, throttles repeat taps, stamps POST_TIME and then calls createPointByBillNo.
 * The date row opens a picker that writes the chosen date into tv_date, and that text is what gets
 * validated and sent. A successful response opens CustomerPointListActivity and closes this
 * screen.
 */
package com.telrorio.snsjfeedback.activities;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.DbContract;
import Common.NetworkCheckActivity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrorio.snsjfeedback.Progressbar.MyProgressbar;
import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.api.Api;
import com.telrorio.snsjfeedback.response_model.CommonResModel;
import com.telrorio.snsjfeedback.sweet_dialog.SweetAlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreatePointByBillEntryActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_cust_name, et_mobile, et_amount, et_bill_no;
    private LinearLayout layout_date;
    private TextView tv_date_message, tv_date;
    private AppCompatButton btn_submit;
    private RelativeLayout layout_nointernet;
    private Button button_retry;
    private CoordinatorLayout coordinator_root;

    private MyProgressbar progressDialog;
    /**
     * Elapsed-realtime timestamp of the last accepted submit. Starting at 0 lets the first submit
     * through.
     */
    private long mLastClickTime = 0;
    /**
     * Clock time in HH:mm:ss format, set by validateData just before each request and sent with
     * it.
     */
    public String POST_TIME = null;
    private AppPreferences appPreferences;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_point_by_bill_entry);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.point_reddem));
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        appPreferences= new AppPreferences(this);
        progressDialog = new MyProgressbar(this);

        // The layout may lack a toolbar, so the action bar title and up button are only set when
        // one was found.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Add Point");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // initView must run before clickListener, because clickListener attaches listeners to the
        // views that initView looks up.
        initView();
        clickListener();
    }

    private void initView() {
        et_cust_name=(EditText)findViewById(R.id.et_cust_name);
        et_mobile=(EditText)findViewById(R.id.et_mobile);
        et_amount=(EditText)findViewById(R.id.et_amount);
        et_bill_no=(EditText)findViewById(R.id.et_bill_no);
        tv_date=(TextView) findViewById(R.id.tv_date);
        layout_date=(LinearLayout)findViewById(R.id.layout_date);
        tv_date_message=(TextView)findViewById(R.id.tv_date_message);
        btn_submit=(AppCompatButton)findViewById(R.id.btn_submit);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_no_internet);
        button_retry = (Button) findViewById(R.id.button_retry);
        coordinator_root=(CoordinatorLayout)findViewById(R.id.coordinator_root);
    }

    private void clickListener() {
        layout_date.setOnClickListener(this);
        tv_date_message.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        button_retry.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit:
                validateData();
                break;

            case R.id.button_retry:
                // Retry only hides the offline panel when the network is back; it does not resend
                // anything, so the user must press submit again.
                if (NetworkCheckActivity.isNetworkAvailable(this))
                    layout_nointernet.setVisibility(View.GONE);

                break;

            case R.id.layout_date:
                // The date row and the message under it both open the same picker.
                setPursachDate();
                break;

            case R.id.tv_date_message:
                setPursachDate();
                break;
        }
    }

    private void setPursachDate() {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        // The picker opens on today's date.
        final int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                // DatePicker reports months zero-based, as GregorianCalendar expects, so the value
                // is passed on unchanged: index 0 is January.
                Calendar cal = new GregorianCalendar(selectedyear, selectedmonth, selectedday);
                // No locale is given, so the month abbreviation follows the device default. The
                // formatted text is exactly what validateData later reads and submits.
                DateFormat df = new SimpleDateFormat("dd-MMM-yy");
                String date = df.format(cal.getTime());
                tv_date.setText(date);

            }
        }, mYear, mMonth, mDay);
        mDatePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mDatePicker.setTitle(getString(R.string.select_date));
        mDatePicker.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so at most one field shows an
     * error per tap.
     */
    private void validateData() {
        String name = et_cust_name.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        String amount = et_amount.getText().toString().trim();
        String bill_no = et_bill_no.getText().toString().trim();
        String purchase_date = tv_date.getText().toString().trim();

        if (name.isEmpty()) {
            et_cust_name.setError(getString(R.string.error_field_required));
            et_cust_name.requestFocus();
        } else if (mobile.isEmpty()) {
            et_mobile.setError(getString(R.string.error_field_required));
            et_mobile.requestFocus();
        }
        else if(mobile.length() != 10){
            et_mobile.setError(getString(R.string.mobile_valid));
            et_mobile.requestFocus();
        }
        else if(!DbContract.isValidPhoneNumber(mobile)){
            et_mobile.setError(getString(R.string.valid_mobile));
            et_mobile.requestFocus();
        }
        else if (amount.isEmpty()) {
            et_amount.setError(getString(R.string.enter_amount));
            et_amount.requestFocus();
        }
        else if (bill_no.isEmpty()) {
            et_bill_no.setError(getString(R.string.enter_bill_number));
            et_bill_no.requestFocus();
        }
        else if (purchase_date.isEmpty()) {

            Snackbar.make(coordinator_root, getString(R.string.enter_purchase_date), Snackbar.LENGTH_SHORT).show();

        }

        else {

            if (NetworkCheckActivity.isNetworkAvailable(this)) {

                // to prevent multiple clicks
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Stamps the time right before the request, so POST_TIME matches this submit and
                // not an earlier one.
                POST_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());

                createPointByBillNo(name,mobile,amount,bill_no,purchase_date);


            } else {
                // When offline, nothing is sent and mLastClickTime stays unchanged, so a later
                // submit is not throttled.
                layout_nointernet.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Shows a non-cancellable progress dialog, sends the entry with the stored user id and
     * POST_TIME, and handles the reply asynchronously.
     */
    private void createPointByBillNo(String name, String mobile, String amount, String bill_no, String p_date) {
        progressDialog.show();
        progressDialog.setCancelable(false);

        Api api= AllApiActivity.getInstance().getApi();

        Call<CommonResModel> createPointByBill = api.createPointByBill(name,mobile,amount,bill_no,p_date,appPreferences.getUserid(),POST_TIME);

        createPointByBill.enqueue(new Callback<CommonResModel>() {
            @Override
            public void onResponse(Call<CommonResModel> call, Response<CommonResModel> response) {
                // Retrofit leaves the body null on an unsuccessful HTTP response. That case goes
                // through onFailure with the HTTP message, which also dismisses the progress
                // dialog.
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                progressDialog.dismiss();
                boolean error=response.body().getError();
                String message=response.body().getMessage();

                // On success the list screen opens, and finish() removes this form from the back
                // stack.
                if(!error){
                    Intent intent = new Intent(CreatePointByBillEntryActivity.this, CustomerPointListActivity.class);
                    startActivity(intent);
                    finish();
                }
                else{
                    // When the server flags an error, its message is shown and the form stays
                    // filled so the user can correct it.
                    new SweetAlertDialog(CreatePointByBillEntryActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(message)
                            .show();
                }

            }

            @Override
            public void onFailure(Call<CommonResModel> call, Throwable t) {
                progressDialog.dismiss();
                new SweetAlertDialog(CreatePointByBillEntryActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(t.getMessage())
                        .show();

            }
        });

    }

    //when back button of the ToolBar is pressed
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
