/*
 * Holds the top-level reply of a customer listing as Gson fills it: status, message, response and
 * page_no strings plus a list of CustomerResult records. Gson sets the private fields by
 * reflection, so the class only has getters.
 */
package com.dorlezo.keygen.api.customer;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CustomerPost {
    @SerializedName("page_no")
    private String page_no;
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

    public String getPage_no() {
        return page_no;
    }

    public ArrayList<CustomerResult> getData() {
        return data;
    }

    @SerializedName("response")

    private String response;

    /**
     * Null when the reply has no data key; an empty JSON array gives an empty list.
     */
    @SerializedName("data")
    private ArrayList<CustomerResult> data;
}
