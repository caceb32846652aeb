/*
 * Gson model for a registration reply item, holding only the customer_id string.
 */
package com.dorlezo.keygen.api.registration;

import com.google.gson.annotations.SerializedName;

public class RegisterResult {
    @SerializedName("customer_id")
    private String customer_id;

    public String getCustomer_id() {
        return customer_id;
    }
}
