/*
 * Gson model of one user's profile, read from the reply's "users" object. Gson fills each field
 * from its @SerializedName key, and callers read them through getters. There are no setters, so
 * any key absent from the JSON stays null.
 */
package com.telrorio.snsjfeedback.response_model.get_user_detail_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Travels in an Intent as "users_obj", hence Serializable. */
public class Users implements Serializable {

    /**
     * Fixed id for Java serialization; changing it makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer, so a missing or null "age" stays null rather than 0; unboxing a null throws.
     */
    @SerializedName("age")
    @Expose
    private Integer age;
    @SerializedName("gender_id")
    @Expose
    private Integer genderId;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("dob")
    @Expose
    private String dob;
    /**
     * The key must match the reply's key exactly, spelling included, or the field stays null.
     */
    @SerializedName("aniversary")
    @Expose
    private String aniversary;
    @SerializedName("profile_image_name")
    @Expose
    private String profileImageName;

    public Integer getAge() {
        return age;
    }

    public Integer getGenderId() {
        return genderId;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }

    public String getDob() {
        return dob;
    }

    public String getAniversary() {
        return aniversary;
    }

    public String getProfileImageName() {
        return profileImageName;
    }
}
