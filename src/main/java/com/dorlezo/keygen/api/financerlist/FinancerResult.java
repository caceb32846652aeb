/*
 * Holds one financer entry from FinancerPost's data array, carrying only its financer_name string.
 */
package com.dorlezo.keygen.api.financerlist;

import com.google.gson.annotations.SerializedName;

public class FinancerResult {

    public String getFinancer_name() {
        return financer_name;
    }

    @SerializedName("financer_name")
    private String financer_name;
}
