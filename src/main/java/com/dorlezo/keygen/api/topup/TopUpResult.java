/*
 * Gson model for one top-up transfer record: transaction number, sender, receiver, points and
 * date, all kept as the server's strings.
 */
package com.dorlezo.keygen.api.topup;

import com.google.gson.annotations.SerializedName;

public class TopUpResult {
    @SerializedName("transaction_number")
    private String transaction_number;
    @SerializedName("transfer_from")
    private String transfer_from;
    @SerializedName("transfer_to")
    private String transfer_to;
    @SerializedName("points")
    private String points;
    /**
     * The date stays unparsed text, so sorting or formatting it is left to the caller.
     */
    @SerializedName("date")
    private String date;

    public String getTransaction_number() {
        return transaction_number;
    }

    public String getTransfer_from() {
        return transfer_from;
    }

    public String getTransfer_to() {
        return transfer_to;
    }

    public String getPoints() {
        return points;
    }

    public String getDate() {
        return date;
    }
}
