package Common;

import android.util.Patterns;

/**
 * App-wide constants (intent extra keys and ids) and the input checks the forms use.
 */
public class DbContract {

    /** Intent extra key for the product (category) id, sent as a String. */
    public static final String PRODUCT_ID = "product_id";

    /** selection_id for EnquiryRattingListActivity, also sent to the server as is. */
    public static final int ENQUIRY = 1;
    public static final int RATTING = 2;

    /** Product list layouts, kept in AppPreferences as String.valueOf(...). */
    public static final int RECYCLER_VIEW = 1;
    public static final int GRID_VIEW = 2;

    /** "fromActivity" extra for LoginActivity: the screen to return to after logging in. */
    public static final int WISH_LIST_ACITVITY = 101;
    public static final int SUB_PRO_ACITVITY = 102;

    /** A 10-digit mobile number. */
    public static boolean isValidPhoneNumber(String number) {
        return number.matches("[0-9]{10}");
    }

    /**
     * A landline number: 6 to 8 digits, optionally after an STD code (with or without its leading
     * 0, one '-' or space allowed after it); at most 12 digits in all.
     */
    public static boolean isValidLandlineNumber(String number) {
        return number.matches("0?([0-9]{2,4}[- ]?)?[0-9]{6,8}")
                && number.replaceAll("[^0-9]", "").length() <= 12;
    }

    public static boolean isValidEmaillId(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Keys of the user model entries AppPreferences saves. */
    public enum SharedPreferenceKeys {
        USER_NAME("user_name"),
        USER_EMAIL("user_email"),
        USER_IMAGE_URL("user_image_url"),
        USER_GENDER("user_gender");

        private final String key;

        SharedPreferenceKeys(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
