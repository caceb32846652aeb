package com.dorlezo.keygen.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlezo.keygen.BuildConfig;
import com.dorlezo.keygen.R;

/**
 * The support web page, titled Help ("index" 1) or Support guidelines ("index" 2).
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(getIntent().getIntExtra("index", 1) == 2 ? R.string.SupportGuidelines : R.string.help));
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(BuildConfig.WEB_SUPPORT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
