/*
 * Gson model for one balance item, with each field filled from the JSON key named in its
 * @SerializedName and all values but latestVersion held as text.
 */
package com.dorlezo.keygen.api.balance;

import com.google.gson.annotations.SerializedName;

public class BalanceResult {
    @SerializedName("url")
    private String url;
    /**
     * Held as an int, so a missing latestVersion key leaves 0 rather than null, and a value Gson
     * cannot read as a number makes the whole reply fail to parse.
     */
    @SerializedName("latestVersion")
    private int latestVersion;
    /**
     * Point amounts stay as strings, so any arithmetic needs a parse first, and a missing key
     * leaves null.
     */
    @SerializedName("wallet_point")
    private String wallet_point;
    @SerializedName("product1_point")
    private String product1_point;
    @SerializedName("product2_point")
    private String product2_point;
    @SerializedName("product1")
    private String product1;
    @SerializedName("product2")
    private String product2;
    @SerializedName("product3")
    private String product3;
    @SerializedName("inactive")
    private String inactive;
    @SerializedName("install")
    private String install;
    @SerializedName("punonlock")
    private String punonlock;
    @SerializedName("punonregister")
    private String punonregister;
    @SerializedName("deactive")
    private String deactive;
    @SerializedName("uninstall")
    private String uninstall;

    /**
     * Returned as received, with no check that it parses as a Uri.
     */
    public String getUrl() {
        return url;
    }

    public int getLatestVersion() {
        return latestVersion;
    }

    public String getWallet_point() {
        return wallet_point;
    }

    public String getProduct1_point() {
        return product1_point;
    }

    public String getProduct2_point() {
        return product2_point;
    }

    public String getProduct1() {
        return product1;
    }

    public String getProduct2() {
        return product2;
    }

    public String getProduct3() {
        return product3;
    }

    public String getInactive() {
        return inactive;
    }

    public String getInstall() {
        return install;
    }

    public String getPunonlock() {
        return punonlock;
    }

    public String getPunonregister() {
        return punonregister;
    }

    public String getDeactive() {
        return deactive;
    }

    public String getUninstall() {
        return uninstall;
    }
}
