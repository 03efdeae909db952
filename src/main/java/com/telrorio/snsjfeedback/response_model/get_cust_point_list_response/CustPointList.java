/*
 * One row of cust_point_list: the row id, the user's id, name and mobile, and the point count.
 * Gson can fill it through the no-argument constructor, and the full constructor builds a row
 * directly in code.
 */
package com.telrorio.snsjfeedback.response_model.get_cust_point_list_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustPointList {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("user_mobile")
    @Expose
    private String userMobile;
    /**
     * The point count arrives as a string, so a caller must parse it before doing any arithmetic.
     */
    @SerializedName("point")
    @Expose
    private String point;

    public CustPointList() {
    }

    /**
     * The arguments follow the field order; the ids are boxed, so null is accepted.
     */
    public CustPointList(Integer id, Integer userId, String userName, String userMobile, String point) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.userMobile = userMobile;
        this.point = point;
    }

    public Integer getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getPoint() {
        return point;
    }
}
