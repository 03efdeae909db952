/*
 * One product entry: its picture, quantity, weight, hallmark text, content id and name, the wished
 * flag and the rating. Gson or the ten-argument constructor sets every field. Only isWished can
 * change afterwards, through setIsWished, and every holder of that same instance sees the change.
 */
package com.telrorio.snsjfeedback.response_model.get_sub_product_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Travels in an Intent as "product_obj", hence Serializable. */
public class SubProduct implements Serializable {

    /**
     * Declared explicitly, so the serial id does not depend on a value computed from the class's
     * members.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("pro_image")
    @Expose
    private String proImage;
    /**
     * A boxed Integer: it stays null when the key is missing, so unboxing it needs a check first.
     */
    @SerializedName("quantity")
    @Expose
    private Integer quantity;
    /**
     * The weight stays the server's string, and no unit or number is parsed from it here.
     */
    @SerializedName("weight")
    @Expose
    private String weight;
    @SerializedName("bis_hallmark")
    @Expose
    private String bisHallmark;
    @SerializedName("content_id")
    @Expose
    private Integer contentId;
    @SerializedName("content_name")
    @Expose
    private String contentName;
    /**
     * The only field with a setter. As a Boolean it can be null as well as true or false, so a
     * test such as if (getIsWished()) throws when it is null.
     */
    @SerializedName("is_wished")
    @Expose
    private Boolean isWished;
    /**
     * Kept as the server's string, like the rating in EnquiryRattingList.
     */
    @SerializedName("ratting_point")
    @Expose
    private String rattingPoint;

    public SubProduct() {
    }

    public SubProduct(Integer id, String name, String proImage, Integer quantity, String weight, String bisHallmark, Integer contentId, String contentName, Boolean isWished, String rattingPoint) {
        this.id = id;
        this.name = name;
        this.proImage = proImage;
        this.quantity = quantity;
        this.weight = weight;
        this.bisHallmark = bisHallmark;
        this.contentId = contentId;
        this.contentName = contentName;
        this.isWished = isWished;
        this.rattingPoint = rattingPoint;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProImage() {
        return proImage;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getWeight() {
        return weight;
    }

    public String getBisHallmark() {
        return bisHallmark;
    }

    public Integer getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public Boolean getIsWished() {
        return isWished;
    }

    /**
     * Changes only this object in memory; nothing here sends the change to the server.
     */
    public void setIsWished(Boolean isWished) {
        this.isWished = isWished;
    }

    public String getRattingPoint() {
        return rattingPoint;
    }
}
