/*
 * Read-only detail screen for one feedback. onCreate takes the serialized FeedbackListModel from
 * the intent and fills the text views straight from it. It turns the three rating ids into words
 * through getRatingText, and asks Picasso to load the photo and signature from the two server
 * image paths.
 */
package com.telrorio.snsjfeedback.activities;

import Common.AllApiActivity;

import Model.FeedbackListModel;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telrorio.snsjfeedback.R;

/**
 * Shows one customer's feedback, the "feedback_obj" extra that FeedbackSuggestionListActivity
 * puts, with the customer's photo and signature from the server.
 */
public class CertificateActivity extends BaseActivity {

    private Toolbar toolbar;
    private FeedbackListModel model;
    private ImageView image_view_profile, image_view_sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The caller must put this extra, since every field below reads from the model.
        model = (FeedbackListModel) getIntent().getSerializableExtra("feedback_obj");

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getString(R.string.certificate));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ((TextView) findViewById(R.id.tv_cust_name)).setText(model.getCustName());
        ((TextView) findViewById(R.id.tv_cust_age)).setText(model.getCustAge());
        ((TextView) findViewById(R.id.tv_cust_gender)).setText(model.getCustGender());
        ((TextView) findViewById(R.id.tv_cust_city)).setText(model.getCustCity());
        ((TextView) findViewById(R.id.tv_rating_variety)).setText(getRatingText(model.getRatingVariety()));
        ((TextView) findViewById(R.id.tv_rating_sales)).setText(getRatingText(model.getRatingSales()));
        ((TextView) findViewById(R.id.tv_rating_overall)).setText(getRatingText(model.getRatingOverall()));
        ((TextView) findViewById(R.id.tv_info_in_future)).setText(model.getInfoInFuture());
        ((TextView) findViewById(R.id.tv_info_through)).setText(model.getInfoThroughInFuture());
        ((TextView) findViewById(R.id.tv_suggestion)).setText(model.getCustSuggestion());

        image_view_profile = (ImageView) findViewById(R.id.image_view_profile);
        image_view_sign = (ImageView) findViewById(R.id.image_view_sign);
        // Files are named only when the customer gave a photo or signed.
        if (!TextUtils.isEmpty(model.getPicture())) {
            // The file name is appended to the image base path; Picasso loads it off the main
            // thread and sets it on the view when it is ready.
            Picasso.with(this).load(AllApiActivity.ImageApi + model.getPicture()).into(image_view_profile);
        }
        if (!TextUtils.isEmpty(model.getCustSign())) {
            // Signatures come from their own base path, separate from profile photos.
            Picasso.with(this).load(AllApiActivity.SIGN_API + model.getCustSign()).into(image_view_sign);
        }
    }

    /**
     * The ratings come as the ids the feedback form sends: "1" good, "2" better, "3" best.
     */
    private String getRatingText(String ratingId) {
        switch (ratingId) {
            case "1":
                return getString(R.string.good);
            case "2":
                return getString(R.string.better);
            case "3":
                return getString(R.string.best);
            // Any other id is shown as received rather than hidden.
            default:
                return ratingId;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen to go back to the caller.
        finish();
        return true;
    }
}
