/*
 * onCreate builds two LanguageCountry entries, lists their names in a single-choice list, and
 * checks the row whose language matches the value stored under KEY_LANGUAGE in the LANGUAGE_PREFS
 * preferences, falling back to LANGUAGE_OPTION_DEFAULT. A tap stores the tapped entry's language
 * and country under the same keys and then broadcasts EVENT_REFRESH_LANGUAGE. The list rows and
 * languageList share indexes, which is how a row position picks its entry.
 */
package com.telrorio.snsjfeedback.languages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app's languages. A tap keeps the choice and tells every open screen, this one too, to
 * rebuild in it.
 */
public class LanguageActivity extends BaseActivity {

    private Toolbar toolbar;
    private ListView list_language;
    /**
     * Kept in the same order as the names given to the adapter, so a list position indexes
     * straight into it.
     */
    private List<LanguageCountry> languageList;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.select_language));
        }
        // The same preferences file that the tap listener writes to.
        preferences = getSharedPreferences(LANGUAGE_PREFS, MODE_PRIVATE);

        languageList = new ArrayList<>();
        languageList.add(new LanguageCountry(this, LanguageCountry.LANGUAGE_OPTION_EN));
        languageList.add(new LanguageCountry(this, LanguageCountry.LANGUAGE_OPTION_HI));
        List<String> names = new ArrayList<>();
        for (LanguageCountry languageCountry : languageList) {
            names.add(languageCountry.getLanguageName());
        }

        list_language = (ListView) findViewById(R.id.list_language);
        // simple_list_item_single_choice draws a radio mark, which setItemChecked sets below.
        list_language.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list_language.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // If the stored or default language matches no entry, no row is checked.
        String language = preferences.getString(KEY_LANGUAGE, LanguageCountry.LANGUAGE_OPTION_DEFAULT);
        for (int i = 0; i < languageList.size(); i++) {
            if (languageList.get(i).getLanguage().equals(language)) {
                list_language.setItemChecked(i, true);
            }
        }
        list_language.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LanguageCountry languageCountry = languageList.get(position);
                // commit writes synchronously before the broadcast is sent, so anything reading
                // these preferences on receipt sees the new language.
                preferences.edit()
                        .putString(KEY_LANGUAGE, languageCountry.getLanguage())
                        .putString(KEY_COUNTRY, languageCountry.getCountry())
                        .commit();
                // Sent on every tap, even on the row that was already chosen, and this screen
                // stays open.
                sendBroadcast(new Intent(LanguageConstant.EVENT_REFRESH_LANGUAGE));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
