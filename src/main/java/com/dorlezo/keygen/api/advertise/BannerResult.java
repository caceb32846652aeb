/*
 * Gson model for one item of the banner reply's data list; each field takes the JSON key named in
 * its @SerializedName and stays null when that key is absent.
 */
package com.dorlezo.keygen.api.advertise;

import com.google.gson.annotations.SerializedName;

public class BannerResult {
    @SerializedName("banner_image")
    private String banner_image;
    @SerializedName("card_image_0")
    private String card_image_0;
    @SerializedName("card_image_1")
    private String card_image_1;
    @SerializedName("card_image_2")
    private String card_image_2;
    @SerializedName("card_image_3")
    private String card_image_3;

    /**
     * AdvertiseDialog appends this value to BuildConfig.BANNER to build the image address it
     * loads.
     */
    public String getBanner_image() {
        return banner_image;
    }

    public String getCard_image_0() {
        return card_image_0;
    }

    public String getCard_image_1() {
        return card_image_1;
    }

    public String getCard_image_2() {
        return card_image_2;
    }

    public String getCard_image_3() {
        return card_image_3;
    }
}
