/*
 * Holds the financing terms of one plan: financer name, product price, down payment, balance,
 * month, interest rate, total and per-installment amounts, notes and a schedule lock status. Its
 * installments are nested as EMIDetailsResult entries. Gson reads it from each element of
 * EMIPost's data array.
 */
package com.dorlezo.keygen.api.emi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EMIResult implements Serializable {

    public String getFinancer_name() {
        return financer_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getDown_payment() {
        return down_payment;
    }

    public String getBalance_amt() {
        return balance_amt;
    }

    public String getMonth() {
        return month;
    }

    public String getInterest_rate() {
        return interest_rate;
    }

    public String getTotal_emi_amt() {
        return total_emi_amt;
    }

    public String getEmi_amount() {
        return emi_amount;
    }
    public String getSchedule_lock_status() {
        return schedule_lock_status;
    }

    public String getNotes() {
        return notes;
    }

    @SerializedName("schedule_lock_status")
    private String schedule_lock_status;
    @SerializedName("notes")
    private String notes;
    @SerializedName("financer_name")
    private String financer_name;
    @SerializedName("product_price")
    private String product_price;
    @SerializedName("down_payment")
    private String down_payment;
    @SerializedName("balance_amt")
    private String balance_amt;
    @SerializedName("month")
    private String month;
    /**
     * Rates and amounts stay text, and nothing here links them, so total_emi_amt is whatever the
     * server sent rather than a computed value.
     */
    @SerializedName("interest_rate")
    private String interest_rate;
    @SerializedName("total_emi_amt")
    private String total_emi_amt;
    @SerializedName("emi_amount")
    private String emi_amount;
    /**
     * The installment list comes from the JSON key emidetails, not data. If that key is absent,
     * getData returns null rather than an empty list.
     */
    @SerializedName("emidetails")
    private ArrayList<EMIDetailsResult> data;

    public ArrayList<EMIDetailsResult> getData() {
        return data;
    }

}
