/*
 * Shows one customer's fields, passed as a Serializable CustomerResult under the CustomerDetails
 * extra, and the details of the first device when the customer has any. The ViewEMIDetails button
 * passes the customer's ID, status and app type on to EmiDetailsActivity.
 */
package com.dorlezo.keygen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;


import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.customer.CustomerResult;
import com.dorlezo.keygen.api.customer.DeviceResult;
import com.dorlezo.keygen.util.CommonUtil;

/**
 * One customer and the first device's details, from the CustomerDetails extra. ViewEMIDetails
 * opens the customer's EMI plan.
 */
public class CustomerDetailsActivity extends SubScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_customer_details, R.string.customer_details);

        // The starting intent must carry extras. getExtras returns null when there are none, and
        // onCreate would then fail here.
        CustomerResult customer = (CustomerResult) getIntent().getExtras().getSerializable("CustomerDetails");
        show(R.id.FullName, customer.getFullname());
        show(R.id.Mobile, customer.getMobile());
        show(R.id.Email, customer.getEmail());
        show(R.id.IMEI, customer.getImei_slot());
        show(R.id.Code, customer.getRegistration_no());
        // Maps the status code to a label: "0" gives Inactive, "1" or "2" gives Install, and "3"
        // gives Unclaimed. Any other value, null included, leaves the label blank, because the
        // literals are compared against the status.
        String status = customer.getStatus();
        ((TextView) findViewById(R.id.DeviceStatus)).setText("0".equals(status) ? getString(R.string.Inactive)
                : "1".equals(status) || "2".equals(status) ? getString(R.string.Install)
                : "3".equals(status) ? getString(R.string.Unclaimed) : "");
        // Only the first device in the list is shown, and a null or empty list leaves the device
        // fields as the layout has them.
        if (customer.getData() != null && customer.getData().size() > 0) {
            DeviceResult device = customer.getData().get(0);
            show(R.id.Brand, device.getBrand());
            show(R.id.Model, device.getModel());
            show(R.id.ImeiSlot1, device.getImei_slot1());
            show(R.id.ImeiSlot2, device.getImei_slot2());
            // A lock status of "0" shows Unlocked and any other value shows Locked. When hasValue
            // rejects the value, the label is left untouched.
            if (CommonUtil.hasValue(device.getLock_status())) {
                ((TextView) findViewById(R.id.LockStatusTV)).setText(getString(
                        device.getLock_status().equals("0") ? R.string.Unlocked : R.string.Locked));
            }
        }

        findViewById(R.id.ViewEMIDetails).setOnClickListener(v -> {
            Intent intent = new Intent(CustomerDetailsActivity.this, EmiDetailsActivity.class);
            // The status and app type are passed on as the raw strings from the customer record.
            intent.putExtra("CustomerID", customer.getId());
            intent.putExtra("status", customer.getStatus());
            intent.putExtra("app_type", customer.getApp_type());
            startActivity(intent);
        });
    }

    /**
     * Writes the value, or empty text when CommonUtil.hasValue rejects it, so placeholder text
     * from the layout never stays on screen.
     */
    private void show(int id, String value) {
        ((TextView) findViewById(id)).setText(CommonUtil.hasValue(value) ? value : "");
    }
}
