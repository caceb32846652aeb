/*
 * Fetches the signed-in retailer's profile once, when the screen is created, and fills eight text
 * fields from the reply. A progress overlay covers the screen from the request until either
 * callback runs. The request carries the account ID, auth token and MPIN stored in SharedPrefs. A
 * reply counts only when its response equals "success" in any letter case and its data list has at
 * least one entry; anything else ends in a toast.
 */
package com.dorlezo.keygen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.api.profile.ProfilePost;
import com.dorlezo.keygen.api.profile.ProfileResult;
import com.dorlezo.keygen.util.CommonUtil;
import com.dorlezo.keygen.util.SharedPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in retailer's profile as the backend holds it.
 */
public class ProfileActivity extends SubScreenActivity {

    /**
     * Overlay shown while the request is in flight. Both callbacks hide it first, whatever the
     * outcome.
     */
    private LinearLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_profile, R.string.Profile);
        progressLayout = findViewById(R.id.progressLayout);
        ((TextView) findViewById(R.id.Message)).setText(getString(R.string.PleaseWaitLoadingRetailerProfile));
        progressLayout.setVisibility(View.VISIBLE);

        RetrofitClient.getPostService().getRetailerProfile("",
                SharedPrefs.getStringValue("AccountID", getApplicationContext()),
                SharedPrefs.getStringValue("AuthToken", getApplicationContext()),
                SharedPrefs.getStringValue("MPIN", getApplicationContext())).enqueue(new Callback<ProfilePost>() {
            @Override
            public void onResponse(Call<ProfilePost> call, Response<ProfilePost> response) {
                progressLayout.setVisibility(View.GONE);
                ProfilePost body = response.body();
                // Only the first entry of the data list is shown; any further entries are ignored.
                if (body != null && "success".equalsIgnoreCase(body.getResponse()) && body.getData() != null && body.getData().size() > 0) {
                    ProfileResult profile = body.getData().get(0);
                    show(R.id.profile_name, profile.getFullname());
                    show(R.id.profile_mobile, profile.getMobile());
                    show(R.id.profile_email, profile.getEmail());
                    show(R.id.profile_company, profile.getCompany_name());
                    show(R.id.profile_address, profile.getAddress());
                    show(R.id.profile_city, profile.getCity());
                    show(R.id.profile_state, profile.getState());
                    show(R.id.profile_distributor, profile.getDistributor_name());
                } else {
                    // Prefers the server's own message. It falls back to the local text when the
                    // body or its message is missing, for example on an HTTP error with no
                    // parsable body.
                    Toast.makeText(ProfileActivity.this, body != null && body.getMessage() != null ? body.getMessage()
                            : getString(R.string.RetailerProfileNotLoaded), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ProfilePost> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(ProfileActivity.this, getString(R.string.RetailerProfileNotLoaded), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Writes an empty string wherever CommonUtil.hasValue rejects the value, so a missing field
     * shows blank instead of the layout's text.
     */
    private void show(int id, String value) {
        ((TextView) findViewById(id)).setText(CommonUtil.hasValue(value) ? value : "");
    }
}
