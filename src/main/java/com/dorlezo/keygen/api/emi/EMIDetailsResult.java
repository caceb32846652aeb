/*
 * Holds one installment entry from the emidetails array of an EMIResult: its id, amount, due date,
 * status, payment date and mode, and a per-installment schedule lock status. Gson fills all of
 * them as strings.
 */
package com.dorlezo.keygen.api.emi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EMIDetailsResult implements Serializable {
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    public String getEmi_amount() {
        return emi_amount;
    }

    public String getEmi_date() {
        return emi_date;
    }

    public String getStatus() {
        return status;
    }

    @SerializedName("emi_amount")
    private String emi_amount;
    @SerializedName("emi_date")
    private String emi_date;
    @SerializedName("status")
    private String status;

    public String getPayment_date() {
        return payment_date;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getSchedule_lock_status() {
        return schedule_lock_status;
    }

    /**
     * payment_date and payment_mode stay null when the entry's JSON omits them, because the class
     * sets no defaults.
     */
    @SerializedName("payment_date")
    private String payment_date;
    @SerializedName("payment_mode")
    private String payment_mode;

    @SerializedName("schedule_lock_status")
    private String schedule_lock_status;
}
