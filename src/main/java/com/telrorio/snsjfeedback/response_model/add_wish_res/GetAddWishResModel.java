/*
 * Adds the reply's is_wished flag to the shared error and message; the Boolean stays null when the
 * key is absent.
 */
package com.telrorio.snsjfeedback.response_model.add_wish_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telrorio.snsjfeedback.response_model.CommonResModel;

public class GetAddWishResModel extends CommonResModel {

    @SerializedName("is_wished")
    @Expose
    private Boolean isWished;

    public Boolean getIsWished() {
        return isWished;
    }
}
