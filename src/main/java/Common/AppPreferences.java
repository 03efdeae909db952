package Common;

import Model.UserModel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Wraps one private SharedPreferences file named "AppPreferences", after this class. Every setter
 * commits synchronously on the calling thread, so it blocks until the write finishes.
 */
public class AppPreferences {

    private static final String EMPTY_STRING = "";
    private static final String APP_SHARED_PREFS = AppPreferences.class
            .getSimpleName();

    //cart value
    public static final String PRODUCT_CART = "Product_cart";

    public static final String KEY_SELECT_USER = "user_selectid";
    public static final String KEY_SELECT_VIEW = "view_select";
    public static final String KEY_OFFER_MESSAGE = "offer_message";

    public static final String KEY_USERSTATUS = "user_status";
    public static final String KEY_ISACTIVE = "isActive";
    public static final String KEY_USERTYPE = "usertype";
    public static final String KEY_USERID = "userid";

    /**
     * KEY_MOBILE and KEY_MOBILE_NUMBER are separate entries. setUserMobile() and createLogin()
     * write "mobile", and setMobileNumber() writes "mobile_number". Nothing keeps the two in step.
     */
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_MOBILE_NUMBER = "mobile_number";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_IS_WAITING_FOR_SMS = "IsWaitingForSms";

    private SharedPreferences _sharedPrefs;
    /**
     * This single editor is shared by every method, so one commit also writes any puts still
     * pending from another method.
     */
    private SharedPreferences.Editor _prefsEditor;

    private static AppPreferences instance;

    /**
     * Constructor to initialize SharedPreferences and Editor.
     *
     * @param context Application context.
     */
    public AppPreferences(Context context) {
        // MODE_PRIVATE makes the file readable only by this app.
        this._sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this._prefsEditor = _sharedPrefs.edit();
    }

    /**
     * Get the selected user ID.
     *
     * @return Selected user ID.
     */
    public String getSelectUserID() {
        return _sharedPrefs.getString(KEY_SELECT_USER, EMPTY_STRING);
    }

    /**
     * Set the selected user ID.
     *
     * @param _select_user Selected user ID.
     */
    public void setSelectUserID(String _select_user) {
        _prefsEditor.putString(KEY_SELECT_USER, _select_user);
        _prefsEditor.commit();
    }

    /**
     * Get the selected view.
     *
     * @return Selected view.
     */
    public String getSelectView() {
        return _sharedPrefs.getString(KEY_SELECT_VIEW, EMPTY_STRING);
    }

    /**
     * Set the selected view.
     *
     * @param _select_view Selected view.
     */
    public void setSelectView(String _select_view) {
        _prefsEditor.putString(KEY_SELECT_VIEW, _select_view);
        _prefsEditor.commit();
    }

    /**
     * Get the user's status.
     *
     * @return User's status.
     */
    public String getUserStatus() {
        return _sharedPrefs.getString(KEY_USERSTATUS, EMPTY_STRING);
    }

    /**
     * Set the user's status.
     *
     * @param _userstatus User's status.
     */
    public void setUserStatus(String _userstatus) {
        _prefsEditor.putString(KEY_USERSTATUS, _userstatus);
        _prefsEditor.commit();
    }

    /**
     * Get the user's mobile number.
     *
     * @return User's mobile number.
     */
    public String getUserMobile() {
        return _sharedPrefs.getString(KEY_MOBILE, EMPTY_STRING);
    }

    /**
     * Set the user's mobile number.
     *
     * @param _usermobile User's mobile number.
     */
    public void setUserMobile(String _usermobile) {
        _prefsEditor.putString(KEY_MOBILE, _usermobile);
        _prefsEditor.commit();
    }

    /**
     * Get the user's ID.
     *
     * @return User's ID.
     */
    public String getUserid() {
        return _sharedPrefs.getString(KEY_USERID, EMPTY_STRING);
    }

    /**
     * Set the user's ID.
     *
     * @param _userid User's ID.
     */
    public void setUserid(String _userid) {
        _prefsEditor.putString(KEY_USERID, _userid);
        _prefsEditor.commit();
    }

    /**
     * Get the user's email.
     *
     * @return User's email.
     */
    public String getEmail() {
        return _sharedPrefs.getString(KEY_EMAIL, EMPTY_STRING);
    }

    /**
     * Set the user's email.
     *
     * @param _email User's email.
     */
    public void setEmail(String _email) {
        _prefsEditor.putString(KEY_EMAIL, _email);
        _prefsEditor.commit();
    }

    /**
     * Get the user's type.
     *
     * @return User's type.
     */
    public String getUserType() {
        return _sharedPrefs.getString(KEY_USERTYPE, EMPTY_STRING);
    }

    /**
     * Set the user's type.
     *
     * @param _usertype User's type.
     */
    public void setUserType(String _usertype) {
        _prefsEditor.putString(KEY_USERTYPE, _usertype);
        _prefsEditor.commit();
    }

    /**
     * Set whether waiting for SMS OTP.
     *
     * @param isWaiting True if waiting for SMS OTP.
     */
    public void setIsWaitingForSms(boolean isWaiting) {
        _prefsEditor.putBoolean(KEY_IS_WAITING_FOR_SMS, isWaiting);
        _prefsEditor.commit();
    }

    /**
     * Check if waiting for SMS OTP.
     *
     * @return True if waiting for SMS OTP, false otherwise.
     */
    public boolean isWaitingForSms() {
        return _sharedPrefs.getBoolean(KEY_IS_WAITING_FOR_SMS, false); // Default to false
    }

    /**
     * Set the user's mobile number.
     *
     * @param mobileNumber User's mobile number.
     */
    public void setMobileNumber(String mobileNumber) {
        _prefsEditor.putString(KEY_MOBILE_NUMBER, mobileNumber);
        _prefsEditor.commit();
    }

    /**
     * Get stored offer message.
     *
     * @return String offer message stored.
     */
    public String getOfferMessage() {
        return _sharedPrefs.getString(KEY_OFFER_MESSAGE, EMPTY_STRING);
    }

    /**
     * Set stored offer message.
     *
     * @param _offerMessage User's offerMessage.
     */
    public void setOfferMessage(String _offerMessage) {
        _prefsEditor.putString(KEY_OFFER_MESSAGE, _offerMessage);
        _prefsEditor.commit();
    }

    /**
     * Get the stored user's mobile number.
     * @return stored mobile number or null if it's not set.
     */
    public String getMobileNumber() {
        // Unlike the other getters, this one returns null rather than "" when nothing is stored.
        return _sharedPrefs.getString(KEY_MOBILE_NUMBER, null);
    }

    /**
     * Create login session
     */
    public void createLogin (String id, String name, String email, String mobile){
        // Storing user id in pref
        _prefsEditor.putString(KEY_USERID,id);

        // Storing name in pref
        _prefsEditor.putString(KEY_NAME, name);

        // Storing email in pref
        _prefsEditor.putString(KEY_EMAIL, email);

        // Storing mobile in pref
        _prefsEditor.putString(KEY_MOBILE ,mobile);

        // Storing login value as TRUE
        _prefsEditor.putBoolean(KEY_IS_LOGGED_IN, true);

        // commit changes
        _prefsEditor.commit();
    }

    /**
     * Returns the result of commit(): true if the value reached storage.
     */
    private boolean setStringInPreferences(String key, String value) {
        _prefsEditor.putString(key, value);
        return _prefsEditor.commit();
    }

    /**
     * A null model leaves the stored values untouched. Each field is committed on its own, so this
     * makes four separate disk writes. The keys come from DbContract, not from the KEY_ constants
     * above.
     */
    public void saveUserModel(UserModel userModel) {
        if (userModel != null) {
            setStringInPreferences(DbContract.SharedPreferenceKeys.USER_NAME.getKey(), userModel.getUserName());
            setStringInPreferences(DbContract.SharedPreferenceKeys.USER_EMAIL.getKey(), userModel.getUserEmail());
            setStringInPreferences(DbContract.SharedPreferenceKeys.USER_IMAGE_URL.getKey(), userModel.getProfilePic());
            setStringInPreferences(DbContract.SharedPreferenceKeys.USER_GENDER.getKey(), userModel.getGender());
        }
    }

    /**
     * A missing key yields "".
     */
    private String getStringFromPreferances(String key) {
        String data = _sharedPrefs.getString(key,"");
        return data;
    }

    /**
     * Returns null when no user name is stored or the stored name is empty. The name serves as the
     * presence check, and the other fields come back as "" when missing.
     */
    public UserModel getUserModelFromPreferences() {

        UserModel userModel = null;
        String name = getStringFromPreferances(DbContract.SharedPreferenceKeys.USER_NAME.getKey());
        if (!TextUtils.isEmpty(name)) {
            userModel = new UserModel();
            userModel.setUserName(name);
            userModel.setUserEmail(getStringFromPreferances(DbContract.SharedPreferenceKeys.USER_EMAIL.getKey()));
            userModel.setProfilePic(getStringFromPreferances(DbContract.SharedPreferenceKeys.USER_IMAGE_URL.getKey()));
            userModel.setGender(getStringFromPreferances(DbContract.SharedPreferenceKeys.USER_GENDER.getKey()));
        }
        return userModel;
    }

    /**
     * False until createLogin() runs. Also false again after clearSession().
     */
    public boolean isLoggedIn(){
        return _sharedPrefs.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    /**
     * clear() removes every key in this file, including the user model entries and the cart value.
     * In the same commit, clear() is applied before any pending puts.
     */
    public void clearSession(){
        // Clearing all data from Shared Preferences
        _prefsEditor.clear();
        _prefsEditor.commit();

    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails(){
        // Missing values map to null, not "". The user id goes under the map key "id", while the
        // other entries use the preference key names "name", "email" and "mobile".
        HashMap<String, String> profile = new HashMap<String, String>();
        // user id
        profile.put("id", _sharedPrefs.getString(KEY_USERID,null));
        // user name
        profile.put(KEY_NAME, _sharedPrefs.getString(KEY_NAME, null));

        // user email id
        profile.put(KEY_EMAIL, _sharedPrefs.getString(KEY_EMAIL, null));

        // user mobile
        profile.put(KEY_MOBILE, _sharedPrefs.getString(KEY_MOBILE, null));

        // return user
        return profile;
    }

}
