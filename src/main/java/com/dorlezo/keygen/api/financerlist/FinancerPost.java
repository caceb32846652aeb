/*
 * Wraps a reply listing financers: status, message and response strings plus a data array of
 * FinancerResult entries. Gson maps each field from its annotated key.
 */
package com.dorlezo.keygen.api.financerlist;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FinancerPost {
    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<FinancerResult> getData() {
        return data;
    }

    @SerializedName("response")

    private String response;

    /**
     * Null when the reply has no data key.
     */
    @SerializedName("data")
    private ArrayList<FinancerResult> data;
}
