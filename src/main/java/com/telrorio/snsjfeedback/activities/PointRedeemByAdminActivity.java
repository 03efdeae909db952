package com.telrorio.snsjfeedback.activities;

public class PointRedeemByAdminActivity extends BaseActivity {
}
