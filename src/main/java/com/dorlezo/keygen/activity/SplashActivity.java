package com.dorlezo.keygen.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlezo.keygen.R;
import com.dorlezo.keygen.util.SharedPrefs;

/**
 * First screen. Routes at once: no stored account to sign-in, no MPIN yet to MPIN setup,
 * otherwise to the dashboard.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Intent intent;
        if (SharedPrefs.getStringValue("AccountID", getApplicationContext()).isEmpty()) {
            intent = new Intent(SplashActivity.this, LoginActivity.class);
        } else if (SharedPrefs.getStringValue("MPIN", getApplicationContext()).isEmpty()) {
            intent = new Intent(SplashActivity.this, MpinSetActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
