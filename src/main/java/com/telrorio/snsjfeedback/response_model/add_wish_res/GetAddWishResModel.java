package com.telrorio.snsjfeedback.response_model.add_wish_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAddWishResModel {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("is_wished")
    @Expose
    private Boolean isWished;

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getIsWished() {
        return isWished;
    }
}
