/*
 * Drives the customer enrolment screens against the backend. It covers barcode scans that fill the
 * add-customer form, the EMI plan form with its validation order and resulting schedule, a drawn
 * signature, and the QR code shown for the customer's device. ZXing is used both ways: to make the
 * image a camera would see, and to read back the QR bitmap the activity shows. Permission prompts
 * and activity results are answered through Robolectric's shadows, and answer clears the
 * activity's pending-request flag so that a later request is still recorded.
 */
package com.dorlezo.keygen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dorlezo.keygen.AppTest;
import com.dorlezo.keygen.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class EnrolmentTest extends AppTest {

    /** What the camera would see and ZXing decode: a barcode image of the text. */
    private static Result decodeBarcodeOf(String text) throws Exception {
        // CODE_128 can hold the letters and dash of the serial number as well as the digit-only
        // IMEIs; 600 by 120 is the requested size.
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 600, 120);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            // Pixels are stored row by row, so (x, y) lands at y * width + x; with a 600-wide
            // matrix, (3, 2) is index 1203. Set modules become opaque black and the rest opaque
            // white.
            for (int x = 0; x < matrix.getWidth(); x++) pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
        }
        return decode(pixels, matrix.getWidth(), matrix.getHeight());
    }

    private static Result decode(int[] pixels, int width, int height) throws Exception {
        // HybridBinarizer turns the ARGB pixels back into black and white modules, and
        // MultiFormatReader tries each supported format. The same helper therefore reads both the
        // CODE_128 scans and the QR bitmap.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
    }

    /** The user grants or denies the requested permission and Android hands the answer back. */
    private static void answer(AddCustomerActivity add, String expected, boolean grant) throws Exception {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
        // Checking the first requested permission pins the order of the prompts: camera first,
        // then media images.
        assertEquals(expected, request.requestedPermissions[0]);
        // Granting on the application shadow before the callback lets the activity's own
        // permission check succeed when it reacts.
        if (grant) shadowOf(add.getApplication()).grantPermissions(expected);
        // Activity.requestPermissions ignores a new request while this flag is set, and calling
        // onRequestPermissionsResult directly does not clear it. Without this, the next request
        // would never be recorded.
        java.lang.reflect.Field pending = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
        pending.setAccessible(true);
        pending.setBoolean(add, false);
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED.
        add.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant ? 0 : -1});
    }

    @Test
    public void aScannedCodeLandsInTheAddCustomerForm() throws Exception {
        signIn();
        AddCustomerActivity add = start(AddCustomerActivity.class, new Intent(context, AddCustomerActivity.class).putExtra("app_type", "1"));
        // Each pair is a scan button and the field its result must fill; codes holds the text
        // scanned at the same index.
        int[][] scans = {{R.id.Scan, R.id.ScanIMEI1}, {R.id.Scan2, R.id.ScanIMEI2}, {R.id.Scan3, R.id.SerialNumber}};
        String[] codes = {"356789012345678", "356789012345679", "SN-ZX-42"};
        for (int i = 0; i < scans.length; i++) {
            add.findViewById(scans[i][0]).performClick();
            // Only the first scan meets the permission prompts; once they are granted, the later
            // scans start the scanner at once.
            if (i == 0) {
                Object asked = shadowOf(add).getLastRequestedPermission();
                answer(add, Manifest.permission.CAMERA, false);
                // Denying camera access yields the toast and no immediate second prompt, so the
                // user has to click again.
                assertSame(asked, shadowOf(add).getLastRequestedPermission()); // not asked again at once
                assertEquals(context.getString(R.string.StorageAndCameraPermissionRequired), ShadowToast.getTextOfLatestToast());
                add.findViewById(scans[i][0]).performClick();
                answer(add, Manifest.permission.CAMERA, true);
                // The media-images request follows only after camera access is granted.
                answer(add, Manifest.permission.READ_MEDIA_IMAGES, true);
            }
            Intent open = shadowOf(add).getNextStartedActivityForResult().intent;
            ScanEmiActivity scan = start(ScanEmiActivity.class, open);
            // The decoded Result goes through the scanner's callback as a live scan would, and the
            // activity is expected to finish at once with the text as its result.
            scan.callback.barcodeResult(new BarcodeResult(decodeBarcodeOf(codes[i]), null));
            assertTrue(scan.isFinishing());
            // Robolectric does not route results between activities, so the scanner's result code
            // and data are handed to AddCustomerActivity by hand.
            shadowOf(add).receiveResult(open, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
            assertEquals(codes[i], text(add, scans[i][1]));
        }
    }

    private void submitExpecting(Activity a, int message) {
        a.findViewById(R.id.Submit).performClick();
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewPlanIsValidatedThenShownInEmiDetails() {
        signIn();
        UpdateCustomerActivity form = start(UpdateCustomerActivity.class, new Intent(context, UpdateCustomerActivity.class)
                .putExtra("CustomerID", "1").putExtra("Flag", true).putExtra("app_type", "0"));
        Spinner financers = form.findViewById(R.id.spinnerFL);
        waitFor(() -> financers.getAdapter() != null);
        // The spinner holds three financers from the backend; the form is only filled in once they
        // have loaded.
        assertEquals(3, financers.getAdapter().getCount());
        submitExpecting(form, R.string.EnterProductPrice);
        ((EditText) form.findViewById(R.id.ProductPrice)).setText(".");
        submitExpecting(form, R.string.EnterProductPrice);
        ((EditText) form.findViewById(R.id.ProductPrice)).setText("20000");
        ((EditText) form.findViewById(R.id.DownPayment)).setText("25000");
        // A down payment of 25000 above a 20000 price is refused.
        submitExpecting(form, R.string.DownPaymentLessThanProductPrice);
        ((EditText) form.findViewById(R.id.DownPayment)).setText(".");
        submitExpecting(form, R.string.DownPaymentLessThanProductPrice);
        ((EditText) form.findViewById(R.id.DownPayment)).setText("5000");
        submitExpecting(form, R.string.EnterNumberOfEMI);
        ((EditText) form.findViewById(R.id.NoOfEmi)).setText("3");
        submitExpecting(form, R.string.EnterInterestRate);
        ((EditText) form.findViewById(R.id.InterestRate)).setText("10");
        // With every number filled in, the missing due date is the last check.
        submitExpecting(form, R.string.EMIDateCheck);
        form.findViewById(R.id.EMIDueDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 0 is January and the field shows 2027-01-10.
        picker.updateDate(2027, 0, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's click reach the date listener before the field
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2027-01-10", text(form, R.id.EMIDueDate));
        form.findViewById(R.id.Submit).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("Flag", false));

        EmiDetailsActivity emi = start(EmiDetailsActivity.class, new Intent(context, EmiDetailsActivity.class)
                .putExtra("CustomerID", "1").putExtra("status", "0").putExtra("app_type", "0"));
        // The expected figures agree with 10% flat interest on the 15000 balance (20000 - 5000):
        // 15000 + 1500 = 16500 in all, and 16500 / 3 = 5500 a month.
        waitFor(() -> text(emi, R.id.TotalEMI).equals("₹ 16500"));
        assertEquals("₹ 5500", text(emi, R.id.MonthlyEMIAmount));
        // Row 2 is the third instalment; counting monthly from 2027-01-10 gives 2027-03-10.
        assertEquals("2027-03-10", text(row(emi.findViewById(R.id.EMIRV), 2), R.id.emi_date));
    }

    @Test
    public void withoutFinancersThePlanCannotBeSent() {
        signIn();
        // Emptying the backend's financer list leaves the spinner with nothing to load, and the
        // form reports this with a toast.
        backend.financers.clear();
        UpdateCustomerActivity form = start(UpdateCustomerActivity.class, new Intent(context, UpdateCustomerActivity.class)
                .putExtra("CustomerID", "1"));
        waitForToast(context.getString(R.string.FinancerListNotFound));
        ((EditText) form.findViewById(R.id.ProductPrice)).setText("20000");
        // With a price entered, the next complaint is the missing financer, so the plan cannot be
        // sent without one.
        submitExpecting(form, R.string.EnterFinancer);
    }

    @Test
    public void aDrawnSignatureIsStoredForTheCustomer() {
        signIn();
        SignatureCustomerActivity sign = start(SignatureCustomerActivity.class, new Intent(context, SignatureCustomerActivity.class)
                .putExtra("CustomerID", "2").putExtra("SignatureFlag", 1).putExtra("product_price", "18000"));
        assertEquals("₹ 18000", text(sign, R.id.ProductPrice));
        // Saving before any stroke is refused with the SignHere toast.
        sign.findViewById(R.id.Save).performClick();
        assertEquals(context.getString(R.string.SignHere), ShadowToast.getTextOfLatestToast());

        android.view.View pad = sign.findViewById(R.id.SignatureLay);
        long now = SystemClock.uptimeMillis();
        // Down, move and up events with increasing times draw one stroke through (10,10), (60,40)
        // and (120,30) on the pad.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 120, 30, 0));
        sign.findViewById(R.id.Save).performClick();
        waitFor(sign::isFinishing);
        Backend.Customer c = backend.customer("2");
        // The stored file name carries the customer id, so customer 2 gets signature_2.png.
        assertEquals("signature_2.png", c.signature_pic);
        // 0x89 is the first byte of the PNG signature.
        assertEquals((byte) 0x89, c.signature[0]); // a PNG
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
    }

    @Test
    public void theQrCodeDecodesToTheBackendsPayload() throws Exception {
        signIn();
        GenerateCodeActivity qr = start(GenerateCodeActivity.class, new Intent(context, GenerateCodeActivity.class)
                .putExtra("CustomerID", "2").putExtra("IMEI", "35900000000201"));
        ImageView code = qr.findViewById(R.id.iv_QrCode);
        waitFor(() -> code.getDrawable() != null);
        // The progress dialog is a static field of the activity; it must be dismissed once the
        // code image is set.
        assertTrue(!GenerateCodeActivity.pDialog.isShowing());
        assertEquals("35900000000201", text(qr, R.id.tv_qrCode));
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The QR text is JSON carrying the customer id, the IMEI and the server address the app
        // was pointed at.
        JsonObject payload = new Gson().fromJson(decode(pixels, bitmap.getWidth(), bitmap.getHeight()).getText(), JsonObject.class);
        assertEquals("2", payload.get("customer_id").getAsString());
        assertEquals("35900000000201", payload.get("imei").getAsString());
        assertEquals(backend.root(), payload.get("server").getAsString());

        // Customer 99 is unknown to the backend, so the activity shows a toast instead of a code;
        // no IMEI extra is passed here.
        GenerateCodeActivity missing = start(GenerateCodeActivity.class, new Intent(context, GenerateCodeActivity.class).putExtra("CustomerID", "99"));
        waitForToast("Customer not found");
        assertNotNull(missing);
    }
}
