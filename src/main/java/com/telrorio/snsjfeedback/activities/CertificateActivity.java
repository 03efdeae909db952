package com.telrorio.snsjfeedback.activities;

public class CertificateActivity extends BaseActivity {
}
