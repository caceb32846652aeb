/*
 * Checks the customer list and the EMI due list against the backend. It covers the row count for
 * each filter, the empty state, what a row tap or a row button opens, and the reload after a
 * change. positionOf finds rows by the name they display, so the checks hold whatever order the
 * adapter uses. A reload is detected by the RecyclerView receiving a new adapter instance.
 */
package com.dorlezo.keygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.Adapter.EmiDueListAdapter;
import com.dorlezo.keygen.activity.AddCustomerActivity;
import com.dorlezo.keygen.activity.CustomerDetailsActivity;
import com.dorlezo.keygen.activity.CustomerListActivity;
import com.dorlezo.keygen.activity.EmiDetailsActivity;
import com.dorlezo.keygen.activity.EmiDueListActivity;
import com.dorlezo.keygen.activity.GenerateCodeActivity;
import com.dorlezo.keygen.activity.MainActivity;
import com.dorlezo.keygen.activity.SignatureCustomerActivity;
import com.dorlezo.keygen.activity.UpdateCustomerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerListTest extends AppTest {

    /**
     * Signs in and starts the list with the given intent, whose extras choose the filter.
     */
    private CustomerListActivity list(Intent intent) {
        signIn();
        return start(CustomerListActivity.class, intent);
    }

    /**
     * Walks the bound rows and returns the first one whose full-name text matches; if none
     * matches, the test fails with an AssertionError rather than getting -1.
     */
    private static int positionOf(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (text(row(rows, i), R.id.FullName).equals(name)) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void fullAndFilteredListsMatchTheBackend() {
        signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.customer_list).performClick();
        // With no extra, the list holds every backend customer.
        assertEquals(backend.customers.size(), loaded(next(main, CustomerListActivity.class)).getAdapter().getItemCount());

        // "index" 1 keeps the installed customers (four here), and "lockindex" 1 keeps the locked
        // ones (two), whose rows show the Locked label.
        RecyclerView installed = loaded(start(CustomerListActivity.class, new Intent(context, CustomerListActivity.class).putExtra("index", 1)));
        assertEquals(4, installed.getAdapter().getItemCount());
        RecyclerView locked = loaded(start(CustomerListActivity.class, new Intent(context, CustomerListActivity.class).putExtra("lockindex", 1)));
        assertEquals(2, locked.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.Locked), text(row(locked, 0), R.id.LockStatusTV));
    }

    @Test
    public void emptyListShowsItsText() {
        // With the backend emptied, the list must reveal its NoCustomerList text.
        backend.customers.clear();
        CustomerListActivity list = list(new Intent(context, CustomerListActivity.class));
        loaded(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.NoCustomerList).getVisibility());
    }

    @Test
    public void aRowOpensDetailsAndThenTheEmiPlan() {
        CustomerListActivity list = list(new Intent(context, CustomerListActivity.class));
        RecyclerView rows = loaded(list);
        row(rows, positionOf(rows, "Priya Sharma")).findViewById(R.id.item).performClick();
        CustomerDetailsActivity details = next(list, CustomerDetailsActivity.class);
        assertEquals("Priya Sharma", text(details, R.id.FullName));
        assertEquals("Samsung", text(details, R.id.Brand));
        assertEquals(context.getString(R.string.Locked), text(details, R.id.LockStatusTV));
        details.findViewById(R.id.ViewEMIDetails).performClick();
        EmiDetailsActivity emi = next(details, EmiDetailsActivity.class);
        // The plan loads after the screen opens, so the test polls for the price before counting
        // six instalment rows.
        waitFor(() -> text(emi, R.id.ProductPrice).equals("₹ 18000"));
        assertEquals(6, ((RecyclerView) emi.findViewById(R.id.EMIRV)).getAdapter().getItemCount());

        row(rows, positionOf(rows, "Ravi Kumar")).findViewById(R.id.item).performClick();
        // The second customer's row queues no activity; the tap is answered by a dialog instead.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the enrol dialog for an inactive customer
    }

    @Test
    public void rowActionsOpenTheirScreensAndAnEditReloads() {
        CustomerListActivity list = list(new Intent(context, CustomerListActivity.class));
        RecyclerView rows = loaded(list);
        View ravi = row(rows, positionOf(rows, "Ravi Kumar"));
        // Each pair links a row button to the screen it must start; getNextStartedActivity takes
        // one queued intent per click, so the clicks are checked one at a time.
        Object[][] actions = {{R.id.IMEIEdit, AddCustomerActivity.class}, {R.id.EmiEdit, UpdateCustomerActivity.class},
                {R.id.SignatureEdit, SignatureCustomerActivity.class}, {R.id.QRCode, GenerateCodeActivity.class}};
        for (Object[] action : actions) {
            ravi.findViewById((Integer) action[0]).performClick();
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(((Class<?>) action[1]).getName(), intent.getComponent().getClassName());
        }
        RecyclerView.Adapter<?> before = rows.getAdapter();
        backend.customer("1").fullname = "Ravi K";
        // Delivers RESULT_OK with Flag true as though the edit screen had returned; the list must
        // reload and show the renamed customer.
        shadowOf(list).receiveResult(new Intent(list, AddCustomerActivity.class), Activity.RESULT_OK, new Intent().putExtra("Flag", true));
        waitFor(() -> rows.getAdapter() != before);
        positionOf(rows, "Ravi K");
    }

    @Test
    public void appleEnrolmentCheckShowsTheBackendsAnswerAndReloads() {
        // Giving customer 8 app_type "2" is what makes the CheckAppleStatus button visible on its
        // row.
        backend.customer("8").app_type = "2";
        CustomerListActivity list = list(new Intent(context, CustomerListActivity.class));
        RecyclerView rows = loaded(list);
        View neha = row(rows, positionOf(rows, "Neha Gupta"));
        assertEquals(View.VISIBLE, neha.findViewById(R.id.CheckAppleStatus).getVisibility());
        RecyclerView.Adapter<?> before = rows.getAdapter();
        neha.findViewById(R.id.CheckAppleStatus).performClick();
        // The toast repeats the backend's reply for the device serial; then the list reloads and
        // the policy label reads Install.
        waitForToast("Device F2LXK0ABCD12 is enrolled");
        waitFor(() -> rows.getAdapter() != before);
        assertEquals(context.getString(R.string.Install), text(row(rows, positionOf(rows, "Neha Gupta")), R.id.PolicyStatusTV));
        // Neha's row, scrolled on to an Apple customer with no serial number
        assertEquals("", text(rebind(rows, positionOf(rows, "Neha Gupta"), positionOf(rows, "Meena Iyer")), R.id.SerialNumber));
    }

    @Test
    public void emiDueListShowsDaysLeftAndSendsAnAlert() {
        // Blanking the date of customer 7's fourth instalment makes that customer's row show "-"
        // for the days remaining.
        backend.customer("7").emis.get(3).emi_date = "";
        signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.notification).performClick();
        EmiDueListActivity due = next(main, EmiDueListActivity.class);
        RecyclerView rows = loaded(due);
        View priya = row(rows, positionOf(rows, "Priya Sharma"));
        // The next due date sits five days after today, so the row shows that date and "5 Days
        // Remaining".
        assertEquals(LocalDate.now().plusDays(5).toString(), text(priya, R.id.PurchaseDate));
        assertEquals("5 Days Remaining", text(priya, R.id.RemainingDate));
        assertEquals("-", text(row(rows, positionOf(rows, "Vikram Singh")), R.id.RemainingDate));

        // Saving the alert dialog sends the typed amount with the customer's device id "D2", and
        // the backend's confirmation appears as a toast.
        priya.findViewById(R.id.alert).performClick();
        android.app.Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.editText_emiAmount)).setText("2800");
        remark.findViewById(R.id.btn_save).performClick();
        waitForToast("EMI alert sent to Priya Sharma");
        assertEquals(1, backend.alerts.size());
        assertEquals("D2", backend.alerts.get(0).deviceId);
        assertEquals("2800", backend.alerts.get(0).amount);

        priya.findViewById(R.id.alert).performClick();
        remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.editText_emiAmount)).setText(".");
        remark.findViewById(R.id.btn_save).performClick();
        waitFor(() -> backend.alerts.size() == 2);
        assertEquals("", backend.alerts.get(1).amount);
    }

    @Test
    public void aDueRowWithoutADeviceShowsTheEnrolDialog() {
        signIn();
        EmiDueListActivity due = start(EmiDueListActivity.class);
        RecyclerView rows = loaded(due);
        // Removing customer 8's device and loading only that customer through setData leaves a
        // single row with no device.
        backend.customer("8").device = null;
        ((EmiDueListAdapter) rows.getAdapter()).setData(new ArrayList<>(List.of(customerResult("8"))));
        View meena = row(rows, 0);
        meena.findViewById(R.id.alert).performClick();
        android.app.Dialog remark = ShadowDialog.getLatestDialog();
        // Saving the alert for a device-less customer opens a separate enrol dialog instead of
        // sending anything. Tapping the row opens yet another dialog. Neither path starts an
        // activity or records an alert.
        remark.findViewById(R.id.btn_save).performClick();
        android.app.Dialog enrol = ShadowDialog.getLatestDialog();
        assertTrue(enrol != remark && enrol.isShowing());
        meena.findViewById(R.id.item).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != enrol && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(due).getNextStartedActivity());
        assertTrue(backend.alerts.isEmpty());
    }
}
