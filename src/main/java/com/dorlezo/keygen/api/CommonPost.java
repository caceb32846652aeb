package com.dorlezo.keygen.api;

import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper for replies that carry only a result and a message.
 */
public class CommonPost {
    @SerializedName("message")
    private String message;
    @SerializedName("response")
    private String response;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
