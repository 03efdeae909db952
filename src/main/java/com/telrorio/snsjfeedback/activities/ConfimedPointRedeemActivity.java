/*
 * Confirmation screen shown after a point redemption. onCreate reads a serialized
 * RedeemPointConfirmedInfo from the intent extra obj_redeem_point_info, sets a background and
 * toolbar, then initView binds the views and fills them from that object. The extra must be
 * present, since initView reads the object's fields unconditionally. The home button returns to
 * the admin dashboard and closes this screen.
 */
package com.telrorio.snsjfeedback.activities;

import Model.RedeemPointConfirmedInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrorio.snsjfeedback.R;
import com.squareup.picasso.Picasso;

public class ConfimedPointRedeemActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tv_customer_name, tv_customer_mobile, tv_retailer_name, tv_redeem_point,
            tv_left_point, tv_redeem_date;
    /**
     * Redemption details passed in by the caller; stays null when the intent has no extras.
     */
    private RedeemPointConfirmedInfo modle;
    private Animation animation;
    private ImageView image_view_success, image_view_check;
    private Button btnHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confimed_point_redeem);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.point_reddem));
        if (getIntent().getExtras() != null) {
            modle = (RedeemPointConfirmedInfo) getIntent().getSerializableExtra("obj_redeem_point_info");
        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The up arrow is handled by onSupportNavigateUp, which simply closes this screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Point Redeemed");
        }
        initView();
    }

    private void initView() {
        tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
        tv_customer_mobile = (TextView) findViewById(R.id.tv_customer_mobile);
        tv_retailer_name = (TextView) findViewById(R.id.tv_retailer_name);
        image_view_success = (ImageView) findViewById(R.id.image_view_success);
        image_view_check = (ImageView) findViewById(R.id.image_view_check);
        tv_redeem_point = (TextView) findViewById(R.id.tv_redeem_point);
        tv_left_point = (TextView) findViewById(R.id.tv_left_point);
        tv_redeem_date = (TextView) findViewById(R.id.tv_redeem_date);
        btnHome = (Button) findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConfimedPointRedeemActivity.this, AdminDashboardActivity.class);
                startActivity(intent);
                // Finishing after starting the dashboard removes this confirmation from the back
                // stack, so back from the dashboard does not return here.
                finish();
            }
        });
        // Customer and retailer names are shown uppercased; points and date are shown as the model
        // getters return them.
        tv_customer_name.setText(modle.getCust_name().toUpperCase());
        tv_customer_mobile.setText(modle.getCust_mobile());
        tv_retailer_name.setText(modle.getRetailer_name().toUpperCase());
        tv_redeem_point.setText(modle.getRedeemPoint());
        tv_left_point.setText(modle.getLeftPoint());
        tv_redeem_date.setText(modle.getReddemDate());
        // The success_animation placeholder shows while Picasso resolves the success_image path,
        // and the result is scaled to 400 by 400 pixels.
        Picasso.with(this).load("success_image")
                .placeholder(R.drawable.success_animation)
                .resize(400, 400)
                .into(image_view_success);

        // The check icon plays logo_animation once the values are filled in.
        animation = AnimationUtils.loadAnimation(this, R.anim.logo_animation);
        image_view_check.startAnimation(animation);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
