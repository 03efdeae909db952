/*
 * Gson model holding a single flag bound to the JSON key "is_force_update"; a missing key leaves
 * it null rather than false.
 */
package com.telrorio.snsjfeedback.response_model.get_is_force_update_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetForceUpdateResModel {

    @SerializedName("is_force_update")
    @Expose
    private Boolean isForceUpdate;

    public Boolean getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(Boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

}
