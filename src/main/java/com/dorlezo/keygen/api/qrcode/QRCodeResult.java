/*
 * Gson model holding the single payload string of a QR code reply.
 */
package com.dorlezo.keygen.api.qrcode;

import com.google.gson.annotations.SerializedName;

public class QRCodeResult {
    @SerializedName("payload")
    private String payload;

    public String getPayload() {
        return payload;
    }
}
