package com.telrorio.snsjfeedback.response_model.get_sub_product_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSubProductResModel {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("sub_product")
    @Expose
    private List<SubProduct> subProduct;

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<SubProduct> getSubProduct() {
        return subProduct;
    }
}
