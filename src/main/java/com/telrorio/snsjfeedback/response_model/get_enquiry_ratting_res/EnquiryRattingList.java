/*
 * One row of enquiry_ratting_list: the rated item (id, name and image file name), the user (id,
 * mobile and name), the rating and its date. Every value is set once, by Gson through the empty
 * constructor or by the full constructor, and is read only through the getters.
 */
package com.telrorio.snsjfeedback.response_model.get_enquiry_ratting_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnquiryRattingList {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("item_id")
    @Expose
    private Integer itemId;
    @SerializedName("item_name")
    @Expose
    private String itemName;
    @SerializedName("product_image_name")
    @Expose
    private String productImageName;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("user_name")
    @Expose
    private String userName;
    /**
     * The rating stays the server's string, so "4" remains text; a caller that compares or
     * averages ratings must parse it first.
     */
    @SerializedName("ratting_point")
    @Expose
    private String rattingPoint;
    /**
     * The date also stays the server's string, and nothing here parses or formats it.
     */
    @SerializedName("date")
    @Expose
    private String date;

    public EnquiryRattingList() {
    }

    /**
     * The arguments follow the field order; the ids are boxed Integers, so null is accepted.
     */
    public EnquiryRattingList(Integer id, Integer itemId, String itemName, String productImageName, Integer userId, String mobile, String userName, String rattingPoint, String date) {
        this.id = id;
        this.itemId = itemId;
        this.itemName = itemName;
        this.productImageName = productImageName;
        this.userId = userId;
        this.mobile = mobile;
        this.userName = userName;
        this.rattingPoint = rattingPoint;
        this.date = date;
    }

    public Integer getId() {
        return id;
    }

    public Integer getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getProductImageName() {
        return productImageName;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserName() {
        return userName;
    }

    public String getRattingPoint() {
        return rattingPoint;
    }

    public String getDate() {
        return date;
    }
}
