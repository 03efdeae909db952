package com.telrorio.snsjfeedback.languages;

import com.telrorio.snsjfeedback.activities.BaseActivity;

public class LanguageActivity extends BaseActivity {
}
