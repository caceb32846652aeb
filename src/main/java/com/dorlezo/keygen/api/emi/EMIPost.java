/*
 * Wraps a reply carrying status, message and response strings plus a data list of EMIResult plans.
 * Gson fills it through the annotated private fields.
 */
package com.dorlezo.keygen.api.emi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EMIPost {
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

    public ArrayList<EMIResult> getData() {
        return data;
    }

    @SerializedName("response")

    private String response;

    @SerializedName("data")
    private ArrayList<EMIResult> data;
}
