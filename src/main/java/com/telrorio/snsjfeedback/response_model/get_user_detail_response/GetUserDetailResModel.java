package com.telrorio.snsjfeedback.response_model.get_user_detail_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUserDetailResModel {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("users")
    @Expose
    private Users users;

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public Users getUsers() {
        return users;
    }
}
