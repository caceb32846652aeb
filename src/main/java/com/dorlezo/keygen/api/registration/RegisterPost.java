package com.dorlezo.keygen.api.registration;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson response wrapper. A key missing from the response leaves that field null.
 */
public class RegisterPost {
    @SerializedName("message")
    private String message;
    @SerializedName("response")
    private String response;
    @SerializedName("data")
    private ArrayList<RegisterResult> data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<RegisterResult> getData() {
        return data;
    }
}
