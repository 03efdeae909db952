/*
 * Builds one shared Retrofit client and holds the absolute URLs of the feedback server's PHP
 * endpoints and image folders. Retrofit runs over OkHttp with 20-second timeouts and converts JSON
 * with Gson. getInstance lazily creates the single instance, and the private constructor is the
 * only place that sets the static retrofit field. Because getApi is an instance method, callers
 * must go through getInstance first, so retrofit is always built before it is used.
 */
package Common;

import com.telrorio.snsjfeedback.api.Api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AllApiActivity {
    /**
     * Stays null until the first getInstance call and then holds the same instance for the life of
     * the process.
     */
    private static AllApiActivity mInstance;
    private static Retrofit retrofit;

    /**
     * Retrofit requires a base URL that ends in "/", and this one does. Relative paths in Api
     * resolve under feedback_app/. The system property snsj.baseUrl points it at another server.
     */
    private static final String BASE_URL = System.getProperty("snsj.baseUrl", "https://feedback-server.example/feedback_app/");

    /**
     * These strings are built once, when the class loads, so setting snsj.baseUrl afterwards does
     * not change them.
     */
    public static String GET_FEEDBACK_SUGGESTION_API = BASE_URL + "get_feedback_suggestion.php";
    public static String GET_RELATIVE_DETAIL_API = BASE_URL + "get_relative_detail.php";
    public static String LOGIN_API = BASE_URL + "login.php";
    public static String GET_FEEDBACK_INFO_API = BASE_URL + "get_feedback_info.php";
    public static String GET_REDEEM_POINT_LOG_API = BASE_URL + "get_redeem_point_log.php";
    public static String SET_PASSWORD_API = BASE_URL + "set_password.php";
    public static String REQUEST_SMS_THROUGH_ADMIN_API = BASE_URL + "request_sms_otp.php";
    public static String CUSTOMER_VERIFY_THROUGH_OTP = BASE_URL + "customer_verify_through_otp.php";
    public static String GET_POINT_AUTO = BASE_URL + "get_point_auto.php";
    public static String GET_WISH_LIST_API = BASE_URL + "get_wish_list.php";
    public static String GET_QUOTE_LIST_API = BASE_URL + "get_quote_list.php";
    public static String GET_SERVER_STATUS_URL = BASE_URL + "get_server_status.php";

    /**
     * Each folder prefix ends in "/", so a file name can be appended directly: ImageApi + "a.jpg"
     * gives BASE_URL followed by "profile_images/a.jpg".
     */
    public static final String ImageApi = BASE_URL + "profile_images/";
    public static final String GALLERY_IMAGE = BASE_URL + "gallery_images/";
    public static final String SIGN_API = BASE_URL + "signature_images/";

    /**
     * This URL is not built from BASE_URL, so the snsj.baseUrl property does not affect it.
     */
    public static final String CONTACT_PAGE_URL = "https://company-site.example/contact.php";

    public static final String SMS_ORIGIN = "SENDER";
    public static final String OTP_DELIMITER = ":";

    private AllApiActivity() {

        // A connect, write or read that stalls longer than 20 seconds fails the call instead of
        // blocking it forever.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        // The Gson converter is what lets Api methods declare model classes as their results
        // instead of raw response bodies.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

    }

    /**
     * synchronized stops two threads that both see null from building two instances, and so two
     * clients.
     */
    public static synchronized AllApiActivity getInstance() {
        if (mInstance == null) {
            mInstance = new AllApiActivity();
        }
        return mInstance;
    }

    public Api getApi() {

        // Each call returns a new proxy, but every proxy shares the one OkHttpClient and its
        // timeouts.
        return retrofit.create(Api.class);
    }
}
