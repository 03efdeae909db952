package com.telrorio.snsjfeedback.response_model.get_city_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCityListResModel {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("cities")
    @Expose
    private List<City> cities;

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<City> getCities() {
        return cities;
    }
}
