/*
 * Collects a customer's name, mobile, email, two IMEI numbers and, for some product types, a
 * serial number, then posts them to the server as a new registration or as an update of an
 * existing customer. onCreate reads the intent to choose add or edit mode and the product type
 * held in app_type, fills the form in edit mode and wires the buttons. Each scan button sets
 * scanTarget and starts the permission chain in getPermission, whose grants return through
 * onRequestPermissionsResult until a scanner activity opens; onActivityResult then puts the
 * scanned text in the matching field. Submit checks the fields in order and passes them to
 * AddCustomer, which sends one Retrofit call and on success either opens UpdateCustomerActivity or
 * returns RESULT_OK to the caller.
 */
package com.dorlezo.keygen.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.api.customer.CustomerResult;
import com.dorlezo.keygen.api.registration.RegisterPost;
import com.dorlezo.keygen.util.CommonUtil;
import com.dorlezo.keygen.util.SharedPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCustomerActivity extends AppCompatActivity {

    private CommonUtil commonUtil;
    private TextInputEditText Fullname, Email, Mobile, ScanIMEI1, ScanIMEI2, SerialNumber;
    private AppCompatButton Submit, Scan, Scan2, Scan3;
    private LinearLayout progressLayout, SerialNumberLayout;
    private TextView Message;
    /**
     * Says which field the next scan fills: 1 for the first IMEI, 2 for the second, and any other
     * value (Scan3 sets 3) for the serial number. It is set before getPermission runs and read
     * when the chain reaches the scanner, so it keeps its value across the permission dialogs.
     */
    private int scanTarget = 0;
    private RadioGroup radioGroup;
    private RadioButton product1, product2;
    /**
     * Read from SharedPrefs just before each request in AddCustomer and sent with that request.
     */
    private String MPIN = "", AccountID = "", AuthToken = "";
    /**
     * True when the starting intent carries EDIT. It chooses the title, the prefilled form, how
     * app_type is found on submit, which server call is made and what happens on success.
     */
    private boolean EDIT = false;
    /**
     * Set only in edit mode, from the serializable CustomerDetails extra. Its id names the record
     * in the update call.
     */
    private CustomerResult customerDetails;
    private ActionBar actionBar;
    ScrollView GIf;

    /**
     * Request codes for the scanner activity. onActivityResult sends 10 to the first IMEI field,
     * 11 to the second and 30 to the serial number.
     */
    private static final int REQUEST_CODE_IMEI1 = 10;
    private static final int REQUEST_CODE_IMEI2 = 11;
    private static final int REQUEST_CODE_IMEI3 = 30;

    /**
     * Permission request codes. Each one is answered through onPermissionAnswer.
     */
    private final int PERMISSION_REQUEST_CAMERA = 101;
    private final int PERMISSION_REQUEST_WRITE_STORAGE = 102;
    private final int PERMISSION_REQUEST_READ_STORAGE = 103;
    private final int PERMISSION_REQUEST_MEDIA_FILE = 104;
    /**
     * Product type as a string: "0", "1" or "2". It stays "0" unless the app_type extra or, in
     * edit mode, the saved customer's type replaces it. Types "1" and "2" show the serial number
     * field and require it.
     */
    private String app_type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);

        commonUtil = new CommonUtil();
        commonUtil.FLAG_SECURE(getWindow());
        EDIT = getIntent().getBooleanExtra("EDIT", false);

        GIf = findViewById(R.id.gif);
        // This is read before the edit prefill, so in edit mode a usable saved type replaces
        // whatever the intent supplied.
        if (getIntent().hasExtra("app_type")) {
            app_type = getIntent().getStringExtra("app_type");
            Log.e("TAG", "onCreate: " + app_type);
        }

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (EDIT) {
            actionBar.setTitle(getString(R.string.edit_customer));
        } else {
            actionBar.setTitle(getString(R.string.add_customer));
        }
        Fullname = findViewById(R.id.Fullname);
        SerialNumber = findViewById(R.id.SerialNumber);
        Email = findViewById(R.id.Email);
        Mobile = findViewById(R.id.Mobile);
        SerialNumberLayout = findViewById(R.id.SerialNumberLayout);
        Scan3 = findViewById(R.id.Scan3);
        ScanIMEI1 = findViewById(R.id.ScanIMEI1);
        ScanIMEI2 = findViewById(R.id.ScanIMEI2);
        Scan = findViewById(R.id.Scan);
        Scan2 = findViewById(R.id.Scan2);
        radioGroup = findViewById(R.id.radioGroup);
        product1 = findViewById(R.id.product1);
        SerialNumberLayout = findViewById(R.id.SerialNumberLayout);
        product2 = findViewById(R.id.product2);

        Submit = findViewById(R.id.Submit);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);

        if (EDIT) {
            // Edit mode needs the CustomerDetails extra, because the getters below are called on
            // the object it holds.
            customerDetails = (CustomerResult) getIntent().getExtras().getSerializable("CustomerDetails");
            Fullname.setText(customerDetails.getFullname());
            Email.setText(customerDetails.getEmail());
            Mobile.setText(customerDetails.getMobile());
            ScanIMEI1.setText(customerDetails.getImei_slot());
            // The second IMEI, the serial number and the app type are copied only when they are
            // non-null, not the text "null" in any case, and not empty. A missing server value
            // therefore leaves the field blank instead of showing "null".
            if (customerDetails.getImei_slot2() != null) {
                if (!customerDetails.getImei_slot2().equalsIgnoreCase("null")) {
                    if (!customerDetails.getImei_slot2().isEmpty()) {
                        ScanIMEI2.setText(customerDetails.getImei_slot2());
                    }
                }
            }

            if (customerDetails.getSerial_number() != null) {
                if (!customerDetails.getSerial_number().equalsIgnoreCase("null")) {
                    if (!customerDetails.getSerial_number().isEmpty()) {
                        SerialNumber.setText(customerDetails.getSerial_number());
                    }
                }
            }

            if (customerDetails.getApp_type() != null) {
                if (!customerDetails.getApp_type().equalsIgnoreCase("null")) {
                    if (!customerDetails.getApp_type().isEmpty()) {
                        app_type = customerDetails.getApp_type();
                        Log.e("TAG 1", "onCreate: " + app_type);
                        // Type "2" hides the product choice and shows the serial field on the
                        // drawable background. Types "0" and "1" show the radio group with
                        // product1 or product2 checked, and the serial field appears only for
                        // product2. Any other value leaves the layout as it was inflated.
                        if (customerDetails.getApp_type().equals("2")) {
                            radioGroup.setVisibility(View.GONE);
                            SerialNumberLayout.setVisibility(View.VISIBLE);
                            GIf.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.addcustomer_bg));
                        } else if (customerDetails.getApp_type().equals("0")) {
                            radioGroup.setVisibility(View.VISIBLE);
                            SerialNumberLayout.setVisibility(View.GONE);
                            product1.setChecked(true);
                            GIf.setBackgroundColor(getColor(R.color.color));
                        } else if (customerDetails.getApp_type().equals("1")) {
                            radioGroup.setVisibility(View.VISIBLE);
                            SerialNumberLayout.setVisibility(View.VISIBLE);
                            product2.setChecked(true);
                            GIf.setBackgroundColor(getColor(R.color.color));
                        }
                    }
                }
            }
        } else {
            // In add mode the product comes from the intent, so the radio group is hidden and
            // app_type alone decides whether the serial field shows. For example "1" shows it,
            // while "0" or an unknown value hides it.
            radioGroup.setVisibility(View.GONE);
            if (app_type.equals("2")) {
                SerialNumberLayout.setVisibility(View.VISIBLE);
                GIf.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.addcustomer_bg));
            } else if (app_type.equals("1")) {
                SerialNumberLayout.setVisibility(View.VISIBLE);
                GIf.setBackgroundColor(getColor(R.color.color));
            } else {
                SerialNumberLayout.setVisibility(View.GONE);
                GIf.setBackgroundColor(getColor(R.color.color));
            }
        }

        // This only changes what is visible. The chosen product is read from the radio buttons at
        // submit time.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == product2.getId()) {
                SerialNumberLayout.setVisibility(View.VISIBLE);
            } else {
                SerialNumberLayout.setVisibility(View.GONE);
            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, each with one toast:
                // name, mobile present, mobile at least 10 characters after trimming, email
                // passing validateEmail, both IMEIs present, and the IMEIs different. For example
                // the mobile "98765" fails the length check.
                if (CommonUtil.isOnline(AddCustomerActivity.this)) {
                    // The name is not trimmed here, so only an empty field fails this check.
                    if (Fullname.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(AddCustomerActivity.this, getString(R.string.EnterFullName), Toast.LENGTH_SHORT).show();
                    } else if (Mobile.getText().toString().trim().equalsIgnoreCase("")) {
                        Submit.setEnabled(true);
                        Toast.makeText(AddCustomerActivity.this, getResources().getString(R.string.EnterMobileNumber), Toast.LENGTH_SHORT).show();
                    } else if (Mobile.getText().toString().trim().length() < 10) {
                        Submit.setEnabled(true);
                        Toast.makeText(AddCustomerActivity.this, getResources().getString(R.string.EnterCorrectMobileNumber), Toast.LENGTH_SHORT).show();
                    } else if (!commonUtil.validateEmail(Email.getText().toString().trim())) {
                        Submit.setEnabled(true);
                        Toast.makeText(AddCustomerActivity.this, getResources().getString(R.string.EnterValidEmailAddress), Toast.LENGTH_SHORT).show();
                    } else if (ScanIMEI1.getText().toString().trim().equalsIgnoreCase("")) {
                        Submit.setEnabled(true);
                        Toast.makeText(AddCustomerActivity.this, getResources().getString(R.string.ScanIMEINumberBarcode), Toast.LENGTH_SHORT).show();
                    } else if (ScanIMEI2.getText().toString().trim().equalsIgnoreCase("")) {
                        Submit.setEnabled(true);
                        Toast.makeText(AddCustomerActivity.this, getResources().getString(R.string.ScanIMEINumberBarcode), Toast.LENGTH_SHORT).show();
                    } else if (ScanIMEI2.getText().toString().trim().equals(ScanIMEI1.getText().toString().trim())) {
                        Submit.setEnabled(true);
                        Toast.makeText(AddCustomerActivity.this, getResources().getString(R.string.IMEINumberDifferent), Toast.LENGTH_SHORT).show();
                    } else {
                            // In edit mode app_type is worked out again from the form. A saved
                            // type "2" is kept, because the radio group is hidden for it;
                            // otherwise the checked radio button gives "1" or "0". If neither
                            // button is checked, the value set in onCreate stays.
                            if (EDIT) {
                                if ("2".equals(customerDetails.getApp_type())) {
                                    app_type = "2";
                                } else if (product2.isChecked()) {
                                    app_type = "1";
                                } else if (product1.isChecked()) {
                                    app_type = "0";
                                }
                            }
                        // Types "1" and "2" both need a serial number. Type "0" sends whatever the
                        // hidden field holds.
                        if (app_type.equals("2") && SerialNumber.getText().toString().trim().equalsIgnoreCase("")) {
                            Submit.setEnabled(true);
                            Toast.makeText(AddCustomerActivity.this, getResources().getString(R.string.EnterSerialNumber), Toast.LENGTH_SHORT).show();
                        } else if (app_type.equals("1") && SerialNumber.getText().toString().trim().equalsIgnoreCase("")) {
                            Submit.setEnabled(true);
                            Toast.makeText(AddCustomerActivity.this, getResources().getString(R.string.EnterSerialNumber), Toast.LENGTH_SHORT).show();
                        } else {
                            // The name and the serial number are passed untrimmed, while the other
                            // fields are trimmed.
                            AddCustomer(Fullname.getText().toString(),
                                    Mobile.getText().toString().trim(),
                                    Email.getText().toString().trim(),
                                    ScanIMEI1.getText().toString().trim(),
                                    ScanIMEI2.getText().toString().trim(),
                                    app_type, SerialNumber.getText().toString());
                        }
                    }
                } else {
                    Toast.makeText(AddCustomerActivity.this, getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
                }

            }
        });

        // Each scan button records its target before the permission chain starts, so the scanner
        // result can be sent to the right field.
        Scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanTarget = 1;
                getPermission();
            }
        });

        Scan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanTarget = 2;
                getPermission();
            }
        });

        Scan3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanTarget = 3;
                getPermission();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // For these two codes the permission set in commonUtil.CameraPermissions is checked again,
        // and the matching IMEI scanner opens directly.
        if (requestCode == REQUEST_CODE_IMEI1) {
            if (commonUtil.checkPermissionsGranted(commonUtil.CameraPermissions, this)) {
                loadScanIMEI1();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.StorageAndCameraPermissionRequired), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_IMEI2) {
            if (commonUtil.checkPermissionsGranted(commonUtil.CameraPermissions, this)) {
                loadScanIMEI2();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.StorageAndCameraPermissionRequired), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // All four permission codes share one handler, so the chain goes on at getPermission
            // whichever step was answered.
            onPermissionAnswer(grantResults);
        } else if (requestCode == PERMISSION_REQUEST_MEDIA_FILE) {
            onPermissionAnswer(grantResults);
        } else if (requestCode == PERMISSION_REQUEST_READ_STORAGE) {
            onPermissionAnswer(grantResults);
        } else if (requestCode == PERMISSION_REQUEST_WRITE_STORAGE) {
            onPermissionAnswer(grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }

    /**
     * Goes on down the permission chain once the permission asked for is granted. A denial ends
     * the chain with a toast, so the same permission is not asked for again at once.
     */
    private void onPermissionAnswer(int[] grantResults) {
        // An empty grantResults, which an interrupted request gives, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPermission();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.StorageAndCameraPermissionRequired), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for one missing permission at a time and returns. Each answer comes back through
     * onRequestPermissionsResult, which calls this method again when it is a grant. The order is
     * the camera first, then media images on API 33 and above, or read storage then write storage
     * below it. The scanner opens only once every permission in that chain is held.
     */
    private void getPermission() {
        // All four states are read first, but each API branch looks only at its own subset.
        int camPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int mediaPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
        int readPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePerm = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The checks compare against PERMISSION_DENIED, so any other state counts as held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (camPerm != PackageManager.PERMISSION_DENIED) {
                if (mediaPerm != PackageManager.PERMISSION_DENIED) {
                    // A scanTarget other than 1 or 2 opens the serial number scan.
                    if (scanTarget == 1) {
                        loadScanIMEI1();
                    } else if (scanTarget == 2) {
                        loadScanIMEI2();
                    } else {
                        loadScanIMEI3();
                    }
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PERMISSION_REQUEST_MEDIA_FILE);

                }
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);

            }
        } else {
            if (camPerm != PackageManager.PERMISSION_DENIED) {
                if (readPerm != PackageManager.PERMISSION_DENIED) {
                    if (writePerm != PackageManager.PERMISSION_DENIED) {
                        if (scanTarget == 1) {
                            loadScanIMEI1();
                        } else if (scanTarget == 2) {
                            loadScanIMEI2();
                        } else {
                            loadScanIMEI3();
                        }
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE_STORAGE);

                    }
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_READ_STORAGE);

                }
            } else {
                // This camera request uses the media-file code, not PERMISSION_REQUEST_CAMERA.
                // Both codes route back to getPermission, so the flow continues the same way.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_MEDIA_FILE);

            }
        }
    }

    /**
     * All three launch the same scanner activity. Only the request code differs, and
     * onActivityResult uses it to choose the field to fill.
     */
    private void loadScanIMEI1() {
        Intent ScanRegID = new Intent(this, ScanEmiActivity.class);
        startActivityForResult(ScanRegID, REQUEST_CODE_IMEI1);
    }

    private void loadScanIMEI2() {
        Intent ScanRegID = new Intent(this, ScanEmiActivity.class);
        startActivityForResult(ScanRegID, REQUEST_CODE_IMEI2);
    }

    private void loadScanIMEI3() {
        Intent ScanRegID = new Intent(this, ScanEmiActivity.class);
        startActivityForResult(ScanRegID, REQUEST_CODE_IMEI3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled scan or a null intent leaves the field unchanged. The scanner returns its
        // text in the IMEI extra for all three codes, the serial number included.
        if (requestCode == REQUEST_CODE_IMEI1 && resultCode == RESULT_OK && intent != null) {
            String IMEI = intent.getStringExtra("IMEI");
            ScanIMEI1.setText(IMEI);
        }
        if (requestCode == REQUEST_CODE_IMEI2 && resultCode == RESULT_OK && intent != null) {
            String IMEI2 = intent.getStringExtra("IMEI");
            ScanIMEI2.setText(IMEI2);
        }
        if (requestCode == REQUEST_CODE_IMEI3 && resultCode == RESULT_OK && intent != null) {
            String IMEI3 = intent.getStringExtra("IMEI");
            SerialNumber.setText(IMEI3);
        }
    }

    /**
     * Shows the progress layout and hides Submit, so a second request cannot start while one is
     * pending. Every exit, through either callback or the catch below, brings the form back.
     */
    private void AddCustomer(String Fullname, String Mobile, String Email, String IMEI1, String IMEI2, String app_type, String serial_number) {
        try {
            if (EDIT) {
                Message.setText(getString(R.string.PleaseWaitUpdatingimeinumber));
            } else {
                Message.setText(getString(R.string.PleaseWaitLoggingCreatingCustomer));
            }
            progressLayout.setVisibility(View.VISIBLE);
            Submit.setVisibility(View.GONE);
            // The credentials are read again from SharedPrefs on each submit.
            MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
            AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
            AuthToken = SharedPrefs.getStringValue("AuthToken", getApplicationContext());
            Call<RegisterPost> registerCall;

            // The update call adds customerDetails.getId() after the credentials. Otherwise both
            // calls take the same arguments in the same order.
            if (EDIT) {
                Log.e("RESPONSE", "customerRegistrationByKegenUpdateV1");
                registerCall = RetrofitClient.getPostService().customerRegistrationByKegenUpdate("",
                        AccountID, AuthToken, MPIN,
                        customerDetails.getId(),
                        Fullname, Email, Mobile,
                        IMEI1, IMEI2, app_type, serial_number, "YOUR_APP_ID");
            } else {
                Log.e("RESPONSE", "customerRegistrationByKeygenV4");
                registerCall = RetrofitClient.getPostService().customerRegistrationByKegen("",
                        AccountID, AuthToken, MPIN,
                        Fullname, Email, Mobile,
                        IMEI1, IMEI2, app_type, serial_number, "YOUR_APP_ID");
            }

            // On Android, Retrofit runs enqueue callbacks on the main thread, which lets the
            // callbacks below change views directly.
            registerCall.enqueue(new Callback<RegisterPost>() {
                @Override
                public void onResponse(Call<RegisterPost> call, Response<RegisterPost> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        Submit.setVisibility(View.VISIBLE);
                        Log.e("RESPONSE", String.valueOf(response.isSuccessful()));
                        Log.e("RESPONSE", response.message());
                        // Success needs an HTTP success, a non-null response field and the word
                        // "success" in any case. Any other outcome shows a toast and leaves the
                        // form open for another try.
                        if (response.isSuccessful()) {
                            // If a successful response has no body, the next line throws, and the
                            // catch below shows the exception message.
                            RegisterPost BODY = response.body();
                            if (BODY.getResponse() != null) {
                                Log.e("RESPONSE", BODY.getResponse());
                                Log.e("RESPONSE", BODY.getMessage());
                                if (BODY.getResponse().equalsIgnoreCase("success")) {

                                    Toast.makeText(AddCustomerActivity.this, BODY.getMessage(), Toast.LENGTH_LONG).show();


                                    // A new customer whose id comes back goes on to
                                    // UpdateCustomerActivity with the id, both IMEIs, Flag and
                                    // app_type, and this screen closes. An edit, or a success with
                                    // no data, returns RESULT_OK with Flag true to the caller
                                    // instead.
                                    if (BODY.getData() != null && BODY.getData().size() > 0) {
                                        Log.e("RESPONSE", BODY.getData().get(0).getCustomer_id());
                                        if (!EDIT) {
                                            Intent intent = new Intent(AddCustomerActivity.this, UpdateCustomerActivity.class);
                                            intent.putExtra("CustomerID", BODY.getData().get(0).getCustomer_id());
                                            intent.putExtra("IMEI", IMEI1);
                                            intent.putExtra("IMEI2", IMEI2);
                                            intent.putExtra("Flag", true);
                                            intent.putExtra("app_type", app_type);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Intent intent = new Intent();
                                            intent.putExtra("Flag", true);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("Flag", true);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }

                                } else {
                                    Toast.makeText(AddCustomerActivity.this, BODY.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(AddCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(AddCustomerActivity.this, response.message(), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        // Any exception while the response is being handled, such as a missing
                        // body, ends here with a toast.
                        Toast.makeText(AddCustomerActivity.this, "Exception - " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<RegisterPost> call, Throwable t) {
                    // A network or conversion failure brings the form back with a generic toast,
                    // and the entered values stay for a retry.
                    progressLayout.setVisibility(View.GONE);
                    Submit.setVisibility(View.VISIBLE);
                    Toast.makeText(AddCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Catches errors thrown while the call is built or enqueued. No request is pending
            // then, so the form is brought back at once.
            progressLayout.setVisibility(View.GONE);
            Submit.setVisibility(View.VISIBLE);
            Toast.makeText(AddCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }


}
