/*
 * Validates an MPIN entered twice and sends it, with the stored account ID and auth token, to
 * setRetailerMpin. Once the server accepts it, the MPIN is stored locally under MPIN, where the
 * list, QR and lock screens read it for their requests. In the first-time flow, with no ChangeMpin
 * extra, it then opens MainActivity. In change mode it simply closes back to the caller.
 */
package com.dorlezo.keygen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.CommonPost;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.util.CommonUtil;
import com.dorlezo.keygen.util.SharedPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets the four-digit MPIN after sign-in, or changes it when started with ChangeMpin true.
 */
public class MpinSetActivity extends SubScreenActivity {

    private EditText Pin, ConfirmPass;
    private AppCompatButton Submit;
    private LinearLayout progressLayout;
    private TextView Message;
    /**
     * Defaults to false, which is the first-time flow that follows sign-in.
     */
    private boolean ChangeMpin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_mpin_set, R.string.SetMPIN);
        ChangeMpin = getIntent().getBooleanExtra("ChangeMpin", false);
        // The Up arrow appears only in change mode.
        getSupportActionBar().setDisplayHomeAsUpEnabled(ChangeMpin);

        Pin = findViewById(R.id.Pin);
        ConfirmPass = findViewById(R.id.ConfirmPass);
        Submit = findViewById(R.id.Submit);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);

        Submit.setOnClickListener(v -> {
            // Only the trimmed length is checked here.
            String mpin = Pin.getText().toString().trim();
            // Checks run in order: connectivity, the PIN length, the confirmation length, then a
            // match. For example, "1234" and "1243" pass both length checks and are rejected as a
            // mismatch.
            if (!CommonUtil.isOnline(MpinSetActivity.this)) {
                Toast.makeText(MpinSetActivity.this, getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
            } else if (mpin.length() != 4) {
                Toast.makeText(MpinSetActivity.this, getString(R.string.EnterMPIN), Toast.LENGTH_SHORT).show();
            } else if (ConfirmPass.getText().toString().trim().length() != 4) {
                Toast.makeText(MpinSetActivity.this, getString(R.string.ReEnterMPIN), Toast.LENGTH_SHORT).show();
            } else if (!mpin.equals(ConfirmPass.getText().toString().trim())) {
                Toast.makeText(MpinSetActivity.this, getString(R.string.MPINMismatch), Toast.LENGTH_SHORT).show();
            } else {
                setMpin(mpin);
            }
        });
    }

    private void setMpin(String mpin) {
        Message.setText(getString(R.string.PleaseWaitSettingPin));
        progressLayout.setVisibility(View.VISIBLE);
        String AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
        String AuthToken = SharedPrefs.getStringValue("AuthToken", getApplicationContext());
        RetrofitClient.getPostService().setRetailerMpin("", AccountID, AuthToken, mpin).enqueue(new Callback<CommonPost>() {
            @Override
            public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                progressLayout.setVisibility(View.GONE);
                CommonPost body = response.body();
                if (body == null || body.getResponse() == null) {
                    Toast.makeText(MpinSetActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                } else if (body.getResponse().equalsIgnoreCase("success")) {
                    // The MPIN is stored only after the server accepts it, so the local copy
                    // matches what was sent.
                    SharedPrefs.setStringValue("MPIN", mpin, getApplicationContext());
                    // The first-time flow goes on to the main screen, while in both flows finish
                    // removes this screen from the back stack.
                    if (!ChangeMpin) {
                        startActivity(new Intent(MpinSetActivity.this, MainActivity.class));
                    }
                    finish();
                } else {
                    // When the server rejects the MPIN, the fields keep their values so the user
                    // can try again.
                    Toast.makeText(MpinSetActivity.this, body.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CommonPost> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(MpinSetActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
            }
        });
    }
}
