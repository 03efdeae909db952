package com.telrorio.snsjfeedback;

/**
 * Callback for a version lookup; serverVersionName comes with the isUpdateAvailable flag.
 */
public interface AppVersionCheckListener {
    public void onGetResponse(boolean isUpdateAvailable, String serverVersionName);
}
