/*
 * Reply model holding the shared error and message plus the sub_product array of SubProduct
 * entries, which is null when the reply lacks that key.
 */
package com.telrorio.snsjfeedback.response_model.get_sub_product_res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telrorio.snsjfeedback.response_model.CommonResModel;

import java.util.List;

public class GetSubProductResModel extends CommonResModel {

    @SerializedName("sub_product")
    @Expose
    private List<SubProduct> subProduct;

    public List<SubProduct> getSubProduct() {
        return subProduct;
    }
}
