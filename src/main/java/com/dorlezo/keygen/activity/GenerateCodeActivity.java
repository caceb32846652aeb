/*
 * Asks getEnrollmentQRCode for the payload of the customer named in the CustomerID extra. It then
 * encodes the first returned payload as a 512 by 512 QR bitmap with ZXing. The IMEI extra is only
 * displayed. A non-cancellable progress dialog stays up from the request until either callback
 * dismisses it. Errors show the server's message when there is one, and a generic one otherwise.
 */
package com.dorlezo.keygen.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.api.qrcode.QRCodePost;
import com.dorlezo.keygen.util.SharedPrefs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The enrolment QR code of one customer, built from the payload the backend gives for it, with
 * the customer's IMEI under it.
 */
public class GenerateCodeActivity extends SubScreenActivity {

    /** Shared with CustomerAdapter, which shows its own progress in it. */
    public static ProgressDialog pDialog;
    /**
     * Set only from a usable reply, and stays empty when no code could be made.
     */
    private ImageView iv_QrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_generate_code, R.string.QRCode);

        iv_QrCode = findViewById(R.id.iv_QrCode);
        ((TextView) findViewById(R.id.tv_qrCode)).setText(getIntent().getStringExtra("IMEI"));

        // The static field is replaced on every onCreate, so it points at the dialog of the most
        // recently created screen. Because the dialog is not cancellable, the user has to wait for
        // a callback.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage(getString(R.string.GeneratingQRCode));
        pDialog.show();
        RetrofitClient.getPostService().getEnrollmentQRCode("",
                SharedPrefs.getStringValue("AccountID", getApplicationContext()),
                SharedPrefs.getStringValue("AuthToken", getApplicationContext()),
                SharedPrefs.getStringValue("MPIN", getApplicationContext()),
                getIntent().getStringExtra("CustomerID")).enqueue(new Callback<QRCodePost>() {
            @Override
            public void onResponse(Call<QRCodePost> call, Response<QRCodePost> response) {
                pDialog.dismiss();
                QRCodePost body = response.body();
                // Needs a body, a "success" reply and at least one data entry. Calling
                // equalsIgnoreCase on the literal means a null response simply fails the test.
                // Only the first entry's payload is used.
                if (body != null && "success".equalsIgnoreCase(body.getResponse()) && body.getData() != null && body.getData().size() > 0) {
                    try {
                        // A WriterException from ZXing while encoding shows the generic error and
                        // leaves the image empty.
                        iv_QrCode.setImageBitmap(qrCode(body.getData().get(0).getPayload()));
                    } catch (WriterException e) {
                        Toast.makeText(GenerateCodeActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Falls back to the generic text when the body or its message is null.
                    Toast.makeText(GenerateCodeActivity.this, body != null && body.getMessage() != null ? body.getMessage()
                            : getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<QRCodePost> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(GenerateCodeActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Turns the payload into an ARGB bitmap in which each set module of the BitMatrix becomes a
     * black pixel and the rest become white.
     */
    private static Bitmap qrCode(String payload) throws WriterException {
        // 512 by 512 is the requested size. The width and height are read back from the matrix
        // below rather than assumed.
        BitMatrix matrix = new QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, 512, 512);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Pixels are stored in row-major order, so (x, y) goes at y * width + x. For
                // example, with a width of 512, the point (3, 2) lands at index 1027.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
