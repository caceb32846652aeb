/*
 * Loads the BuildConfig.WEB_SUPPORT page in a WebView. Only the screen title depends on the index
 * extra.
 */
package com.dorlezo.keygen.activity;

import android.os.Bundle;
import android.webkit.WebView;


import com.dorlezo.keygen.BuildConfig;
import com.dorlezo.keygen.R;

/**
 * The support web page, titled Help ("index" 1) or Support guidelines ("index" 2).
 */
public class HelpActivity extends SubScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An index of 2 gives the Support guidelines title. Any other value, including a missing
        // extra (which defaults to 1), gives Help.
        setUpScreen(R.layout.activity_help, getIntent().getIntExtra("index", 1) == 2 ? R.string.SupportGuidelines : R.string.help);
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(BuildConfig.WEB_SUPPORT);
    }
}
