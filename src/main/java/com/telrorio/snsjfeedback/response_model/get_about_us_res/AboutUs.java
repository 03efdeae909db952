/*
 * Gson model of the object under "about_us", holding only its "about" text.
 */
package com.telrorio.snsjfeedback.response_model.get_about_us_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AboutUs {

    @SerializedName("about")
    @Expose
    private String about;

    public String getAbout() {
        return about;
    }
}
