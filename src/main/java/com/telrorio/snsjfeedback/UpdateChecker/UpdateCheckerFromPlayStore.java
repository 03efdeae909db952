package com.telrorio.snsjfeedback.UpdateChecker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.telrorio.snsjfeedback.AppVersionCheckListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the app's store page off the main thread and tells the starting activity (an
 * AppVersionCheckListener) whether the store has a newer version than the installed one. A failed
 * read reports nothing.
 */
public class UpdateCheckerFromPlayStore extends AsyncTask<Void, Void, String> {

    // The store page address, the package name appended. The system property "snsj.storeUrl"
    // points it at another store page (e.g. the stub server).
    private static final String STORE_URL = System.getProperty("snsj.storeUrl", "https://play.google.com/store/apps/details?id=");

    // The first version-looking text (digits and dots) after the words "Current Version".
    private static final Pattern VERSION_PATTERN = Pattern.compile("Current Version.*?(\\d+(?:\\.\\d+)+)", Pattern.DOTALL);

    private final Activity activity;

    public UpdateCheckerFromPlayStore(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(STORE_URL + activity.getPackageName()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder page = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                page.append(line).append('\n');
            }
            reader.close();
            Matcher matcher = VERSION_PATTERN.matcher(page);
            return matcher.find() ? matcher.group(1) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String storeVersion) {
        if (storeVersion == null || !(activity instanceof AppVersionCheckListener)) {
            return;
        }
        try {
            String installedVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            ((AppVersionCheckListener) activity).onGetResponse(isNewer(storeVersion, installedVersion), storeVersion);
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed.
        }
    }

    /** Compares dotted versions number by number; missing parts count as 0. */
    private static boolean isNewer(String storeVersion, String installedVersion) {
        String[] store = storeVersion.split("\\.");
        String[] installed = installedVersion == null ? new String[0] : installedVersion.split("\\.");
        for (int i = 0; i < Math.max(store.length, installed.length); i++) {
            int s = i < store.length ? parse(store[i]) : 0;
            int v = i < installed.length ? parse(installed[i]) : 0;
            if (s != v) {
                return s > v;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
