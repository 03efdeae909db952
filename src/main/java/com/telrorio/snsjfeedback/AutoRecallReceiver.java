/*
 * Handles incoming broadcasts by logging each action. For any action other than the gallery
 * screen's action, it works out whether the device has an active network that is connected or
 * connecting.
 */
package com.telrorio.snsjfeedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.telrorio.snsjfeedback.activities.CategoryWiseProductActivity;
import com.telrorio.snsjfeedback.activities.ProductGalleryActivity;

public class AutoRecallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Concatenating with an empty string makes a null action log as the text null.
        Log.d("auto_recall", "" + intent.getAction() );
        if (intent.getAction().equals(CategoryWiseProductActivity.INTENT_ACTION)) {

        }
        if (!intent.getAction().equals(ProductGalleryActivity.INTENT_ACTION)) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;
            // if no network is available networkInfo will be null, otherwise check if we are connected
            if (cm != null) {
                activeNetwork = cm.getActiveNetworkInfo();
            }
            // False both when there is no connectivity service and when there is no active
            // network, so both null cases count as offline.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {

            }
        }
    }
}
