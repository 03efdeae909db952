/*
 * Gson model of the user-detail reply: the fields shared by every reply, plus one "users" object
 * holding the profile.
 */
package com.telrorio.snsjfeedback.response_model.get_user_detail_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telrorio.snsjfeedback.response_model.CommonResModel;

public class GetUserDetailResModel extends CommonResModel {

    @SerializedName("users")
    @Expose
    private Users users;

    public Users getUsers() {
        return users;
    }
}
