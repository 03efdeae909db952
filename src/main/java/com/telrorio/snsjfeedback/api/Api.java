/*
 * Declares the Retrofit service for the app's backend. Each method is a form-url-encoded POST to a
 * PHP script relative to the Retrofit base URL, and its response is parsed into the model type of
 * the returned Call. Callers run each Call themselves; WishListActivity enqueues addWishList. Each
 * @Field string is the exact key the server receives, so renaming a Java parameter changes
 * nothing, but editing a key changes the request. Retrofit leaves out @Field arguments passed as
 * null.
 */
package com.telrorio.snsjfeedback.api;

import com.telrorio.snsjfeedback.response_model.CommonResModel;
import com.telrorio.snsjfeedback.response_model.FeedbackSuggestionRes;
import com.telrorio.snsjfeedback.response_model.add_wish_res.GetAddWishResModel;
import com.telrorio.snsjfeedback.response_model.cust_register_res.CustomerRegisterRes;
import com.telrorio.snsjfeedback.response_model.get_about_us_res.GetAboutUsResModel;
import com.telrorio.snsjfeedback.response_model.get_city_response.GetCityListResModel;
import com.telrorio.snsjfeedback.response_model.get_cust_point_list_response.GetCustPointListResModel;
import com.telrorio.snsjfeedback.response_model.get_enquiry_ratting_res.GetEnquiryRattingResModel;
import com.telrorio.snsjfeedback.response_model.get_gallery_product_res.GetGalleryProductResModel;
import com.telrorio.snsjfeedback.response_model.get_is_force_update_res.GetForceUpdateResModel;
import com.telrorio.snsjfeedback.response_model.get_sub_product_res.GetSubProductResModel;
import com.telrorio.snsjfeedback.response_model.get_user_detail_response.GetUserDetailResModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Api {

    /**
     * Thirteen form fields; the image goes as a string value under "image", with its file name
     * sent separately under "image_name".
     */
    @FormUrlEncoded
    @POST("customer_register.php")
    Call<CustomerRegisterRes> customerRegister(@Field("post_time") String postTime,
                                               @Field("name") String name,
                                               @Field("age") String age,
                                               @Field("gender_id") String gender_id,
                                               @Field("address") String address,
                                               @Field("city") String city,
                                               @Field("phone") String phone,
                                               @Field("mobile") String mobile,
                                               @Field("email") String email,
                                               @Field("dob") String dob,
                                               @Field("aniversary") String aniversary,
                                               @Field("image") String imageStr,
                                               @Field("image_name") String imageName);

    /**
     * This endpoint's key is camelCase "userId", unlike the "user_id" key used by most others.
     */
    @FormUrlEncoded
    @POST("get_user_detail.php")
    Call<GetUserDetailResModel> getUserDetail(@Field("userId") String userId);

    /**
     * post_time is the only field sent.
     */
    @FormUrlEncoded
    @POST("get_cust_point_list.php")
    Call<GetCustPointListResModel> getCustPointList(@Field("post_time") String post_time);

    /**
     * Takes the registration fields plus "user_id", which identifies the customer to update.
     */
    @FormUrlEncoded
    @POST("update_customer_detail.php")
    Call<CommonResModel> updateCustomerDetail(@Field("post_time") String postTime,
                                              @Field("user_id") String userId,
                                              @Field("name") String name,
                                              @Field("age") String age,
                                              @Field("gender_id") String gender_id,
                                              @Field("address") String address,
                                              @Field("city") String city,
                                              @Field("phone") String phone,
                                              @Field("mobile") String mobile,
                                              @Field("email") String email,
                                              @Field("dob") String dob,
                                              @Field("aniversary") String aniversary,
                                              @Field("image") String imageStr,
                                              @Field("image_name") String imageName);

    /**
     * Bill amount, number and date are all passed as strings with the customer's name, mobile and
     * the user id.
     */
    @FormUrlEncoded
    @POST("create_point_by_bill_number.php")
    Call<CommonResModel> createPointByBill(@Field("name") String name,
                                           @Field("mobile") String mobile,
                                           @Field("amount") String amount,
                                           @Field("bill_number") String billNumber,
                                           @Field("date") String date,
                                           @Field("user_id") String userId,
                                           @Field("post_time") String post_time);

    /**
     * Sends only the app's version name; the reply model is GetForceUpdateResModel.
     */
    @FormUrlEncoded
    @POST("get_is_force_update_app.php")
    Call<GetForceUpdateResModel> getIsForceUpdate(@Field("version_name") String versionName);

    /**
     * The filterList and filterTypeList parameters are each sent as a single string under
     * "filter_id" and "filter_type_id".
     */
    @FormUrlEncoded
    @POST("get_category_wise_product.php")
    Call<GetSubProductResModel> getSubProduct(@Field("product_id") String productId,
                                              @Field("sort_id") String sortId,
                                              @Field("user_id") String userId,
                                              @Field("filter_id") String filterList,
                                              @Field("filter_type_id") String filterTypeList);

    /**
     * WishListActivity calls this with the item id, the logged-in user id and an "HH:mm:ss" post
     * time, then reads error, message and isWished from the reply.
     */
    @FormUrlEncoded
    @POST("add_wish_list.php")
    Call<GetAddWishResModel> addWishList(@Field("item_id") String itemId,
                                         @Field("user_id") String userId,
                                         @Field("post_time") String postTime);

    /**
     * Uses the camelCase key "userId"; the message text is sent under "data".
     */
    @FormUrlEncoded
    @POST("send_sms_for_point_redeem.php")
    Call<CommonResModel> sendSMS(@Field("userId") String userId,
                                 @Field("data") String messageText);

    /**
     * The rating value is sent under the key "retting_point" exactly as written.
     */
    @FormUrlEncoded
    @POST("add_product_ratting.php")
    Call<CommonResModel> addProductRatting(@Field("item_id") String itemId,
                                           @Field("user_id") String user_id,
                                           @Field("retting_point") String retting_point,
                                           @Field("post_time") String post_time);

    @FormUrlEncoded
    @POST("get_about_us_data.php")
    Call<GetAboutUsResModel> getAboutUs(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("get_gallery_product.php")
    Call<GetGalleryProductResModel> getGalleryProduct(@Field("user_id") String user_id);

    /**
     * Same three-field shape as addWishList: item id, user id and post time.
     */
    @FormUrlEncoded
    @POST("ask_for_quote.php")
    Call<CommonResModel> askForQuote(@Field("item_id") String itemId,
                                     @Field("user_id") String user_id,
                                     @Field("post_time") String post_time);

    /**
     * Sends only a selection id.
     */
    @FormUrlEncoded
    @POST("get_enquiry_ratting.php")
    Call<GetEnquiryRattingResModel> getEnquiryRatting(@Field("selection_id") String selection_id);

    /**
     * Identifies the sender by mobile number rather than by user id.
     */
    @FormUrlEncoded
    @POST("add_enquiry.php")
    Call<CommonResModel> addEnquiry(@Field("item_id") String itemId,
                                    @Field("mobile") String mobile,
                                    @Field("post_time") String post_time);

    /**
     * Uses the camelCase key "userId".
     */
    @FormUrlEncoded
    @POST("get_city_list.php")
    Call<GetCityListResModel> getCityList(@Field("userId") String userId);

    /**
     * Eleven fields; several keys differ from their parameter names, for example sugText goes as
     * "suggestion_text" and varietId as "variet_id".
     */
    @FormUrlEncoded
    @POST("send_suggestion_feedback.php")
    Call<FeedbackSuggestionRes> sendFeedback(@Field("post_time") String postTime,
                                             @Field("data") String data,
                                             @Field("cust_id") String custId,
                                             @Field("img_name") String imgName,
                                             @Field("variet_id") String varietId,
                                             @Field("about_sales_id") String aboutId,
                                             @Field("overall_id") String overallId,
                                             @Field("mInfoStr") String mInfoStr,
                                             @Field("mInfoMediumStr") String mInfoMediumStr,
                                             @Field("suggestion_text") String sugText,
                                             @Field("image") String imageStr);
}
