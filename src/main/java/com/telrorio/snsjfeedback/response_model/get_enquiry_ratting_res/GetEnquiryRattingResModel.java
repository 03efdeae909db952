/*
 * Reply model holding the shared error and message plus the enquiry_ratting_list array of
 * EnquiryRattingList rows; the list is null if the reply omits it.
 */
package com.telrorio.snsjfeedback.response_model.get_enquiry_ratting_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telrorio.snsjfeedback.response_model.CommonResModel;

import java.util.List;

public class GetEnquiryRattingResModel extends CommonResModel {

    @SerializedName("enquiry_ratting_list")
    @Expose
    private List<EnquiryRattingList> enquiryRattingList;

    public List<EnquiryRattingList> getEnquiryRattingList() {
        return enquiryRattingList;
    }
}
