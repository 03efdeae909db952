/*
 * Shows a form prefilled from the user object passed in the launching intent, lets the user edit
 * profile fields, gender, two dates and a profile picture, and sends the result to the server.
 * onCreate wires the views and listeners, starts an asynchronous city-list request that fills the
 * city autocomplete, and then fills the form. Checking a gender radio button fires the group
 * listener, which sets SelectGenderId; both validation and upload read that value. A picture from
 * the camera or gallery comes back through onActivityResult and is kept in the image field. The
 * update button runs validate, which stops at the first invalid field or else calls
 * updateCustDetail to encode the picture as Base64 JPEG and post everything in one request; on
 * success the stored login data is refreshed and the screen closes.
 */
package com.telrorio.snsjfeedback.activities;

import Common.AllApiActivity;
import Common.AppPreferences;
import Common.DbContract;
import Common.NetworkCheckActivity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.api.Api;
import com.telrorio.snsjfeedback.response_model.CommonResModel;
import com.telrorio.snsjfeedback.response_model.get_city_response.City;
import com.telrorio.snsjfeedback.response_model.get_city_response.GetCityListResModel;
import com.telrorio.snsjfeedback.response_model.get_user_detail_response.Users;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Listens for clicks on the update, retry, both date fields and choose-image buttons through the
 * single onClick switch.
 */
public class UserUpdateDetailActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private EditText et_name, et_age, et_address, et_phone, et_mobile, et_email;
    private AutoCompleteTextView actv_city;
    private TextView tv_dob, tv_aniversary;
    private RadioGroup rg_select_gender;
    private RadioButton rb_male, rb_female, rb_other;
    /**
     * Holds "1", "2" or "3" once a gender radio button is checked; the empty string means none is
     * chosen, and both validate and the choose-image button refuse to go on while it is empty.
     */
    private String SelectGenderId="";
    private AppPreferences appPreferences;
    private RelativeLayout layout_nointernet;
    private Button button_retry;
    private AppCompatButton btnUpdate;
    private ProgressDialog progressDialog;
    private String strImage;
    /**
     * JPEG quality used by imageToString for a newly picked picture; the fallback path in
     * updateCustDetail uses a fixed 80 instead.
     */
    private int bitmap_size = 60; // image quality 1 - 100;
    private Button btn_choose_image;
    private CardView cardview_take_picture, cardview_image_form_gallary;
    /**
     * Request codes matched in onActivityResult to tell a gallery pick from a camera capture.
     */
    private static final int IMAGE_PICK = 1;
    private static final int BACK_FINISH = 2;
    private static final int IMAGE_CAPTURE = 3;
    /**
     * Picture chosen in this session, after BitmapProcessor; null until a pick succeeds, and
     * updateCustDetail sends it ahead of whatever the image view shows.
     */
    private Bitmap image;
    private ImageView image_view;
    private String image_name;
    /**
     * Time of the last accepted update in elapsedRealtime milliseconds; starting at 0 lets the
     * first press pass the one-second guard in validate.
     */
    private long mLastClickTime = 0;
    /**
     * Set to the submit time as "HH:mm:ss", for example "14:05:09", just before the request and
     * sent as its first argument.
     */
    public String POST_TIME = null;
    private String pic_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    private Users users;
    /**
     * Drawable id that Picasso shows if loading the profile image fails.
     */
    private int imge_res;
    private String StoredPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_update_detail);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.point_reddem));

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        appPreferences=new AppPreferences(this);
        progressDialog=new ProgressDialog(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Update detail");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initView();
        clickListener();
        initializeRedioButton();
        getCityList();

        // Name, mobile and email come from plain extras, and all other fields come from the
        // serialized "users_obj"; whenever extras exist, that object must be present, since its
        // getters are called at once.
        if (getIntent().getExtras() != null) {
            String name=getIntent().getExtras().getString("name");
            String mobile=getIntent().getExtras().getString("mobile");
            String email=getIntent().getExtras().getString("email");
            users = (Users)getIntent().getSerializableExtra("users_obj");
            // The gender id becomes a string so setTextData and setProfilePic can match it against
            // "1", "2" and "3".
            String gender=String.valueOf(users.getGenderId());
            String address=users.getAddress();
            String city=users.getCity();
            String phone=users.getPhone();
            String dob=users.getDob();
            String aniversary=users.getAniversary();
            String pro_image=users.getProfileImageName();
            setTextData(name,gender,address,city,phone,mobile,email,dob,aniversary,pro_image);
        }

    }

    private void setTextData(String name,String gender,String address,String city,String phone,String mobile,String email,String dob,String aniversary,String pro_image) {
        et_name.setText(name);
        et_address.setText(address);
        actv_city.setText(city);
        et_phone.setText(phone);
        et_mobile.setText(mobile);
        et_email.setText(email);
        tv_dob.setText(dob);
        tv_aniversary.setText(aniversary);

        // Checking a button here fires the listener set in initializeRedioButton, which sets
        // SelectGenderId and a placeholder icon; that is why initializeRedioButton must run before
        // this in onCreate. Any other gender value leaves SelectGenderId empty, so validation will
        // ask for a gender.
        switch (gender){
            case "1":
                rb_male.setChecked(true);
                break;

            case "2":
                rb_female.setChecked(true);
                break;

            case "3":
                rb_other.setChecked(true);
                break;
        }
        // Runs after the radio buttons are set, so the Picasso load replaces the placeholder icon
        // the gender listener just put in the view.
        setProfilePic(pro_image,gender);

    }

    private void setProfilePic(String cust_pic,String gender) {
        // Fallback icon shown when the profile image cannot be loaded
        if (cust_pic == null) {
            // Gender "1" gets the male icon, and every other value, including "3", gets the female
            // icon; the radio listener instead shows the male icon for "3".
            if(gender.equals("1")){
                imge_res =R.drawable.ic_male_icon;
            }else {
                imge_res =R.drawable.ic_female_icon;
            }
        } else {
            if (gender.equals("1"))
                imge_res = R.drawable.ic_male_icon;
            else {
                imge_res = R.drawable.ic_female_icon;
            }
        }

        // The image URL is the base ImageApi string with the stored file name appended; when
        // cust_pic is null the literal "null" is appended, and the error icon chosen above is
        // shown if loading fails.
        Picasso.with(this).load(AllApiActivity.ImageApi + cust_pic)
                .error(imge_res)
                .resize(300, 300)
                .into(image_view);
    }

    private void initView() {
        et_name=(EditText)findViewById(R.id.et_name);
        et_age=(EditText)findViewById(R.id.et_age);
        et_address=(EditText)findViewById(R.id.et_address);
        et_phone=(EditText)findViewById(R.id.et_phones);
        et_mobile=(EditText)findViewById(R.id.et_mobile);
        et_email=(EditText)findViewById(R.id.et_email);
        tv_dob=(TextView)findViewById(R.id.tv_dob);
        tv_aniversary=(TextView)findViewById(R.id.tv_aniversary);
        btnUpdate=(AppCompatButton)findViewById(R.id.btnUpdate);
        layout_nointernet=(RelativeLayout)findViewById(R.id.include_no_internet);
        button_retry=(Button)findViewById(R.id.button_retry);
        rg_select_gender=(RadioGroup)findViewById(R.id.rg_select_gender);
        rb_male=(RadioButton)findViewById(R.id.rb_male);
        rb_female=(RadioButton)findViewById(R.id.rb_female);
        rb_other=(RadioButton)findViewById(R.id.rb_other);
        actv_city=(AutoCompleteTextView)findViewById(R.id.actv_city);
        image_view= (ImageView)findViewById(R.id.image_view);
        btn_choose_image= (Button)findViewById(R.id.btn_choose_image);
        // Default icon until a gender or profile picture replaces it.
        image_view.setImageResource(R.drawable.ic_male_icon);
    }

    private void clickListener() {
        button_retry.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        tv_dob.setOnClickListener(this);
        tv_aniversary.setOnClickListener(this);
        btn_choose_image.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnUpdate:
                validate();
                break;

            case R.id.btn_choose_image:
                // Same name and gender checks as validate, so a picture can only be chosen once
                // the name has at least three characters and a gender is set.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    et_name.setError(getString(R.string.error_field_required));
                    et_name.requestFocus();
                } else if (et_name.getText().toString().trim().length() < 3) {
                    et_name.setError(getString(R.string.error_invalid_name));
                    et_name.requestFocus();
                } else if (SelectGenderId.equals("")) {
                    Toast.makeText(this, getString(R.string.select_gender), Toast.LENGTH_SHORT).show();
                    rb_other.requestFocus();
                } else {
                    imageOptionDialog();
                }
                break;

            case R.id.button_retry:
                // Only hides the offline panel when the network is back; the user must press
                // update again to resend.
                if (NetworkCheckActivity.isNetworkAvailable(this)) {
                    layout_nointernet.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_aniversary:
                setAniversaryText();
                break;

            case R.id.tv_dob:
                setDOBText();
                break;
        }
    }



    /**
     * A new dialog view is inflated on each call, and the two card fields are replaced each time;
     * each card dismisses the dialog before starting its activity.
     */
    private void imageOptionDialog() {
        View updateDialog = LayoutInflater.from(this).inflate(R.layout.dialog_image_option, null);
        cardview_take_picture = (CardView) updateDialog.findViewById(R.id.cardview_take_picture);
        cardview_image_form_gallary = (CardView) updateDialog.findViewById(R.id.cardview_image_form_gallary);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(updateDialog);
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();

        cardview_take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // With no output extra, the camera app returns only a small bitmap in the "data"
                // extra, which imageFromCamera reads.
                Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, IMAGE_CAPTURE);

            }
        });

        cardview_image_form_gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE_PICK);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the current picture and the image field stay
        // as they were.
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


    private void updateImageView(Bitmap newImage) {
        // The processed bitmap, not the raw one, is kept in image and later encoded for upload.
        BitmapProcessor bitmapProcessor = new BitmapProcessor(newImage, 900, 900, 80);
        image = bitmapProcessor.getBitmap();
        image_view.setImageBitmap(image);
        image_view.setVisibility(View.VISIBLE);
    }


    private void imageFromCamera(int resultCode, Intent data) {
        // Reads the thumbnail bitmap the capture intent puts in the result extras.
        Bitmap bm = (Bitmap) data.getExtras().get("data");
        updateImageView(bm);
    }

    /**
     * First asks the media store for the file path of the chosen URI and decodes that file.
     */
    private void imageFromGallery(int resultCode, Intent data) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        // Reads only the first row, which holds the single picked image.
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();

        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
        // Without a readable path (none given, or no storage permission) the picture is read
        // through the URI the gallery returned. If that fails too, the current image stays.
        if (bitmap == null) {
            try {
                InputStream in = getContentResolver().openInputStream(selectedImage);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            updateImageView(bitmap);
        }
    }

    /**
     * Compresses to JPEG at bitmap_size quality and returns Base64 with the DEFAULT flag, which
     * inserts line breaks in the output.
     */
    public String imageToString(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, bitmap_size, baos);
        String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return encodedImage;
    }


    private void initializeRedioButton() {
        rg_select_gender.setOnCheckedChangeListener
                (new RadioGroup.OnCheckedChangeListener() {

                    // Maps each button to its gender id and icon; only the view changes, and any
                    // picture already held in image is still what updateCustDetail will send.
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rb_female:
                                SelectGenderId = "2";
                                rb_female.setChecked(true);
                                rb_male.setChecked(false);
                                rb_other.setChecked(false);
                                image_view.setImageResource(R.drawable.ic_female_icon);
                                break;
                            case R.id.rb_male:
                                SelectGenderId = "1";
                                rb_male.setChecked(true);
                                rb_female.setChecked(false);
                                rb_other.setChecked(false);
                                image_view.setImageResource(R.drawable.ic_male_icon);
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
    }

    /**
     * Opens on today's date; the picker gives a zero-based month, which GregorianCalendar also
     * expects, so the values are passed through as they are.
     */
    private void setAniversaryText() {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                Calendar cal = new GregorianCalendar(selectedyear, selectedmonth, selectedday);
                // Pattern "d-MMM-yy" gives a day with no leading zero, a short month name in the
                // default locale and a two-digit year; this text is sent unchanged as the
                // anniversary.
                DateFormat df = new SimpleDateFormat("d-MMM-yy");
                String date = df.format(cal.getTime());
                tv_aniversary.setText(date);
            }
        }, mYear, mMonth, mDay);
        mDatePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mDatePicker.setTitle(getString(R.string.select_date));
        mDatePicker.show();
    }

    /**
     * Same picker as setAniversaryText, except that the result goes into the date-of-birth field.
     */
    private void setDOBText() {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                Calendar cal = new GregorianCalendar(selectedyear, selectedmonth, selectedday);
                DateFormat df = new SimpleDateFormat("d-MMM-yy");
                String date = df.format(cal.getTime());
                tv_dob.setText(date);
            }
        }, mYear, mMonth, mDay);
        mDatePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mDatePicker.setTitle(getString(R.string.select_date));
        mDatePicker.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void getCityList() {
        Api api= AllApiActivity.getInstance().getApi();
        Call<GetCityListResModel> getCityList=api.getCityList(appPreferences.getUserid());
        getCityList.enqueue(new retrofit2.Callback<GetCityListResModel>() {
            @Override
            public void onResponse(Call<GetCityListResModel> call, Response<GetCityListResModel> response) {
                // A missing body, such as an HTTP error, is handled as a failure carrying the
                // response status message.
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                boolean error=response.body().getError();
                String message=response.body().getMessage();
                List<City> cities = response.body().getCities();
                if (!error) {
                    // Copies each city name in server order into the list that backs the
                    // autocomplete adapter; the city field keeps free text, so any typed value is
                    // sent as it is.
                    String[] cityNames = new String[cities.size()];
                    for (int i = 0; i < cities.size(); i++) {
                        cityNames[i] = cities.get(i).getCityName();
                    }

                    List<String> list = new ArrayList<>();
                    Collections.addAll(list, cityNames);

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(UserUpdateDetailActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1,  list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

                    actv_city.setThreshold(0);
                    actv_city.setAdapter(dataAdapter);
                    actv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        }
                    });

                } else {
                    Toast.makeText(UserUpdateDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                // Dismissing here covers both the success and the error-flag branches.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GetCityListResModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(UserUpdateDetailActivity.this,t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Checks run in a fixed order and only the first failing field gets an error and focus;
     * passing the name check guarantees the three characters updateCustDetail needs for its
     * substring.
     */
    private void validate() {
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            et_name.setError(getString(R.string.error_field_required));
            et_name.requestFocus();
        } else if (et_name.getText().toString().trim().length() < 3) {
            et_name.setError(getString(R.string.error_invalid_name));
            et_name.requestFocus();
        }else if (TextUtils.isEmpty(et_age.getText().toString().trim())) {
            et_age.setError(getString(R.string.error_field_required));
            et_age.requestFocus();
        } else if (!et_age.getText().toString().trim().equals("") && !DbContract.isInteger(et_age.getText().toString().trim())) {
            et_age.setError(getString(R.string.valid_integer));
            et_age.requestFocus();
        } else if (SelectGenderId.equals("")) {
            Toast.makeText(getApplicationContext(), getString(R.string.select_gender), Toast.LENGTH_SHORT).show();
            rb_other.requestFocus();
        } else if (actv_city.getText().toString().trim().equals("")) {
            actv_city.setError(getString(R.string.error_field_required));
            actv_city.requestFocus();
        } else if (et_mobile.getText().toString().trim().equals("")) {
            et_mobile.setError(getString(R.string.error_field_required));
            et_mobile.requestFocus();
        } else if (et_mobile.getText().toString().trim().length() != 10) {
            et_mobile.setError(getString(R.string.mobile_valid));
            et_mobile.requestFocus();
        } else if (!DbContract.isValidPhoneNumber(et_mobile.getText().toString().trim())) {
            et_mobile.setError(getString(R.string.valid_mobile));
            et_mobile.requestFocus();
        } else if (!et_phone.getText().toString().trim().equals("") && !DbContract.isValidLandlineNumber(et_phone.getText().toString().trim())) {
            et_phone.setError(getString(R.string.valid_phone));
            et_phone.requestFocus();
        } else if (!et_email.getText().toString().trim().equals("") && !DbContract.isValidEmaillId(et_email.getText().toString().trim())) {
            et_email.setError(getString(R.string.email_valid));
            et_email.requestFocus();

        } else {
            if (NetworkCheckActivity.isNetworkAvailable(this)) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - this.mLastClickTime < 1000)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();
                // The button stays disabled until the update callback re-enables it, which blocks
                // repeat submits while the request is in flight.
                btnUpdate.setEnabled(false);
                POST_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                updateCustDetail();
            } else {
                // Offline, nothing is sent and the retry panel is shown.
                layout_nointernet.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateCustDetail() {
        progressDialog.setTitle("Detail updating");
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        final String name = et_name.getText().toString().trim();
        String age = et_age.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String city = actv_city.getText().toString().trim();
        final String mobile = et_mobile.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        final String email = et_email.getText().toString().trim();
        String dob =tv_dob.getText().toString().trim();
        String aniversary = tv_aniversary.getText().toString().trim();

        Random rand = new Random();
        int  int_rand = rand.nextInt(10000);
        // Relies on validate having ensured a trimmed name of at least three characters; for
        // "Asha" and a random value of 427 this gives "Ash427", with the number in 0 to 9999.
        image_name = name.substring(0, 3) + String.valueOf(int_rand);
        if (image != null) {
            strImage = imageToString(image);
        } else {
            // No new picture chosen: send the image currently shown
            image_view.buildDrawingCache();
            Bitmap bitmap = image_view.getDrawingCache();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            byte[] imageBytes = stream.toByteArray();
            System.out.println("byte array:" + imageBytes);
            strImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        }


        Api api=AllApiActivity.getInstance().getApi();
        // Arguments are passed by position, so their order must match the parameter order of
        // Api.updateCustomerDetail.
        Call<CommonResModel> updateUserDetail=api.updateCustomerDetail(POST_TIME,appPreferences.getUserid(),name,age,SelectGenderId,address,city,phone,mobile,email,dob,aniversary,strImage,image_name);
        updateUserDetail.enqueue(new retrofit2.Callback<CommonResModel>() {
            @Override
            public void onResponse(Call<CommonResModel> call, Response<CommonResModel> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                progressDialog.dismiss();
                boolean error=response.body().getError();
                String message=response.body().getMessage();
                // Re-enabled on both outcomes so the user can submit again after a server-reported
                // error.
                btnUpdate.setEnabled(true);
                if (!error) {
                    AppPreferences appPreferences=new AppPreferences(getApplicationContext());
                    // Refreshes the stored login with the new name, email and mobile under the
                    // same user id before closing, so other screens reading these preferences see
                    // the edits.
                    appPreferences.createLogin(appPreferences.getUserid(),name,email,mobile);
                    Toast.makeText(UserUpdateDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(UserUpdateDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommonResModel> call, Throwable t) {
                // On network failure or a missing body, the button is re-enabled and the dialog
                // closed, and the user stays on the form with their input.
                btnUpdate.setEnabled(true);
                progressDialog.dismiss();
                Toast.makeText(UserUpdateDetailActivity.this,t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
