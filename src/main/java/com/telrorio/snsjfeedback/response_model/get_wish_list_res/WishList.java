/*
 * Gson model of one wish-list entry: the item, whether it is wished, its image name, and the user
 * and date it belongs to. Gson can build it through the empty constructor and the @SerializedName
 * keys, while the eight-argument constructor lets code build an entry directly. There are only
 * getters, so an entry does not change once built.
 */
package com.telrorio.snsjfeedback.response_model.get_wish_list_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WishList {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("item_id")
    @Expose
    private Integer itemId;
    /**
     * Boxed Boolean: a missing "is_wished" leaves null, so getWished() can return null, and using
     * it directly in a condition would throw on unboxing.
     */
    @SerializedName("is_wished")
    @Expose
    private Boolean wished;
    @SerializedName("item_name")
    @Expose
    private String itemName;
    @SerializedName("product_image_name")
    @Expose
    private String productImageName;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("date")
    @Expose
    private String date;

    public WishList() {
    }

    /**
     * Arguments go in field order; swapping two of the same type, such as userName and date, still
     * compiles.
     */
    public WishList(Integer id, Integer itemId, Boolean wished, String itemName, String productImageName, Integer userId, String userName, String date) {
        this.id = id;
        this.itemId = itemId;
        this.wished = wished;
        this.itemName = itemName;
        this.productImageName = productImageName;
        this.userId = userId;
        this.userName = userName;
        this.date = date;
    }

    public Integer getId() {
        return id;
    }

    public Integer getItemId() {
        return itemId;
    }

    public Boolean getWished() {
        return wished;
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

    public String getUserName() {
        return userName;
    }

    public String getDate() {
        return date;
    }
}
