package com.telrorio.snsjfeedback;

/**
 * Callback for a version lookup; serverVersionName comes with the isSuccess flag.
 */
public interface AppVersionCheckListener {
    public void onGetResponse(boolean isSuccess, String serverVersionName);
}
