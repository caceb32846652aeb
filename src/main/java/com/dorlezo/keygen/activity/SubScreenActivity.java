package com.dorlezo.keygen.activity;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlezo.keygen.util.CommonUtil;

/**
 * A screen opened from another: a secure window, its title in the action bar, and the up arrow
 * closing it.
 */
abstract class SubScreenActivity extends AppCompatActivity {

    protected void setUpScreen(int layout, int title) {
        setContentView(layout);
        new CommonUtil().FLAG_SECURE(getWindow());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(title));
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
