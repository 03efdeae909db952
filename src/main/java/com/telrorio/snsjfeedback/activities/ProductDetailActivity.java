/*
 * Shows one product passed in the launching intent under "product_obj", and lets the user toggle
 * it on the wish list, rate it, and send an enquiry with a mobile number through a dialog. Each
 * action posts to the server through the shared Retrofit API with a clock time stamp in POST_TIME.
 * All three actions share one last-click time, so a tap on any of them blocks the others for one
 * second. After a wish-list or rating call succeeds, a broadcast is sent so a listing screen can
 * reload. The enquiry button and the mobile field exist only after the enquiry dialog has been
 * built.
 */
package com.telrorio.snsjfeedback.activities;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.NetworkCheckActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrorio.snsjfeedback.Progressbar.MyProgressbar;
import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.TextDrawable;
import com.telrorio.snsjfeedback.api.Api;
import com.telrorio.snsjfeedback.response_model.CommonResModel;
import com.telrorio.snsjfeedback.response_model.add_wish_res.GetAddWishResModel;
import com.telrorio.snsjfeedback.response_model.get_sub_product_res.SubProduct;
import com.telrorio.snsjfeedback.sweet_dialog.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Opens the enquiry dialog; the retry button also leads here.
     */
    private AppCompatTextView button_send_query;
    private SubProduct subProduct;
    private AppCompatImageView image_view_product_image;
    private AppCompatTextView tv_product_name;
    private TextView tv_weight_content;
    private TextView tv_hall_mark;
    private RelativeLayout layout_nointernet;
    private Button button_retry;
    /**
     * Replaced by a new dialog on every sendEnquiryDialog call; validate and setEnquiry dismiss
     * whichever one is current.
     */
    private AlertDialog alertDialog;
    /**
     * Assigned only in sendEnquiryDialog, so validate and the enquiry callbacks rely on the dialog
     * having been opened first.
     */
    private AppCompatButton acb_send_enquiry;
    private EditText et_mobile;
    private AppPreferences appPreferences;
    private AppCompatImageView image_view_wish_list;
    /**
     * Current time as "HH:mm:ss" in 24-hour local time, for example "14:05:09", refreshed just
     * before each server call and sent with it.
     */
    public String POST_TIME = null;
    /**
     * Shared by the rating, wish-list and enquiry actions: a wish-list tap at 5000 ms followed by
     * a rating tap at 5400 ms is ignored because only 400 ms have passed.
     */
    private long mLastClickTime = 0;
    private MyProgressbar progressDialog;
    private Toolbar toolbar;
    private TextView tv_title_actionBar;
    private MaterialRatingBar rating_bar;
    private AppCompatTextView button_send_rating;
    private TextView tv_ratting_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content transitions must be requested before any content view is set, which is why this
        // comes first; the finishAfterTransition calls below depend on it.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_title_actionBar = (TextView) findViewById(R.id.tv_title);
        appPreferences=new AppPreferences(this);
        progressDialog=new MyProgressbar(this);


        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            tv_title_actionBar.setText("Product detail");
        }

        initView();

        // subProduct stays null without extras, and setAllText reads it at once.
        if (getIntent().getExtras() != null) {
            subProduct = (SubProduct) getIntent().getSerializableExtra("product_obj");
        }
        // Runs after initView because it fills the views found there.
        setAllText();
        setClickListener();

    }
    private void initView() {
        image_view_product_image=(AppCompatImageView)findViewById(R.id.image_view_product_image);
        image_view_wish_list=(AppCompatImageView)findViewById(R.id.image_view_wish_list);
        tv_product_name=(AppCompatTextView) findViewById(R.id.tv_product_name);
        tv_weight_content=(TextView)findViewById(R.id.tv_weight_content);
        tv_hall_mark=(TextView)findViewById(R.id.tv_hall_mark);
        button_send_query=(AppCompatTextView) findViewById(R.id.button_send_query);
        layout_nointernet=(RelativeLayout)findViewById(R.id.include_no_internet);
        button_retry=(Button)findViewById(R.id.button_retry);
        rating_bar=(MaterialRatingBar)findViewById(R.id.rating_bar);
        button_send_rating=(AppCompatTextView)findViewById(R.id.button_send_rating);
        tv_ratting_message=(TextView)findViewById(R.id.tv_ratting_message);
    }
    private void setAllText() {

        tv_product_name.setText(subProduct.getName());

        if(subProduct.getIsWished()){
            image_view_wish_list.setImageResource(R.drawable.ic_heart_color);
        }else {
            image_view_wish_list.setImageResource(R.drawable.ic_heart);
        }
        //load product image with the help of piccaso
        Picasso.with(this).load(AllApiActivity.GALLERY_IMAGE+subProduct.getProImage())
                .placeholder(new TextDrawable(getResources(), ProductDetailActivity.this, subProduct.getName()))
                .error(new TextDrawable(getResources(), ProductDetailActivity.this, subProduct.getName()))
                .noFade()
                .resize(500,0)
                .into(image_view_product_image);

        // Builds text such as "10 gm/Gold" from a weight of "10" and a content name of "Gold".
        tv_weight_content.setText(subProduct.getWeight()+" gm/"+subProduct.getContentName());
        tv_hall_mark.setText(subProduct.getBisHallmark());

        // A rating string such as "3.5" fills 3.5 stars and is also shown as text; an empty string
        // leaves the bar at its default and shows a message.
        if(!subProduct.getRattingPoint().isEmpty()){
            rating_bar.setRating(Float.parseFloat(subProduct.getRattingPoint()));
            tv_ratting_message.setText(subProduct.getRattingPoint());
        }else {
            tv_ratting_message.setText("No ratting yet");
        }
    }
    private void setClickListener() {
        button_send_query.setOnClickListener(this);
        button_retry.setOnClickListener(this);
        image_view_wish_list.setOnClickListener(this);
        button_send_rating.setOnClickListener(this);

        image_view_product_image.setOnClickListener(this);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // On Lollipop and later the activity closes with its reverse transition; older versions
        // lack that call and just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAfterTransition();
        else
            finish();
        return true;
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // This id belongs to the button inside the enquiry dialog, which registers this
            // activity as its listener.
            case R.id.acb_send_enquiry:
                validate();
                break;
            case R.id.button_retry:
                if (NetworkCheckActivity.isNetworkAvailable(ProductDetailActivity.this)) {
                    layout_nointernet.setVisibility(View.GONE);
                }
                // falls through: retry reopens the enquiry dialog
            case R.id.button_send_query:
                sendEnquiryDialog();
                break;
            case R.id.image_view_wish_list:
                callForAddWishList();
                break;

            case R.id.button_send_rating:
                callForAddProductRatting();
                break;

            // Tapping the product image closes the screen the same way as the up button.
            case R.id.image_view_product_image:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();

                } else {
                    finish();
                }
                break;


        }

    }

    /**
     * Both checks always run, so a logged-out user with no stars selected sees two toasts. A
     * rating of 0 means no star was picked. On success the send button stays disabled until the
     * server call ends.
     */
    private void callForAddProductRatting() {
        boolean value=true;
        if(!checkUserLogin()){
            value=false;
            Toast.makeText(this, "Please Login your account", Toast.LENGTH_SHORT).show();
        }

        if (rating_bar.getRating()== 0) {
            value=false;
            Toast.makeText(this, "Please select ratting", Toast.LENGTH_SHORT).show();
        }

        if (value) {
            //mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                POST_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                button_send_rating.setEnabled(false);
                addProductRatting(subProduct,appPreferences.getUserid(),String.valueOf(rating_bar.getRating()),POST_TIME);
            }
        }

    }

    /**
     * Login is checked before the one-second guard, so a logged-out tap does not reset the shared
     * click time.
     */
    private void callForAddWishList() {
        if (checkUserLogin()){
            //mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                POST_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                addWishList(subProduct, appPreferences.getUserid(), POST_TIME);
            }
        }else {
            Toast.makeText(this, "Please Login your account", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both checks run before anything is sent. Without a network the dialog is closed and the
     * no-internet layout is shown; its retry button then opens a new dialog. The enquiry button is
     * disabled until setEnquiry's callback enables it again.
     */
    private void validate() {
        boolean value = true;
        if (et_mobile.getText().toString().isEmpty()) {
            value = false;
            et_mobile.setError("Please enter mobile number");
            et_mobile.requestFocus();
        }

        if (subProduct.getId().toString().isEmpty()) {
            value = false;
            Toast.makeText(this, "Please check the product", Toast.LENGTH_SHORT).show();
        }

        if (value) {
            if (NetworkCheckActivity.isNetworkAvailable(this)) {
                //mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    acb_send_enquiry.setEnabled(false);
                    POST_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                    setEnquiry();
                }
            } else {
                layout_nointernet.setVisibility(View.VISIBLE);
                alertDialog.dismiss();
            }
        }
    }

    /**
     * Needs all three: the logged-in flag, a non-empty user id, and stored user details.
     */
    private boolean checkUserLogin() {
        if (appPreferences.isLoggedIn() && !appPreferences.getUserid().equals("")&&appPreferences.getUserDetails()!=null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {

        // On Lollipop and later finishAfterTransition runs first and the default back handling
        // still follows.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        }

        super.onBackPressed();
    }

    /**
     * Builds a new dialog each time and points et_mobile, acb_send_enquiry and alertDialog at its
     * views. The mobile field is prefilled for logged-in users. Because the dialog is not
     * cancelable, it closes only through the cancel text, a successful enquiry, or the no-network
     * path in validate.
     */
    private void sendEnquiryDialog() {
        final View updateDialog = LayoutInflater.from(this).inflate(R.layout.send_enquiry_dialog, null);
        final TextView tv_cancel = (TextView) updateDialog.findViewById(R.id.tv_cancel);
        final AppCompatImageView  dialog_product_image=(AppCompatImageView) updateDialog.findViewById(R.id.image_view_product_image);
        final AppCompatTextView dialog_product_name=(AppCompatTextView)updateDialog.findViewById(R.id.tv_product_name);
        et_mobile=(EditText)updateDialog.findViewById(R.id.et_mobile);
        acb_send_enquiry=(AppCompatButton) updateDialog.findViewById(R.id.acb_send_enquiry);

        AlertDialog.Builder alert = new AlertDialog.Builder(ProductDetailActivity.this);
        alert.setView(updateDialog);
        alertDialog = alert.create();
        alertDialog.show();

        //load product image with the help of piccaso
        Picasso.with(this).load(AllApiActivity.GALLERY_IMAGE+subProduct.getProImage())
                .placeholder(new TextDrawable(getResources(), ProductDetailActivity.this, subProduct.getName()))
                .error(new TextDrawable(getResources(), ProductDetailActivity.this, subProduct.getName()))
                .noFade()
                .resize(500,0)
                .into(dialog_product_image);

        // Copies the name already shown on this screen rather than reading the product again.
        dialog_product_name.setText(tv_product_name.getText().toString().trim());
        if (checkUserLogin()){
            et_mobile.setText(appPreferences.getUserMobile());
        }

        alertDialog.setCancelable(false);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Clicks are routed to this activity's onClick, which calls validate.
        acb_send_enquiry.setOnClickListener(this);

    }

    /**
     * Blocks the screen with a non-cancelable progress dialog while the call runs. A missing body
     * is passed to onFailure with the HTTP message, so that path also enables the button again and
     * dismisses the progress. On a server error the enquiry dialog stays open so the user can try
     * again.
     */
    private void setEnquiry() {
        progressDialog.show();
        progressDialog.setCancelable(false);
        String item_id = subProduct.getId().toString().trim();
        String mobile = et_mobile.getText().toString().trim();

        Api api = AllApiActivity.getInstance().getApi();
        Call<CommonResModel> addEnquiry = api.addEnquiry(item_id,mobile,POST_TIME);
        addEnquiry.enqueue(new Callback<CommonResModel>() {
            @Override
            public void onResponse(Call<CommonResModel> call, Response<CommonResModel> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                boolean error = response.body().getError();
                String msg = response.body().getMessage();
                if (!error) {
                    alertDialog.dismiss();
                    new SweetAlertDialog(ProductDetailActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Good job!")
                            .setContentText(msg)
                            .show();
                }else{
                    new SweetAlertDialog(ProductDetailActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(msg)
                            .show();
                }
                acb_send_enquiry.setEnabled(true);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<CommonResModel> call, Throwable t) {
                Toast.makeText(ProductDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                acb_send_enquiry.setEnabled(true);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * No progress dialog is shown here. The server reports the new wished state, so the icon
     * follows the server's answer rather than a local toggle.
     */
    private void addWishList(final SubProduct fmodel,String userId,String time) {

        String item_id = String.valueOf(fmodel.getId());
        Api api = AllApiActivity.getInstance().getApi();
        Call<GetAddWishResModel> addWishList = api.addWishList(item_id, userId,time);
        addWishList.enqueue(new Callback<GetAddWishResModel>() {

            @Override
            public void onResponse(Call<GetAddWishResModel> call, Response<GetAddWishResModel> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                boolean error = response.body().getError();
                String msg = response.body().getMessage();
                boolean isWished = response.body().getIsWished();

                if (!error) {
                    // Tells other screens to reload their product data, since the wish state has
                    // changed.
                    setAutoRecallSubPorduct();
                    fmodel.setIsWished(isWished);

                    if(fmodel.getIsWished()){
                        image_view_wish_list.setImageResource(R.drawable.ic_heart_color);
                    }else {
                        image_view_wish_list.setImageResource(R.drawable.ic_heart);
                    }

                } else {
                    new SweetAlertDialog(ProductDetailActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(msg)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<GetAddWishResModel> call, Throwable t) {
                new SweetAlertDialog(ProductDetailActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(t.getMessage())
                        .show();
            }
        });
    }

    /**
     * Locks the screen during the call. The send button, disabled in callForAddProductRatting, is
     * enabled again on every outcome, and a missing body goes through onFailure.
     */
    private void addProductRatting(final SubProduct fmodel,String userId,String ratting,String time) {
        progressDialog.show();
        progressDialog.setCancelable(false);

        String item_id = String.valueOf(fmodel.getId());
        Api api = AllApiActivity.getInstance().getApi();
        Call<CommonResModel> addProductRatting = api.addProductRatting(item_id, userId,ratting,time);
        addProductRatting.enqueue(new Callback<CommonResModel>() {

            @Override
            public void onResponse(Call<CommonResModel> call, Response<CommonResModel> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                boolean error = response.body().getError();
                String msg = response.body().getMessage();

                if (!error) {
                    setAutoRecallSubPorduct();
                    Toast.makeText(ProductDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // Shows the submitted value as text, for example a 4-star rating displays as
                    // "4.0".
                    tv_ratting_message.setText(String.valueOf(rating_bar.getRating()));

                } else {
                    new SweetAlertDialog(ProductDetailActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(msg)
                            .show();
                }
                button_send_rating.setEnabled(true);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<CommonResModel> call, Throwable t) {
                new SweetAlertDialog(ProductDetailActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(t.getMessage())
                        .show();
                button_send_rating.setEnabled(true);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends a broadcast with the action string defined on CategoryWiseProductActivity, so any
     * receiver registered for it can refresh its products.
     */
    private void setAutoRecallSubPorduct() {
        Intent intent=new Intent(CategoryWiseProductActivity.INTENT_ACTION);
        sendBroadcast(intent);
    }
}
