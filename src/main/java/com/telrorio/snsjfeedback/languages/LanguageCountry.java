/*
 * Wraps a language code, an optional country code and a display name read from Android string
 * resources. Both constructors store their arguments and then call matchLanguageName, which picks
 * the display name and may rewrite the language to "en" and clear the country. The getters only
 * read that resulting state, and getLanguageWithCountry joins the two codes.
 */
package com.telrorio.snsjfeedback.languages;

import android.content.Context;
import android.text.TextUtils;

import com.telrorio.snsjfeedback.R;

public class LanguageCountry {
    public static final String LANGUAGE_OPTION_ZH = "zh";
    public static final String LANGUAGE_OPTION_DEFAULT = "language_default";
    public static final String COUNTRY_OPTION_DEFAULT = "country_default";

    public static final String LANGUAGE_OPTION_EN = "en";
    public static final String LANGUAGE_OPTION_HI = "hi";

    private String mLanguage; // 语言
    private String mCountry = ""; // 国家
    private String mLanguageName = ""; // 语言名称
    private Context mContext = null;

    public LanguageCountry(Context context, String language) {
        mLanguage = language;
        mContext = context;
        matchLanguageName();
    }

    public LanguageCountry(Context context, String language, String country) {
        mLanguage = language;
        // A null country is stored as an empty string, so getCountry never returns null and
        // getLanguageWithCountry treats it as absent.
        mCountry = country != null ? country : "";
        mContext = context;
        matchLanguageName();
    }

    private void matchLanguageName() {

        // Every language starts with the English name; only "hi", matched case-insensitively, gets
        // the Hindi name, which is read without the fallback helper.
        mLanguageName = getStringOfLanguageName(R.string.language_en, "English");


        if (!TextUtils.isEmpty(mLanguage) && mLanguage.equalsIgnoreCase("hi")) {
            mLanguageName = mContext.getString(R.string.language_hi);
        }

        /**
         * 以英文语言名称传入的语言统一为“en”，并清空国家码
         */
        if (getStringOfLanguageName(R.string.language_en, "English").equalsIgnoreCase(mLanguage)) {
            mLanguage = LANGUAGE_OPTION_EN;
            mCountry = "";
        }
    }
    private String getStringOfLanguageName(int resId, String defaultName) {
        String name;
        try {
            // Any exception from the resource lookup, such as a missing id, yields defaultName
            // instead.
            name = mContext.getString(resId);
        } catch (Exception e) {
            name = defaultName;
        }
        return name;
    }
    /**
     * 获取语言码
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * 获取语言码，Country不为空时返回“language-Country”格式
     */
    public String getLanguageWithCountry() {
        // For language "en" and country "IN" this gives "en-IN"; with an empty country it gives
        // just "en".
        return TextUtils.isEmpty(mCountry) ? mLanguage : mLanguage + "-" + mCountry;
    }

    /**
     * 获取国家码
     */
    public String getCountry() {
        return mCountry;
    }

    /**
     * 获取语言名称
     */
    public String getLanguageName() {
        return mLanguageName;
    }
}
