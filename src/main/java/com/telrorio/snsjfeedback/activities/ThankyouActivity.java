/*
 * Its only logic is the button listener set up in onCreate, which replaces this screen with
 * CustomerRegisterActivity.
 */
package com.telrorio.snsjfeedback.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telrorio.snsjfeedback.R;

/**
 * Shown after a feedback has been sent. Its one button opens a fresh feedback form.
 */
public class ThankyouActivity extends BaseActivity {

    private Button btn_new_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);

        btn_new_feedback = (Button) findViewById(R.id.btn_new_feedback);
        btn_new_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ThankyouActivity.this, CustomerRegisterActivity.class));
                // Finishing takes the thank-you screen off the back stack, so Back from the new
                // form does not come back here.
                finish();
            }
        });
    }
}
