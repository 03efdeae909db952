/*
 * Runs a customer registration and feedback form. On start it requests storage (and possibly
 * phone) permission and wires every input. When online it asks a status endpoint whether the
 * server is usable before checking for a required app update, and it loads city suggestions.
 * Submitting validates the name and a ten-digit mobile, then posts the customer record with a
 * photo; only a successful reply with an id triggers a second post carrying relatives, ratings,
 * interest choices, the suggestion text and the drawn signature. Checkbox, radio and signature
 * listeners fill fields that these two requests read later, and a second success opens the
 * thank-you screen and closes this one.
 */
package com.telrorio.snsjfeedback.activities;

import Adapter.RelativesDetailAdapter;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.DbContract;
import Common.NetworkCheckActivity;

import Model.RelativeDetailModel;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrorio.snsjfeedback.AppVersionCheckListener;
import com.telrorio.snsjfeedback.Progressbar.MyProgressbar;
import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.UpdateChecker.UpdateCheckerFromPlayStore;
import com.telrorio.snsjfeedback.api.Api;
import com.telrorio.snsjfeedback.app.MyApplication;
import com.telrorio.snsjfeedback.response_model.FeedbackSuggestionRes;
import com.telrorio.snsjfeedback.response_model.cust_register_res.CustomerRegisterRes;
import com.telrorio.snsjfeedback.response_model.get_city_response.City;
import com.telrorio.snsjfeedback.response_model.get_city_response.GetCityListResModel;
import com.telrorio.snsjfeedback.response_model.get_is_force_update_res.GetForceUpdateResModel;
import com.telrorio.snsjfeedback.views.SignaturePad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the version-check listener so the store update checker started in getIsForceUpdate
 * can report back through onGetResponse.
 */
public class CustomerRegisterActivity extends BaseActivity implements AppVersionCheckListener {

    private static final String TAG = CustomerRegisterActivity.class.getSimpleName();

    /**
     * Request codes passed to startActivityForResult for the two image sources; onActivityResult
     * routes only these two, and only when the result is RESULT_OK.
     */
    private static final int IMAGE_PICK = 1;
    private static final int IMAGE_CAPTURE = 3;

    /**
     * Request codes for the storage and phone permission prompts raised from onCreate.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    private static final int CALL_PHONE_PERMISSION_CONSTANT = 1;
    /**
     * Request code used when opening the login screen from the admin layout.
     */
    private static final int BACK_FINISH = 2;

    private Button btn_cancel, btn_clear, btn_save_sign;
    private AppCompatButton btnRegister;
    private EditText et_name, et_address, et_mobile, et_phone, et_age, et_email;
    private TextView tv_dob, tv_aniversary, tv_reset_dob, tv_reset_anniversary, tv_back;
    private RadioButton rb_male, rb_female, rb_other;
    private RadioGroup rg_select_gender, rg_rating_about_variet, rg_rating_about_sales, rg_rating_overall, rg_which_info_you_want, rg_which_medium_info_you_want;
    private CheckBox cb_sales_offer, cb_new_variety, cb_special_event, cb_phone_call, cb_sms, cb_email;
    /**
     * SelectGenderId stays empty until a gender radio is chosen ("1", "2" or "3"); the photo
     * button refuses to open without it, and RegisterUser sends it as-is. userId is the fixed
     * value sent with the city list request. strImage is reused: it holds the Base64 photo during
     * registration and is then overwritten with the signature for the feedback request.
     */
    private String SelectGenderId = "", userId = "1", strImage;

    /**
     * JPEG quality used by imageToString, so it applies to both the chosen photo and the
     * signature; the drawing-cache fallback in RegisterUser uses 80 instead.
     */
    private int bitmap_size = 60; // range 1 - 100

    private AutoCompleteTextView actv_city;
    private LinearLayout layout_admin_login, layout_get_signature;
    private Button button_retry, btn_choose_image;
    private ImageView image_view, image_view_sign;
    private RelativeLayout layout_nointernet;

    /**
     * Number of blank relative rows created in initView; it is public and static, so a change to
     * it affects every later instance of this screen.
     */
    public static int staticCount = 2;
    /**
     * Backing list handed to RelativesDetailAdapter; sendFeedback serialises whatever names and
     * mobiles these model objects hold at the moment it runs.
     */
    private List<RelativeDetailModel> relativeDetailModels;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private TextView tv_add;
    private RelativesDetailAdapter mAdapter;

    /**
     * One progress dialog shared by the city, register and feedback calls; their callbacks dismiss
     * it.
     */
    private MyProgressbar progressDialog;

    private SignaturePad mSignaturePad;

    /**
     * Each checkbox listener puts its keyword into one of these or clears it to empty; the
     * register click joins them with single spaces into mInfoStr and mInfoMediumStr for the
     * feedback request.
     */
    private String mSales_offer = "", mNew_variety = "", mSpecial_event = "", mPhone_call = "", mSms = "", mEmail = "",
            mInfoStr = "", mInfoMediumStr = "";

    /**
     * newBitmap is the white-backed signature produced by saveBitmapToJPG and stays null until a
     * signature is saved; StoredPath is the file name for it, set just before the signature dialog
     * opens.
     */
    private Bitmap newBitmap;
    private String StoredPath;
    private AppPreferences appPreferences;
    /**
     * image holds the processed customer photo from the camera or gallery; while it is null,
     * RegisterUser uploads whatever the image view shows instead.
     */
    private Bitmap image;
    private CardView cardview_take_picture, cardview_image_form_gallary;

    private static String IMAGE = "image";
    private String KEY_IMAGE = "image", IMAGE_NAME = "image_name";
    /**
     * Prefix built from the first three name letters plus a random number when the signature
     * dialog is opened; it stays empty if no signature was started, and both requests send it.
     */
    private String image_name = "";
    /**
     * Time of the last accepted submit, taken from elapsedRealtime, used to drop taps that come
     * within one second of it.
     */
    private long mLastClickTime = 0L;
    /**
     * Time-of-day stamp set once per submit and sent by both the register and feedback requests,
     * so the pair carries the same value.
     */
    public String POST_TIME = null;
    private int counter = 1;
    /**
     * Timestamp fixed when the activity object is created, so every signature file saved by this
     * instance shares it and only the random prefix differs.
     */
    private String pic_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * Rating codes from the three rating groups: 3, 2 or 1 for best, better and good; a group
     * never touched leaves its code empty, and it is sent that way.
     */
    private String variet_id = "", about_sales_id = "", overall_id = "";
    /**
     * Set from the server in getIsForceUpdate; decides whether cancelling the update dialog closes
     * the screen.
     */
    private boolean isForceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_register);

        progressDialog = new MyProgressbar(this);
        appPreferences = new AppPreferences(this);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.background));

        // Both permission checks run before the views are bound; the storage request is raised
        // whenever that permission is missing.
        setRunTimeStoragePermision();
        setRunTimePhonePermision();

        initView();

        // These two calls run only here; the retry button merely hides the no-internet panel and
        // does not start them again.
        if (NetworkCheckActivity.isNetworkAvailable(this)) {
            // Starts the chain of server status, then force-update flag, then store version check;
            // each step begins only from the previous one's callback.
            getServerProblem();
            getCityList();
        }

    }

    /**
     * Binds every view and attaches all listeners; onCreate calls it before any network request,
     * so the request callbacks find their views already bound.
     */
    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_age = (EditText) findViewById(R.id.et_age);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phone = (EditText) findViewById(R.id.et_phones);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_email = (EditText) findViewById(R.id.et_email);

        tv_dob = (TextView) findViewById(R.id.tv_dob);
        tv_aniversary = (TextView) findViewById(R.id.tv_aniversary);

        btnRegister = (AppCompatButton) findViewById(R.id.btnRegister);

        layout_nointernet = (RelativeLayout) findViewById(R.id.include_no_internet);

        button_retry = (Button) findViewById(R.id.button_retry);

        layout_admin_login = (LinearLayout) findViewById(R.id.layout_admin_login);

        rg_select_gender = (RadioGroup) findViewById(R.id.rg_select_gender);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);
        rb_other = (RadioButton) findViewById(R.id.rb_other);

        tv_reset_dob = (TextView) findViewById(R.id.tv_reset_dob);
        tv_reset_anniversary = (TextView) findViewById(R.id.tv_reset_anniversary);

        actv_city = (AutoCompleteTextView) findViewById(R.id.actv_city);

        image_view = (ImageView) findViewById(R.id.image_view);
        btn_choose_image = (Button) findViewById(R.id.btn_choose_image);
        // Default placeholder; the gender listener swaps it for the matching icon, and
        // RegisterUser uploads it if no photo is picked.
        image_view.setImageResource(R.drawable.ic_male_icon);


        rg_rating_about_variet = (RadioGroup) findViewById(R.id.rg_rating_about_variet);
        rg_rating_about_sales = (RadioGroup) findViewById(R.id.rg_rating_about_sales);
        rg_rating_overall = (RadioGroup) findViewById(R.id.rg_rating_overall);

        tv_add = (TextView) findViewById(R.id.tv_add);

        rg_which_info_you_want = (RadioGroup) findViewById(R.id.rg_which_info_you_want);
        rg_which_medium_info_you_want = (RadioGroup) findViewById(R.id.rg_which_medium_info_you_want);


        cb_sales_offer = (CheckBox) findViewById(R.id.cb_sales_offer);
        cb_new_variety = (CheckBox) findViewById(R.id.cb_new_variety);
        cb_special_event = (CheckBox) findViewById(R.id.cb_special_event);
        cb_phone_call = (CheckBox) findViewById(R.id.cb_phone_call);
        cb_sms = (CheckBox) findViewById(R.id.cb_sms);
        cb_email = (CheckBox) findViewById(R.id.cb_email);
        et_suggestion_text = (EditText) findViewById(R.id.et_suggestion_text);

        initializeRedioButton();


        // Picks a birth date, starting the picker at today; the choice is shown as unpadded day,
        // short month name and two-digit year, and that text is sent unchanged in the register
        // request.
        tv_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calender class's instance and get current date , month and year from calender
                final Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR); // current year
                int mMonth = mcurrentDate.get(Calendar.MONTH); // current month
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                final DatePickerDialog mDatePicker = new DatePickerDialog(view.getContext(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        Calendar cal = new GregorianCalendar(selectedyear, selectedmonth, selectedday);
                        // No locale is given, so the month abbreviation follows the device's
                        // default locale, and the server receives that text.
                        SimpleDateFormat df = new SimpleDateFormat("d-MMM-yy");
                        String date = df.format(cal.getTime());
                        tv_dob.setText(date);
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                mDatePicker.setTitle(getString(R.string.select_date));
                mDatePicker.show();
            }
        });

        // Same picker as the birth date, writing into the anniversary field.
        tv_aniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calender class's instance and get current date , month and year from calender
                final Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR); // current year
                int mMonth = mcurrentDate.get(Calendar.MONTH); // current month
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                final DatePickerDialog mDatePicker = new DatePickerDialog(view.getContext(), new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        Calendar cal = new GregorianCalendar(selectedyear, selectedmonth, selectedday);
                        SimpleDateFormat df = new SimpleDateFormat("d-MMM-yy");
                        String date = df.format(cal.getTime());
                        tv_aniversary.setText(date);
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                mDatePicker.setTitle(getString(R.string.select_date));
                mDatePicker.show();
            }
        });

        // The interest strings are rebuilt here, before attemptLogin, because sendFeedback reads
        // them later in the callback chain.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //check form
                mInfoStr = mSales_offer + " " + mNew_variety + " " + mSpecial_event;

                // With only sales offer and email checked, mInfoStr becomes "sales_offer" followed
                // by two spaces and mInfoMediumStr becomes two spaces then "email"; unchecked
                // slots stay empty between the separators.
                mInfoMediumStr = mPhone_call + " " + mSms + " " + mEmail;

                attemptLogin();
            }
        });


        // Only hides the no-internet panel once the network is back; the user must tap register
        // again to submit.
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkCheckActivity.isNetworkAvailable(CustomerRegisterActivity.this)) {
                    layout_nointernet.setVisibility(View.GONE);
                }
            }
        });

        // Clearing a date leaves an empty string, which RegisterUser then sends as the date value.
        tv_reset_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_dob.setText("");
            }
        });

        tv_reset_anniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_aniversary.setText("");
            }
        });

        // Opens the login screen with BACK_FINISH as the request code.
        layout_admin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerRegisterActivity.this, LoginActivity.class);
                startActivityForResult(intent, BACK_FINISH);
            }
        });

        // The photo can be chosen only after a name of at least three characters and a gender are
        // set; the first failing check wins, shows its error and takes focus.
        btn_choose_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean cancel = false;
                View focusView = null;
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    et_name.setError(getString(R.string.error_field_required));
                    focusView = et_name;
                    cancel = true;
                } else if (et_name.getText().toString().trim().length() < 3) {
                    et_name.setError(getString(R.string.error_invalid_name));
                    focusView = et_name;
                    cancel = true;
                } else if (SelectGenderId.equals("")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_gender), Toast.LENGTH_SHORT).show();
                    focusView = rg_select_gender;
                    cancel = true;
                }

                if (cancel) {
                    focusView.requestFocus();
                } else {
                    imageOptionDialog();
                }
            }
        });

        layout_get_signature = (LinearLayout) findViewById(R.id.layout_get_signature);
        image_view_sign = (ImageView) findViewById(R.id.image_view_sign);

        /*Set Relatives Details*/
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);

        relativeDetailModels = new ArrayList<>();
        // Starts with staticCount blank rows (two by default), each built with an empty name, an
        // empty mobile and a third argument of 1.
        for (int i = 0; i < CustomerRegisterActivity.staticCount; i++) {
            RelativeDetailModel cModel = new RelativeDetailModel("", "", 1);
            relativeDetailModels.add(cModel);
        }

        mAdapter = new RelativesDetailAdapter(this, relativeDetailModels, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // Each tap appends one more blank row through setRelativeDetail.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRelativeDetail();
            }
        });

        // Each listener stores a fixed keyword while checked and an empty string when unchecked;
        // only the register click combines them.
        cb_sales_offer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mSales_offer = b ? "sales_offer" : "";
            }
        });
        cb_new_variety.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mNew_variety = b ? "new_variety" : "";
            }
        });
        cb_special_event.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mSpecial_event = b ? "special_event" : "";
            }
        });
        cb_phone_call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPhone_call = b ? "phone_call" : "";
            }
        });
        cb_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mSms = b ? "sms" : "";
            }
        });
        cb_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mEmail = b ? "email" : "";
            }
        });


        /*Set Signature Pad Dialog*/
        layout_get_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The signature dialog needs a name of three or more characters, because the image
                // name is cut from its first three letters.
                boolean cancel = false;
                View focusView = null;

                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    et_name.setError(getString(R.string.error_field_required));
                    focusView = et_name;
                    cancel = true;
                } else if (et_name.getText().toString().trim().length() < 3) {
                    et_name.setError(getString(R.string.error_invalid_name));
                    focusView = et_name;
                    cancel = true;
                }

                if (cancel) {
                    focusView.requestFocus();
                } else {

                    // A random number below 10000 is appended to the first three letters, which
                    // exist because the checks above require three characters; a name "Samp" with
                    // 42 drawn gives "Sam42" and a file name of "Sam42_" plus the activity
                    // timestamp plus ".jpg".
                    int int_rand = new Random().nextInt(10000);
                    image_name = et_name.getText().toString().trim().substring(0, 3) + String.valueOf(int_rand);

                    StoredPath = image_name + "_" + pic_name + ".jpg";

                    // Opening the dialog again builds a fresh name and path, so a later save
                    // writes a new file rather than the earlier one.
                    dialog_action();
                }
            }
        });

    }

    /**
     * Offers camera or gallery in a small dialog; either choice dismisses it before launching the
     * picker, whose result comes back through onActivityResult.
     */
    private void imageOptionDialog() {
        View updateDialog = LayoutInflater.from(this).inflate(R.layout.dialog_image_option, null);

        cardview_take_picture = (CardView) updateDialog.findViewById(R.id.cardview_take_picture);
        cardview_image_form_gallary = (CardView) updateDialog.findViewById(R.id.cardview_image_form_gallary);

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(updateDialog);

        final AlertDialog alertDialog = alert.create();
        alertDialog.show();

        cardview_take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                //open camera
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // With no output location given, the camera app returns only a small bitmap in the
                // "data" extra, which imageFromCamera reads.
                startActivityForResult(intent, IMAGE_CAPTURE);
            }
        });
        cardview_image_form_gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                //open galary
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // The chooser wraps the pick request so the user picks which app supplies the
                // image.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE_PICK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_PICK:
                    imageFromGallery(resultCode, data);
                    break;

                case IMAGE_CAPTURE:
                    imageFromCamera(resultCode, data);
                    break;
            }
        }
    }

    /**
     * Passes the bitmap through BitmapProcessor with 900, 900 and 80 and keeps the processed
     * result in image, which RegisterUser uploads in place of the placeholder.
     */
    private void updateImageView(Bitmap newImage) {
        BitmapProcessor bitmapProcessor = new BitmapProcessor(newImage, 900, 900, 80);
        image = bitmapProcessor.getBitmap();

        image_view.setImageBitmap(image);
        image_view.setVisibility(View.VISIBLE);
    }

    private void imageFromCamera(int resultCode, Intent data) {
        Bitmap newImg = (Bitmap) data.getExtras().get("data");
        updateImageView(newImg);
    }

    /**
     * Resolves the picked URI to a file path through the media DATA column and decodes that file
     * first; the stream fallback below covers the case where no bitmap comes out.
     */
    private void imageFromGallery(int resultCode, Intent data) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // The first row of the query holds the path for the single picked item.
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String filePath = cursor.getString(columnIndex);
        cursor.close();

        Bitmap newImage = BitmapFactory.decodeFile(filePath);
        // Without a readable path (none given, or no storage permission) the picture is read
        // through the URI the gallery returned. If that fails too, the current image stays.
        if (newImage == null) {
            try {
                InputStream in = getContentResolver().openInputStream(selectedImage);
                newImage = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (newImage != null) {
            updateImageView(newImage);
        }
    }

    /**
     * Compresses to JPEG at bitmap_size quality and Base64-encodes the bytes; Base64.DEFAULT wraps
     * output lines, so the string contains newlines.
     */
    public String imageToString(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, bitmap_size, baos);
        String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return encodedImage;
    }

    /*RadioButton Selection*/
    private void initializeRedioButton() {
        // Besides storing the gender code, each case swaps the placeholder icon: female uses the
        // female icon, male and other both use the male icon. Choosing a gender after picking a
        // photo replaces the shown photo with the icon, while the picked bitmap kept in image is
        // still what RegisterUser uploads.
        rg_select_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_male:
                        SelectGenderId = "1";
                        rb_male.setChecked(true);
                        rb_female.setChecked(false);
                        rb_other.setChecked(false);
                        image_view.setImageResource(R.drawable.ic_male_icon);
                        break;
                    case R.id.rb_female:
                        SelectGenderId = "2";
                        rb_female.setChecked(true);
                        rb_male.setChecked(false);
                        rb_other.setChecked(false);
                        image_view.setImageResource(R.drawable.ic_female_icon);
                        break;
                    case R.id.rb_other:
                        SelectGenderId = "3";
                        rb_other.setChecked(true);
                        rb_female.setChecked(false);
                        rb_male.setChecked(false);
                        image_view.setImageResource(R.drawable.ic_male_icon);
                        break;
                }
            }
        });

        // Maps best, better and good to 3, 2 and 1; an id outside these cases leaves the previous
        // value.
        rg_rating_about_variet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_variet_best:
                        variet_id = "3";
                        break;
                    case R.id.rb_variet_better:
                        variet_id = "2";
                        break;
                    case R.id.rb_variet_good:
                        variet_id = "1";
                        break;

                }
            }
        });

        // Same 3, 2, 1 mapping, for the sales rating.
        rg_rating_about_sales.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_sales_best:
                        about_sales_id = "3";
                        break;
                    case R.id.rb_sales_better:
                        about_sales_id = "2";
                        break;
                    case R.id.rb_sales_good:
                        about_sales_id = "1";
                        break;

                }
            }
        });

        // Same 3, 2, 1 mapping, for the overall rating.
        rg_rating_overall.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_overall_best:
                        overall_id = "3";
                        break;
                    case R.id.rb_overall_better:
                        overall_id = "2";
                        break;
                    case R.id.rb_overall_good:
                        overall_id = "1";
                        break;
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Validates the form and submits it: the name must be present and at least three characters,
     * then the mobile must be present, exactly ten characters and accepted by
     * DbContract.isValidPhoneNumber. Only the first failing check is flagged and focused.
     */
    private void attemptLogin() {
        // Reset errors.
        et_name.setError(null);
        et_mobile.setError(null);

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            et_name.setError(getString(R.string.error_field_required));
            focusView = et_name;
            cancel = true;
        } else if (et_name.getText().toString().trim().length() < 3) {
            et_name.setError(getString(R.string.error_invalid_name));
            focusView = et_name;
            cancel = true;
        } else if (et_mobile.getText().toString().trim().equals("")) {
            et_mobile.setError(getString(R.string.error_field_required));
            focusView = et_mobile;
            cancel = true;
        } else if (et_mobile.getText().toString().trim().length() != 10) {
            et_mobile.setError(getString(R.string.mobile_valid));
            focusView = et_mobile;
            cancel = true;
        } else if (!DbContract.isValidPhoneNumber(et_mobile.getText().toString().trim())) {
            et_mobile.setError(getString(R.string.valid_mobile));
            focusView = et_mobile;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // When offline the no-internet panel is shown and nothing is sent.
            if (NetworkCheckActivity.isNetworkAvailable(this)) {
                // A second tap within 1000 ms of the last accepted one returns without sending;
                // one at 1500 ms goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                // The guard time is updated only for taps that pass, and the button is then
                // disabled until a request callback turns it back on.
                mLastClickTime = SystemClock.elapsedRealtime();

                // disable button
                btnRegister.setEnabled(false);

                POST_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());

                RegisterUser();

            } else {
                layout_nointernet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uploads the customer record; the photo field carries either the processed picked photo or,
     * with none, the image view's current drawing, so the placeholder icon is sent when no photo
     * was chosen.
     */
    private void RegisterUser() {

        if (image != null) {
            strImage = imageToString(image);
        } else {
            // The drawing cache renders the view as displayed and is encoded at quality 80, not
            // bitmap_size.
            image_view.buildDrawingCache();
            Bitmap bitmap = image_view.getDrawingCache();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            byte[] imageBytes = stream.toByteArray();
            System.out.println("byte array:" + imageBytes);
            strImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        }

        // Made non-cancellable so it stays until a callback dismisses it.
        progressDialog.show();
        progressDialog.setCancelable(false);
        Api api = AllApiActivity.getInstance().getApi();
        Call<CustomerRegisterRes> customerRegister = api.customerRegister(POST_TIME,
                et_name.getText().toString().trim(),
                et_age.getText().toString().trim(),
                SelectGenderId,
                et_address.getText().toString().trim(),
                actv_city.getText().toString().trim(),
                et_phone.getText().toString().trim(),
                et_mobile.getText().toString().trim(),
                et_email.getText().toString().trim(),
                tv_dob.getText().toString().trim(),
                tv_aniversary.getText().toString().trim(),
                strImage, image_name);
        // Retrofit on Android delivers these callbacks on the main thread, so they update views
        // directly.
        customerRegister.enqueue(new Callback<CustomerRegisterRes>() {
            @Override
            public void onResponse(Call<CustomerRegisterRes> call, retrofit2.Response<CustomerRegisterRes> response) {
                // An empty body is routed through onFailure so progress and button are reset in
                // one place; no message is shown then.
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }

                String status = response.body().getStatus();
                String message = response.body().getMessage();

                progressDialog.dismiss();

                // Only status "1" counts as success; the returned customer id then drives
                // sendFeedback, which shows its own progress dialog. Any other status, including
                // null, shows the server's message.
                if (status != null && status.equals("1")) {
                    int id = response.body().getId();
                    sendFeedback(String.valueOf(id));
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
                // Runs for both outcomes, so a rejected registration can be corrected and
                // submitted again.
                btnRegister.setEnabled(true);
            }

            @Override
            public void onFailure(Call<CustomerRegisterRes> call, Throwable t) {
                // Covers network failures and empty bodies: progress is dismissed and the button
                // re-enabled without any message.
                progressDialog.dismiss();
                btnRegister.setEnabled(true);
            }
        });
    }

    /**
     * Loads city names for the city field's suggestions; RegisterUser sends the typed text, so a
     * city not in the list is sent as typed.
     */
    private void getCityList() {
        Api api = AllApiActivity.getInstance().getApi();
        Call<GetCityListResModel> getCityList = api.getCityList(userId);
        getCityList.enqueue(new Callback<GetCityListResModel>() {
            @Override
            public void onResponse(Call<GetCityListResModel> call, Response<GetCityListResModel> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }

                boolean error = response.body().getError();
                String message = response.body().getMessage();

                if (!error) {
                    List<City> cities = response.body().getCities();
                    // Copies names in server order; the adapter filters them as the user types.
                    String[] cityNames = new String[cities.size()];
                    for (int i = 0; i < cities.size(); i++) {
                        cityNames[i] = cities.get(i).getCityName();
                    }

                    final List<String> list = new ArrayList<String>();
                    list.addAll(Arrays.asList(cityNames));

                    final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CustomerRegisterActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    // The widget treats a threshold below 1 as 1, so suggestions appear from the
                    // first typed character.
                    actv_city.setThreshold(0);
                    actv_city.setAdapter(dataAdapter);
                    // The item listener does nothing; picking a suggestion only fills the text.
                    actv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                        }
                    });

                } else {
                    Toast.makeText(CustomerRegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GetCityListResModel> call, Throwable t) {
                // On failure the throwable's message is shown as a toast.
                progressDialog.dismiss();
                Toast.makeText(CustomerRegisterActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the signature dialog; clear and save stay disabled until the pad reports a stroke and
     * go back to disabled when it is cleared. Saving writes the JPEG, sets newBitmap and the
     * preview, then closes the dialog even when writing failed.
     */
    public void dialog_action() {
        View updateDialog = LayoutInflater.from(this).inflate(R.layout.dialog_signature, null);

        mSignaturePad = (SignaturePad) updateDialog.findViewById(R.id.signature_pad);
        btn_cancel = (Button) updateDialog.findViewById(R.id.btn_cancel);
        btn_clear = (Button) updateDialog.findViewById(R.id.btn_clear);
        btn_save_sign = (Button) updateDialog.findViewById(R.id.btn_save_sign);

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(updateDialog);

        final AlertDialog alertDialog = alert.create();
        alertDialog.show();

        btn_clear.setEnabled(false);
        btn_save_sign.setEnabled(false);

        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                btn_clear.setEnabled(true);
                btn_save_sign.setEnabled(true);
            }

            @Override
            public void onClear() {
                btn_clear.setEnabled(false);
                btn_save_sign.setEnabled(false);
            }
        });

        btn_save_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap signatureBitmap = mSignaturePad.getCompressedSignatureBitmap(50);
                if (!addJpgSignatureToGallery(signatureBitmap)) {
                    Toast.makeText(CustomerRegisterActivity.this, "Unable to store the signature", Toast.LENGTH_SHORT).show();
                }
                alertDialog.cancel();
            }
        });

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears the pad but keeps any signature saved earlier in newBitmap.
                mSignaturePad.clear();
                alertDialog.cancel();
            }
        });

    }

    /**
     * Returns the folder under the shared pictures directory whether or not mkdirs succeeded; a
     * folder that cannot be used shows up later as an IOException when the file is opened.
     */
    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /**
     * Copies the signature onto a white RGB_565 canvas before JPEG encoding; JPEG has no alpha
     * channel, so painting white first makes unsigned areas white.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {

        // newBitmap is assigned before the file is opened, so even when writing fails the new
        // signature is what sendFeedback uploads; only the preview stays unchanged then.
        newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();

        // The preview on the form shows the same bitmap that sendFeedback uploads.
        image_view_sign.setImageBitmap(newBitmap);

    }

    /**
     * Returns true only when the file was written and a media scan requested; a failure is logged
     * and the caller shows a toast.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            File photo = new File(getAlbumStorageDir("SignaturePad"), StoredPath);
            saveBitmapToJPG(signature, photo);
            scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Broadcasts a scan request so the saved file appears in gallery apps.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        CustomerRegisterActivity.this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Appends one blank row and replaces the adapter with a new one over the same list, so every
     * row is rebuilt.
     */
    private void setRelativeDetail() {
        RelativeDetailModel cModel = new RelativeDetailModel("", "", 1);
        relativeDetailModels.add(cModel);
        mAdapter = new RelativesDetailAdapter(this, relativeDetailModels, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private EditText et_suggestion_text;

    private boolean getValidateName() {
        boolean is_name_valid = true;
        if (relativeDetailModels.size() > 0) {
            for (int i = 0; i < relativeDetailModels.size(); i++) {
                if (!relativeDetailModels.get(i).getRelativeName().equals(""))
                    is_name_valid = true;
                else
                    is_name_valid = false;
            }
        }
        return is_name_valid;
    }

    private boolean getValidateMobile() {
        boolean is_mobile_valid = true;
        if (relativeDetailModels.size() > 0) {
            for (int i = 0; i < relativeDetailModels.size(); i++) {
                if (!relativeDetailModels.get(i).getRelativeMobile().equals(""))
                    is_mobile_valid = true;
                else
                    is_mobile_valid = false;
            }
        }
        return is_mobile_valid;
    }

    private boolean getValidateMobileLenght() {
        boolean is_mobile_valid = true;
        if (relativeDetailModels.size() > 0) {
            for (int i = 0; i < relativeDetailModels.size(); i++) {
                if (relativeDetailModels.get(i).getRelativeMobile().length() == 10)
                    is_mobile_valid = true;
                else
                    is_mobile_valid = false;
            }
        }
        return is_mobile_valid;
    }

    private boolean getValidateInfo() {
        boolean is_info_valid = true;
        if (!cb_new_variety.isChecked() && !cb_sales_offer.isChecked() && !cb_special_event.isChecked())
            is_info_valid = false;
        return is_info_valid;
    }

    private boolean getValidateInfoMedium() {
        boolean is_info_medium_valid = true;
        if (!cb_phone_call.isChecked() && !cb_sms.isChecked() && !cb_email.isChecked())
            is_info_medium_valid = false;
        return is_info_medium_valid;
    }

    /**
     * Second request of a submit, made only after registration returns an id. It sends the
     * signature, or an empty string when none was saved, the relatives as a JSON array string, the
     * three rating codes, the interest strings built on the register click, and the suggestion
     * text.
     */
    private void sendFeedback(String cust_id) {

        if (newBitmap != null) {
            strImage = imageToString(newBitmap);
        } else {
            strImage = "";
        }

        progressDialog.show();
        progressDialog.setCancelable(false);

        // Each row becomes an object with relative_name and relative_mobile keys, in list order;
        // every row is included whatever it holds, so two untouched rows still yield a two-element
        // array.
        JSONArray listdata = new JSONArray();

        try {
            if (relativeDetailModels.size() > 0) {
                for (int i = 0; i < relativeDetailModels.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    // accumulate on a fresh object acts like put here, since each key is added
                    // once.
                    jsonObject.accumulate("relative_name", relativeDetailModels.get(i).getRelativeName());
                    jsonObject.accumulate("relative_mobile", relativeDetailModels.get(i).getRelativeMobile());

                    listdata.put(jsonObject);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Api api = AllApiActivity.getInstance().getApi();
        Call<FeedbackSuggestionRes> suggestionRes = api.sendFeedback(
                POST_TIME,
                listdata.toString(),
                cust_id,
                image_name,
                variet_id,
                about_sales_id,
                overall_id,
                mInfoStr,
                mInfoMediumStr,
                et_suggestion_text.getText().toString().trim(),
                strImage);
        suggestionRes.enqueue(new Callback<FeedbackSuggestionRes>() {
            @Override
            public void onResponse(Call<FeedbackSuggestionRes> call, retrofit2.Response<FeedbackSuggestionRes> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }

                String status = response.body().getStatus();
                String message = response.body().getMessage();

                progressDialog.dismiss();

                // On status "1" the thank-you screen replaces this one, and when the reply carries
                // a number the returned text is offered through a chat app; any other status shows
                // the server message and leaves the form open.
                if (status != null && status.equals("1")) {
                    String number = response.body().getNumber();
                    String messageText = response.body().getMSms();
                    Intent intent = new Intent(CustomerRegisterActivity.this, ThankyouActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    // Only the number is checked; a null text makes the encoder throw inside
                    // sendSmsByWhatsapp, where it is caught and nothing opens.
                    if (number != null) {
                        sendSmsByWhatsapp(number, messageText);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
                btnRegister.setEnabled(true);
            }

            @Override
            public void onFailure(Call<FeedbackSuggestionRes> call, Throwable t) {
                progressDialog.dismiss();
                btnRegister.setEnabled(true);
            }
        });

    }

    private void setRunTimeStoragePermision() {
        // request whenever not granted
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_PERMISSION_CONSTANT);
        }
    }

    private void setRunTimePhonePermision() {
        // request only when not granted and the system suggests showing a rationale
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_PERMISSION_CONSTANT);
        }
    }

    /**
     * Builds a chat link for the given number with the text URL-encoded, pins it to one app
     * package, and starts it only if that app resolves, so nothing happens when it is not
     * installed.
     */
    private void sendSmsByWhatsapp(String number, String messageText) {
        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);

        try {
            // URLEncoder turns spaces into '+' and escapes reserved characters in the text; the
            // number is appended unencoded after a fixed prefix.
            String url = "https://api.whatsapp.com/send?phone=91" + number + "&text=" + URLEncoder.encode(messageText, "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts with no parameters to the server-status URL; true in is_server_problem shows the
     * blocking dialog, false moves on to the force-update check. A network error also shows the
     * dialog, while a malformed reply is only logged and the chain stops there.
     */
    private void getServerProblem() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_SERVER_STATUS_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            JSONObject jObj = null;
                            try {
                                jObj = new JSONObject(response);

                                // getBoolean throws JSONException when the key is missing or not
                                // boolean-like, landing in the catch below.
                                boolean is_server_problem = jObj.getBoolean("is_server_problem");

                                if (is_server_problem) {
                                    //show no sever available
                                    showServerProblemDialog();

                                } else {
                                    //se it is of force update or not
                                    getIsForceUpdate();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                System.out.println("    catch  JSONException   ");
                            }

                        } else {
                            Log.e("JSON Data", "JSON data error!");
                            return;

                        }


                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showServerProblemDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The request carries no form fields.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    // this dialog box not cancel or close by back button or touching outside area
    public void showServerProblemDialog() {
        // The OK button is the only way out, and it finishes this activity, so the form cannot be
        // used while the server reports a problem.
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("Server Problem");
        // set dialog message
        alertDialogBuilder
                .setMessage("Sorry! due to server problem you can not access the app it will solve soon... \n" + "Or it may be your internet connection")
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        CustomerRegisterActivity.this.finish();
                        dialog.dismiss();
                    }
                });
        // set cancelable
        alertDialogBuilder.setCancelable(false);
        // show it
        alertDialogBuilder.show();
    }

    /**
     * Sends a fixed version string to ask whether updating is mandatory, stores the answer in
     * isForceUpdate, then starts the store version check whose result returns through
     * onGetResponse. On an empty body or a failure the flag is false and no store check runs.
     */
    private void getIsForceUpdate() {
        Call<GetForceUpdateResModel> getForceUpdate = AllApiActivity.getInstance().getApi().getIsForceUpdate("1.0.8");
        getForceUpdate.enqueue(new Callback<GetForceUpdateResModel>() {
            @Override
            public void onResponse(Call<GetForceUpdateResModel> call, retrofit2.Response<GetForceUpdateResModel> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                isForceUpdate = response.body().getIsForceUpdate();
                new UpdateCheckerFromPlayStore(CustomerRegisterActivity.this).execute();
            }

            @Override
            public void onFailure(Call<GetForceUpdateResModel> call, Throwable t) {
                isForceUpdate = false;
            }
        });
    }

    @Override
    public void onGetResponse(boolean isUpdateAvailable, String versionName) {
        // isUpdateAvailable and versionName comes here if AppVersionCheckListener is implemented in your activity.
        showUpdateDialog(versionName, isUpdateAvailable);
    }

    /**
     * Shows nothing when no update is available. Otherwise it offers an update button that opens
     * the store page and a cancel button that closes the screen only when the server marked the
     * update as forced; back and outside taps cannot dismiss it.
     */
    public void showUpdateDialog(String versionName, boolean isUpdateAvailable) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        if (isUpdateAvailable) {
            // set title
            alertDialogBuilder.setTitle(getString(R.string.new_update_available));
            // set dialog message
            alertDialogBuilder
                    .setMessage(getString(R.string.new_version) + versionName + getString(R.string.is_available_to_download))
                    .setPositiveButton(getString(R.string.update_now), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            launchMarket();

                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(getString(R.string.hint_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isForceUpdate) {
                                CustomerRegisterActivity.this.finish();
                            }
                            dialog.dismiss();
                        }
                    });
            // set cancelable
            alertDialogBuilder.setCancelable(false);
            // show it
            alertDialogBuilder.show();
        }
    }

    /**
     * Opens this app's listing through the market scheme; with no app handling that scheme, a
     * toast is shown instead.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
}
