/*
 * One element of the "cities" array in GetCityListResModel; only the city_name key is mapped.
 */
package com.telrorio.snsjfeedback.response_model.get_city_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class City {

    @SerializedName("city_name")
    @Expose
    private String cityName;

    public String getCityName() {
        return cityName;
    }
}
