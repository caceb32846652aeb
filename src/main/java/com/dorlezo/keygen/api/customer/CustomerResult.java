/*
 * Models one customer record from the listing reply, mapping each snake_case JSON key to a String
 * field, including financing terms, plus a nested list of devices. Gson fills fields by reflection
 * wherever they sit in the class, so the mix of getters and fields has no effect on parsing, and
 * any key missing from the JSON leaves its field null. Implementing Serializable lets a whole
 * record and its devices go through Java serialization, since DeviceResult is Serializable too.
 */
package com.dorlezo.keygen.api.customer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerResult implements Serializable {
    @SerializedName("id")
    private String id;

    public String getSerial_number() {
        return serial_number;
    }

    /**
     * The only setter in the class, so serial_number is the one field callers can change after
     * parsing.
     */
    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public String getId() {
        return id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getImei_slot() {
        return imei_slot;
    }

    public String getImei_slot2() {
        return imei_slot2;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getRegistration_no() {
        return registration_no;
    }

    public String getCustomer_profile() {
        return customer_profile;
    }

    public String getSignature_pic() {
        return signature_pic;
    }

    public String getCity() {
        return city;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getEmi_date() {
        return emi_date;
    }

    /**
     * Returns the devices read from the JSON key device; null when the record has no such key.
     */
    public ArrayList<DeviceResult> getData() {
        return data;
    }

    @SerializedName("fullname")
    private String fullname;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("email")
    private String email;
    @SerializedName("serial_number")
    private String serial_number;
    @SerializedName("imei_slot")
    private String imei_slot;
    @SerializedName("imei_slot2")
    private String imei_slot2;
    @SerializedName("registration_no")
    private String registration_no;
    @SerializedName("created_date")
    private String created_date;
    @SerializedName("status")
    private String status;
    @SerializedName("customer_profile")
    private String customer_profile;
    @SerializedName("signature_pic")
    private String signature_pic;
    @SerializedName("city")
    private String city;
    /**
     * Prices, amounts, rates and dates are kept as text, so callers must parse them. Gson's String
     * handling also accepts a JSON number and stores its digits, so 12999 and "12999" both end up
     * as the string 12999.
     */
    @SerializedName("product_price")
    private String product_price;
    @SerializedName("emi_date")
    private String emi_date;
    @SerializedName("anti_theft_code")
    private String anti_theft_code;
    @SerializedName("anti_theft_status")
    private String anti_theft_status;
    @SerializedName("app_type")
    private String app_type;

    public String getAnti_theft_code() {
        return anti_theft_code;
    }

    public String getAnti_theft_status() {
        return anti_theft_status;
    }

    public String getFinancer_name() {
        return financer_name;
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

    @SerializedName("financer_name")
    private String financer_name;
    @SerializedName("down_payment")
    private String down_payment;
    @SerializedName("balance_amt")
    private String balance_amt;
    @SerializedName("month")
    private String month;
    @SerializedName("interest_rate")
    private String interest_rate;
    @SerializedName("total_emi_amt")
    private String total_emi_amt;

    public String getApp_type() {
        return app_type;
    }

    public String getSchedule_lock_status() {
        return schedule_lock_status;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * schedule_lock_status and notes also appear under the same keys on EMIResult, and
     * schedule_lock_status on EMIDetailsResult, so one customer's values can be read from either
     * reply.
     */
    @SerializedName("schedule_lock_status")
    private String schedule_lock_status;
    @SerializedName("notes")
    private String notes;

    @SerializedName("emi_amount")
    private String emi_amount;

    /**
     * The field is named data but its JSON key is device. Renaming the field is harmless while the
     * annotation keeps the key, but changing the annotation would stop devices from loading.
     */
    @SerializedName("device")
    private ArrayList<DeviceResult> data;



}
