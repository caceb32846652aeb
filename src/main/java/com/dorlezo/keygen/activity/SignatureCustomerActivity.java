/*
 * Lets a customer draw a signature on a SignaturePad and uploads it as a multipart PNG for the
 * CustomerID passed in the intent. The intent also carries the product price shown on screen. When
 * SignatureFlag is 2, it also carries the path of an earlier signature, which Glide loads from
 * BuildConfig.SIGNATURE joined with that path. Save checks the pad, then connectivity, and then
 * compresses and posts the bitmap. A "success" reply sets RESULT_OK and closes the screen; any
 * other reply leaves the screen open for another try.
 */
package com.dorlezo.keygen.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.bumptech.glide.Glide;
import com.dorlezo.keygen.BuildConfig;
import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.CommonPost;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.util.CommonUtil;
import com.dorlezo.keygen.util.SharedPrefs;
import com.dorlezo.keygen.util.SignaturePad;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The customer signs for the product price; Save uploads the signature as a PNG. A signature
 * already on file (SignatureFlag 2) is shown above the pad.
 */
public class SignatureCustomerActivity extends SubScreenActivity {

    /**
     * Drawing surface. Its bitmap is read only after Save passes the empty check.
     */
    private SignaturePad SignatureLay;
    private LinearLayout progressLayout;
    private TextView Message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_signature_customer, R.string.CustomerSignature);

        SignatureLay = findViewById(R.id.SignatureLay);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);
        ((TextView) findViewById(R.id.ProductPrice)).setText(getString(R.string.Rupees) + getIntent().getStringExtra("product_price"));
        ImageView Signature = findViewById(R.id.Signature);
        // A missing SignatureFlag defaults to 1, which hides the image, so only an explicit 2
        // shows a stored signature.
        if (getIntent().getIntExtra("SignatureFlag", 1) == 2) {
            Signature.setVisibility(View.VISIBLE);
            Glide.with(this).load(BuildConfig.SIGNATURE + getIntent().getStringExtra("SignaturePath")).into(Signature);
        } else {
            Signature.setVisibility(View.GONE);
        }
        findViewById(R.id.Save).setOnClickListener(v -> {
            // An empty pad is rejected before connectivity is checked, so an offline user with no
            // signature sees the sign prompt first.
            if (SignatureLay.isEmpty()) {
                Toast.makeText(this, getString(R.string.SignHere), Toast.LENGTH_SHORT).show();
            } else if (!CommonUtil.isOnline(this)) {
                Toast.makeText(this, getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
            } else {
                upload(SignatureLay.getBitmap());
            }
        });
    }

    private void upload(Bitmap signature) {
        Message.setText(getString(R.string.PleaseWaitUpdatingCustomerSignature));
        progressLayout.setVisibility(View.VISIBLE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect. The whole encoded image is held in
        // memory before sending.
        signature.compress(Bitmap.CompressFormat.PNG, 100, png);
        MediaType text = MediaType.parse("text/plain");
        // Three plain-text parts carry the account ID, token and customer ID. The file part is
        // named signature, with the file name signature.png.
        RetrofitClient.getPostService().uploadCustomerSignature(
                RequestBody.create(text, SharedPrefs.getStringValue("AccountID", getApplicationContext())),
                RequestBody.create(text, SharedPrefs.getStringValue("AuthToken", getApplicationContext())),
                RequestBody.create(text, getIntent().getStringExtra("CustomerID")),
                MultipartBody.Part.createFormData("signature", "signature.png",
                        RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))).enqueue(new Callback<CommonPost>() {
            @Override
            public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                progressLayout.setVisibility(View.GONE);
                CommonPost body = response.body();
                if (body == null || body.getResponse() == null) {
                    Toast.makeText(SignatureCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    return;
                }
                // The server's message is shown for every parsed reply, whether it succeeded or
                // not.
                Toast.makeText(SignatureCustomerActivity.this, body.getMessage(), Toast.LENGTH_LONG).show();
                // Only "success", in any letter case, closes the screen with RESULT_OK. On any
                // other response the screen stays open with the pad as it was.
                if (body.getResponse().equalsIgnoreCase("success")) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CommonPost> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(SignatureCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
            }
        });
    }
}
