/*
 * Reply model holding the shared error and message plus the cities array; the list is null, not
 * empty, when the key is absent.
 */
package com.telrorio.snsjfeedback.response_model.get_city_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telrorio.snsjfeedback.response_model.CommonResModel;

import java.util.List;

public class GetCityListResModel extends CommonResModel {

    @SerializedName("cities")
    @Expose
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }
}
