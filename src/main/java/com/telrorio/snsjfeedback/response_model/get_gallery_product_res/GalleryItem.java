/*
 * Six Gson-mapped values exposed through getters only. The constructor is package-private, so
 * outside this package items come only from the public subclasses or from Gson. Being
 * Serializable, an item, or any subclass, can be put into an Intent or Bundle extra.
 */
package com.telrorio.snsjfeedback.response_model.get_gallery_product_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One item of a home-page section: a category with its picture and lowest price, and the section's
 * type.
 */
public class GalleryItem implements Serializable {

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
     * Boxed: a missing product_price stays null, and unboxing it into an int would throw.
     */
    @SerializedName("product_price")
    @Expose
    private Integer productPrice;
    @SerializedName("pro_type_id")
    @Expose
    private Integer proTypeId;
    @SerializedName("pro_type_name")
    @Expose
    private String proTypeName;

    /**
     * Package-private; the subclasses in this package reach it through super with the same six
     * arguments.
     */
    GalleryItem(Integer id, String name, String proImage, Integer productPrice, Integer proTypeId, String proTypeName) {
        this.id = id;
        this.name = name;
        this.proImage = proImage;
        this.productPrice = productPrice;
        this.proTypeId = proTypeId;
        this.proTypeName = proTypeName;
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

    public Integer getProductPrice() {
        return productPrice;
    }

    public Integer getProTypeId() {
        return proTypeId;
    }

    public String getProTypeName() {
        return proTypeName;
    }
}
