package com.dorlezo.keygen.api.advertise;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson response wrapper. A key missing from the response leaves that field null.
 */
public class BannerPost {
    @SerializedName("message")
    private String message;
    @SerializedName("response")
    private String response;
    @SerializedName("data")
    private ArrayList<BannerResult> data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<BannerResult> getData() {
        return data;
    }
}
