/*
 * Gson model of a reply with the string fields status, message, number and m_sms; there are no
 * setters or constructor arguments, so only Gson fills them.
 */
package com.telrorio.snsjfeedback.response_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedbackSuggestionRes {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("m_sms")
    @Expose
    private String mSms;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getNumber() {
        return number;
    }

    public String getMSms() {
        return mSms;
    }
}
