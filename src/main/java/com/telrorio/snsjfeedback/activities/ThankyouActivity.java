package com.telrorio.snsjfeedback.activities;

public class ThankyouActivity extends BaseActivity {
}
