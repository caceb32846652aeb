/*
 * Gson model for one profile data item, holding contact details, company and location as plain
 * strings, each null when its key is absent from the reply.
 */
package com.dorlezo.keygen.api.profile;

import com.google.gson.annotations.SerializedName;

public class ProfileResult {
    @SerializedName("fullname")
    private String fullname;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("email")
    private String email;
    @SerializedName("company_name")
    private String company_name;
    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("distributor_name")
    private String distributor_name;

    public String getFullname() {
        return fullname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getDistributor_name() {
        return distributor_name;
    }
}
