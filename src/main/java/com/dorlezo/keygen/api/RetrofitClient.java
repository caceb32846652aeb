package com.dorlezo.keygen.api;

import android.os.Handler;
import android.os.Looper;

import com.dorlezo.keygen.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the PostService for the retailer backend at BuildConfig.Base_URL. The system property
 * keygen.base_url names another server root, which points runs and tests at a server on this
 * machine. Callbacks are delivered on the main thread, as on Android.
 */
public class RetrofitClient {

    public static PostService getPostService() {
        return create(System.getProperty("keygen.base_url", BuildConfig.Base_URL));
    }

    static PostService create(String baseUrl) {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PostService.class);
    }
}
