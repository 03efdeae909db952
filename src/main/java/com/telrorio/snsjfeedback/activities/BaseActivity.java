package com.telrorio.snsjfeedback.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The parent of every screen.
 */
public class BaseActivity extends AppCompatActivity {
}
