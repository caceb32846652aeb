package com.dorlezo.keygen.Model;

/**
 * One slide of the dashboard's banner slider.
 */
public class SliderData {
    private final String imgUrl;

    public SliderData(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
