package com.dorlezo.keygen.api;

import com.dorlezo.keygen.BuildConfig;

/**
 * PostService for the device-management part of the backend at BuildConfig.Base_URL_5, or at
 * keygen.base_url + "micromdm/" when that property is set.
 */
public class RetrofitClient5 {

    public static PostService getPostService() {
        String root = System.getProperty("keygen.base_url");
        return RetrofitClient.create(root == null ? BuildConfig.Base_URL_5 : root + "micromdm/");
    }
}
