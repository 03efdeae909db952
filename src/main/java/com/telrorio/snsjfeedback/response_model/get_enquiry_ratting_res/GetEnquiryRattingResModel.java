package com.telrorio.snsjfeedback.response_model.get_enquiry_ratting_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetEnquiryRattingResModel {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("enquiry_ratting_list")
    @Expose
    private List<EnquiryRattingList> enquiryRattingList;

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<EnquiryRattingList> getEnquiryRattingList() {
        return enquiryRattingList;
    }
}
