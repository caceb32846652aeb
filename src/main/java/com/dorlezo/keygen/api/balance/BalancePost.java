/*
 * Gson envelope for the balance reply: the message, status and response strings sit beside a data
 * list whose BalanceResult items are each decoded from one JSON object of the data array.
 */
package com.dorlezo.keygen.api.balance;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson response wrapper. A key missing from the response leaves that field null.
 */
public class BalancePost {
    @SerializedName("message")
    private String message;
    /**
     * Of the reply wrappers here, only this one also reads a status key.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("response")
    private String response;
    @SerializedName("data")
    private ArrayList<BalanceResult> data;

    public String getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<BalanceResult> getData() {
        return data;
    }
}
