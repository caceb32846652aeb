/*
 * Shows the privacy policy by pointing a WebView at a page bundled in the app's assets.
 */
package com.dorlezo.keygen.activity;

import android.os.Bundle;
import android.webkit.WebView;


import com.dorlezo.keygen.R;

/**
 * The app's privacy policy, shipped as an HTML asset.
 */
public class PrivacyPolicyActivity extends SubScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_privacy_policy, R.string.PrivacyPolicy);
        WebView webView = findViewById(R.id.webView);
        // The android_asset path reads from the APK's assets folder, so no network is needed.
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
