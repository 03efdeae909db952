package com.telrorio.snsjfeedback.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telrorio.snsjfeedback.languages.LanguageConstant;
import com.telrorio.snsjfeedback.languages.LanguageCountry;

import java.util.Locale;

/**
 * The parent of every screen. It shows the app's resource texts in the language kept by
 * LanguageActivity, and rebuilds itself when LanguageConstant.EVENT_REFRESH_LANGUAGE is broadcast.
 */
public class BaseActivity extends AppCompatActivity {

    /** The language choice has a file of its own, so AppPreferences.clearSession() keeps it. */
    public static final String LANGUAGE_PREFS = "language";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_COUNTRY = "country";

    private BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            recreate();
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Until a language is chosen, the phone's own language is used.
        SharedPreferences preferences = newBase.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_PRIVATE);
        String language = preferences.getString(KEY_LANGUAGE, LanguageCountry.LANGUAGE_OPTION_DEFAULT);
        if (!language.equals(LanguageCountry.LANGUAGE_OPTION_DEFAULT)) {
            Resources resources = newBase.getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.locale = new Locale(language, preferences.getString(KEY_COUNTRY, ""));
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(languageReceiver, new IntentFilter(LanguageConstant.EVENT_REFRESH_LANGUAGE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(languageReceiver);
    }
}
