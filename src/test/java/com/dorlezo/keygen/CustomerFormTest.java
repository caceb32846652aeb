/*
 * Drives the add-customer form and checks both what it refuses and what reaches the backend. Each
 * test signs in and opens the form, either from a dashboard product tile or from an edit intent.
 * It fills fields with type and submits. Refusals are read from the latest toast, and success is
 * awaited as the activity finishing. The tile chosen fixes the app_type the form sends, and the
 * saved customer is read as the last entry of backend.customers.
 */
package com.dorlezo.keygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorlezo.keygen.activity.AddCustomerActivity;
import com.dorlezo.keygen.activity.MainActivity;
import com.dorlezo.keygen.activity.UpdateCustomerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class CustomerFormTest extends AppTest {

    /**
     * Clicks submit and asserts that the newest toast holds the given string resource, so each
     * call pins one validation rule; it is used only where the form should refuse.
     */
    private void submitExpecting(Activity a, int message) {
        a.findViewById(R.id.Submit).performClick();
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Signs in, opens the dashboard, taps one product tile and returns the add-customer screen
     * which that tap started.
     */
    private AddCustomerActivity fromTile(int tile) {
        signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(tile).performClick();
        return next(main, AddCustomerActivity.class);
    }

    @Test
    public void linkCustomerIsValidatedThenStoredAndGoesToTheEmiForm() {
        AddCustomerActivity add = fromTile(R.id.Product_LinkFl);
        // Fields are filled one at a time so that each submit trips the next rule in order: name,
        // mobile (five digits fail, ten pass), email (an address ending at @ fails), IMEI scan,
        // equal IMEIs, then serial number.
        submitExpecting(add, R.string.EnterFullName);
        type(add, R.id.Fullname, "Rohit Das");
        type(add, R.id.Mobile, "98765");
        submitExpecting(add, R.string.EnterCorrectMobileNumber);
        type(add, R.id.Mobile, "9811122233");
        type(add, R.id.Email, "rohit.das@");
        submitExpecting(add, R.string.EnterValidEmailAddress);
        type(add, R.id.Email, "rohit.das@example.com");
        submitExpecting(add, R.string.ScanIMEINumberBarcode);
        type(add, R.id.ScanIMEI1, "356789012345678");
        type(add, R.id.ScanIMEI2, "356789012345678");
        // Two identical IMEIs are refused; the second one then changes only its last digit.
        submitExpecting(add, R.string.IMEINumberDifferent);
        type(add, R.id.ScanIMEI2, "356789012345679");
        submitExpecting(add, R.string.EnterSerialNumber);
        type(add, R.id.SerialNumber, "SN-ROHIT-1");
        add.findViewById(R.id.Submit).performClick();
        waitFor(add::isFinishing);

        // The link tile saves the customer as app_type "1" with status "0".
        Backend.Customer stored = backend.customers.get(backend.customers.size() - 1);
        assertEquals("Rohit Das", stored.fullname);
        assertEquals("1", stored.app_type);
        assertEquals("0", stored.status);
        // Saving hands on to the EMI form, with the id the backend assigned, both IMEIs and
        // app_type "1" as extras.
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(UpdateCustomerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(stored.id, next.getStringExtra("CustomerID"));
        assertEquals("356789012345678", next.getStringExtra("IMEI"));
        assertEquals("356789012345679", next.getStringExtra("IMEI2"));
        assertEquals("1", next.getStringExtra("app_type"));
    }

    @Test
    public void dpcCustomerNeedsNoSerialNumberAndTheAppleTileAddsAnAppleCustomer() {
        AddCustomerActivity add = fromTile(R.id.Product_DPC);
        // The DPC tile hides the serial-number field, and the form saves without one as app_type
        // "0".
        assertEquals(android.view.View.GONE, add.findViewById(R.id.SerialNumberLayout).getVisibility());
        type(add, R.id.Fullname, "Leela Nair");
        type(add, R.id.Mobile, "9811122244");
        type(add, R.id.Email, "leela@example.com");
        type(add, R.id.ScanIMEI1, "351111111111111");
        type(add, R.id.ScanIMEI2, "351111111111112");
        add.findViewById(R.id.Submit).performClick();
        waitFor(add::isFinishing);
        assertEquals("0", backend.customers.get(backend.customers.size() - 1).app_type);

        AddCustomerActivity apple = fromTile(R.id.Product_Premium);
        // The third tile passes app_type "2" and, unlike DPC, refuses to save until a serial
        // number is given.
        assertEquals("2", apple.getIntent().getStringExtra("app_type"));
        type(apple, R.id.Fullname, "Tara Joseph");
        type(apple, R.id.Mobile, "9811122255");
        type(apple, R.id.Email, "tara@example.com");
        type(apple, R.id.ScanIMEI1, "352222222222221");
        type(apple, R.id.ScanIMEI2, "352222222222222");
        submitExpecting(apple, R.string.EnterSerialNumber);
        type(apple, R.id.SerialNumber, "F2LXK0TARA01");
        apple.findViewById(R.id.Submit).performClick();
        waitFor(apple::isFinishing);
        Backend.Customer stored = backend.customers.get(backend.customers.size() - 1);
        assertEquals("2", stored.app_type);
        assertEquals("F2LXK0TARA01", stored.serial_number);
    }

    @Test
    public void editCustomerUpdatesTheBackendAndReturnsOk() {
        signIn();
        // In edit mode the form pre-fills from the CustomerDetails extra, including the second
        // product radio button for customer 3.
        Intent intent = new Intent(context, AddCustomerActivity.class).putExtra("EDIT", true)
                .putExtra("CustomerDetails", customerResult("3"));
        AddCustomerActivity edit = start(AddCustomerActivity.class, intent);
        assertEquals("Amit Verma", text(edit, R.id.Fullname));
        assertEquals("SN-AMIT-0003", text(edit, R.id.SerialNumber));
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.product2)).isChecked());
        type(edit, R.id.Fullname, "Amit K Verma");
        edit.findViewById(R.id.Submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Amit K Verma", backend.customer("3").fullname);
        // A successful edit ends with RESULT_OK and Flag set to true in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("Flag", false));
    }
}
