package com.telrorio.snsjfeedback.activities;

public class BackupFeedbackSuggestionActivity extends BaseActivity {
}
