/*
 * Gson model of a reply with status, message and a numeric id; it does not extend CommonResModel
 * and reports a status string rather than an error flag.
 */
package com.telrorio.snsjfeedback.response_model.cust_register_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerRegisterRes {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("id")
    @Expose
    private Integer id;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Integer getId() {
        return id;
    }
}
