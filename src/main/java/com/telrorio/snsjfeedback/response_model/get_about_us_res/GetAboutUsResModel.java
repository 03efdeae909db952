/*
 * Reply model holding the shared error and message plus one nested AboutUs under "about_us", which
 * is null if that key is missing.
 */
package com.telrorio.snsjfeedback.response_model.get_about_us_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telrorio.snsjfeedback.response_model.CommonResModel;

public class GetAboutUsResModel extends CommonResModel {

    @SerializedName("about_us")
    @Expose
    private AboutUs aboutUs;

    public AboutUs getAboutUs() {
        return aboutUs;
    }
}
