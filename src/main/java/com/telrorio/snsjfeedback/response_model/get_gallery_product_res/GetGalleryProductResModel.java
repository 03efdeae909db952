/*
 * Gson model for a response that carries an error flag, a message and six lists of gallery and
 * product entries. Each field is bound to a JSON key by @SerializedName and exposed through a
 * plain getter and setter, with no checks or logic.
 */
package com.telrorio.snsjfeedback.response_model.get_gallery_product_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object only succeeds if PagerImage and the other list element types
 * are serializable as well.
 */
public class GetGalleryProductResModel implements Serializable {

    /**
     * Boxed Boolean: when the key is missing the value is null, so unboxing it in a condition
     * throws NullPointerException.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The list fields start as null and stay null when their key is absent, so callers must check
     * for null before iterating.
     */
    @SerializedName("pager_image")
    @Expose
    private List<PagerImage> pagerImage = null;
    @SerializedName("fashionable_product")
    @Expose
    private List<FashionableProduct> fashionableProduct = null;
    @SerializedName("featured_product")
    @Expose
    private List<FeaturedProduct> featuredProduct = null;
    @SerializedName("shop_for_jewellery")
    @Expose
    private List<ShopForJewellery> shopForJewellery = null;
    /**
     * Gson matches keys case-sensitively, so the capitalised "Gorgeous_collection" and "Advantage"
     * must appear exactly like this in the response, or these lists stay null.
     */
    @SerializedName("Gorgeous_collection")
    @Expose
    private List<GorgeousCollection> gorgeousCollection = null;
    @SerializedName("Advantage")
    @Expose
    private List<Advantage> advantage = null;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PagerImage> getPagerImage() {
        return pagerImage;
    }

    public void setPagerImage(List<PagerImage> pagerImage) {
        this.pagerImage = pagerImage;
    }

    public List<FashionableProduct> getFashionableProduct() {
        return fashionableProduct;
    }

    public void setFashionableProduct(List<FashionableProduct> fashionableProduct) {
        this.fashionableProduct = fashionableProduct;
    }

    public List<FeaturedProduct> getFeaturedProduct() {
        return featuredProduct;
    }

    public void setFeaturedProduct(List<FeaturedProduct> featuredProduct) {
        this.featuredProduct = featuredProduct;
    }

    public List<ShopForJewellery> getShopForJewellery() {
        return shopForJewellery;
    }

    public void setShopForJewellery(List<ShopForJewellery> shopForJewellery) {
        this.shopForJewellery = shopForJewellery;
    }

    public List<GorgeousCollection> getGorgeousCollection() {
        return gorgeousCollection;
    }

    public void setGorgeousCollection(List<GorgeousCollection> gorgeousCollection) {
        this.gorgeousCollection = gorgeousCollection;
    }

    public List<Advantage> getAdvantage() {
        return advantage;
    }

    public void setAdvantage(List<Advantage> advantage) {
        this.advantage = advantage;
    }

}
