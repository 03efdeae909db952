package com.telrorio.snsjfeedback.activities;

public class LoginActivity extends BaseActivity {
}
