/*
 * Reply model holding the shared error and message plus the cust_point_list array of CustPointList
 * rows, which is null when the key is absent.
 */
package com.telrorio.snsjfeedback.response_model.get_cust_point_list_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telrorio.snsjfeedback.response_model.CommonResModel;

import java.util.List;

public class GetCustPointListResModel extends CommonResModel {

    @SerializedName("cust_point_list")
    @Expose
    private List<CustPointList> custPointList;

    public List<CustPointList> getCustPointList() {
        return custPointList;
    }
}
