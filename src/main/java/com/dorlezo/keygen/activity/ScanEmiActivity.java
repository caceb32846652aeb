/*
 * Runs a camera barcode scan through a DecoratedBarcodeView and hands the decoded text back to the
 * caller as the activity result.
 */
package com.dorlezo.keygen.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlezo.keygen.R;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Camera barcode scanner. The first code decoded is returned in the "IMEI" extra; back cancels.
 */
public class ScanEmiActivity extends AppCompatActivity {

    private DecoratedBarcodeView barcodeView;

    /** Receives what the camera decoded. */
    final BarcodeCallback callback = result -> {
        setResult(RESULT_OK, new Intent().putExtra("IMEI", result.getText()));
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_emi);
        getSupportActionBar().setTitle(getString(R.string.ScanIMEIBarcode));
        barcodeView = findViewById(R.id.SV);
        // decodeSingle delivers one result and then stops decoding, so the callback fires at most
        // once per screen.
        barcodeView.decodeSingle(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview follows the activity lifecycle. Resume here pairs with pause in
        // onPause, which releases the scanner whenever the screen leaves the foreground.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }
}
