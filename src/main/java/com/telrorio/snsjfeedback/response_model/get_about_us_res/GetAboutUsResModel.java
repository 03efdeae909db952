package com.telrorio.snsjfeedback.response_model.get_about_us_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAboutUsResModel {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("about_us")
    @Expose
    private AboutUs aboutUs;

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public AboutUs getAboutUs() {
        return aboutUs;
    }
}
