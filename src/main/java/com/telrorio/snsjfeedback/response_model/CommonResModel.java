/*
 * Gson model for the error flag and message shared by the replies; the reply models that extend it
 * add their own payload field.
 */
package com.telrorio.snsjfeedback.response_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonResModel {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
