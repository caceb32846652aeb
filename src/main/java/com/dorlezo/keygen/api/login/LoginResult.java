/*
 * Gson model for one login data item: the account id, auth token, full name and mobile number that
 * sign-in keeps in SharedPrefs as AccountID, AuthToken, Fullname and RETAILER_NUMBER.
 */
package com.dorlezo.keygen.api.login;

import com.google.gson.annotations.SerializedName;

public class LoginResult {
    @SerializedName("account_id")
    private String account_id;
    @SerializedName("auth_token")
    private String auth_token;
    @SerializedName("fullname")
    private String fullname;
    @SerializedName("mobile")
    private String mobile;

    public String getAccount_id() {
        return account_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getFullname() {
        return fullname;
    }

    public String getMobile() {
        return mobile;
    }
}
