package com.telrorio.snsjfeedback.response_model.get_cust_point_list_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCustPointListResModel {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("cust_point_list")
    @Expose
    private List<CustPointList> custPointList;

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<CustPointList> getCustPointList() {
        return custPointList;
    }
}
