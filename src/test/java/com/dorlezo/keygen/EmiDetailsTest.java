/*
 * Tests the EMI plan screen for one customer and the top-up history screen. open starts the plan
 * for a customer id with status "1" and app_type "0", then waits for instalment rows. Plan-level
 * actions are confirmed through yes. The tests then wait on the backend record or on view
 * visibility, because each change is sent first and the screen redrawn after. Fallbacks for
 * missing values, schedule locks, payment marking, notes and the progress overlay are covered.
 */
package com.dorlezo.keygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlezo.keygen.activity.EmiDetailsActivity;
import com.dorlezo.keygen.activity.TopUpHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class EmiDetailsTest extends AppTest {

    /**
     * Waiting for at least one row means later row(...) lookups find bound views.
     */
    private EmiDetailsActivity open(String customerId) {
        signIn();
        EmiDetailsActivity emi = start(EmiDetailsActivity.class, new Intent(context, EmiDetailsActivity.class)
                .putExtra("CustomerID", customerId).putExtra("status", "1").putExtra("app_type", "0"));
        RecyclerView rows = emi.findViewById(R.id.EMIRV);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return emi;
    }

    /**
     * Confirms the latest AlertDialog with its negative button, which on these dialogs carries out
     * the action, as the awaited backend changes show; idling then runs the posted work.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void planAndInstalmentsComeFromTheBackend() {
        EmiDetailsActivity emi = open("2");
        // Price 18000 less 3000 down leaves 15000, and six instalments of 2800 make 16800.
        assertEquals("₹ 18000", text(emi, R.id.ProductPrice));
        assertEquals("₹ 3000", text(emi, R.id.DownPayment));
        assertEquals("₹ 15000", text(emi, R.id.BalanceAmount));
        assertEquals("₹ 16800", text(emi, R.id.TotalEMI));
        assertEquals("₹ 2800", text(emi, R.id.MonthlyEMIAmount));
        assertEquals("6", text(emi, R.id.EMIMonth));
        assertEquals("Bajaj Finance", text(emi, R.id.Financer));
        RecyclerView rows = emi.findViewById(R.id.EMIRV);
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.Paid), text(row(rows, 0), R.id.emi_status));
        assertEquals("CASH", text(row(rows, 1), R.id.pay_mode));
        assertEquals(context.getString(R.string.Unpaid), text(row(rows, 2), R.id.emi_status));
        // Row 2 is unpaid, so its pay date shows "-".
        assertEquals("-", text(row(rows, 2), R.id.pay_date));
    }

    @Test
    public void missingValuesShowTheirFallbacks() {
        Backend.Customer c = backend.customer("2");
        // The text "null" shows as empty, an empty down payment as ₹ 0, and a Java null interest
        // rate as 0.
        c.financer_name = "null";
        c.down_payment = "";
        c.interest_rate = null;
        EmiDetailsActivity emi = open("2");
        assertEquals("", text(emi, R.id.Financer));
        assertEquals("₹ 0", text(emi, R.id.DownPayment));
        assertEquals("0", text(emi, R.id.InterestRate));
    }

    @Test
    public void scheduleLockForThePlanAndForOneInstalment() {
        EmiDetailsActivity emi = open("2");
        // Turning the plan's schedule lock on sets the flag to "1" and swaps in the off button;
        // turning it off reverses both.
        assertEquals(View.VISIBLE, emi.findViewById(R.id.schedule_on).getVisibility());
        emi.findViewById(R.id.schedule_on).performClick();
        yes();
        waitFor(() -> backend.customer("2").schedule_lock_status.equals("1"));
        waitWhileTimePasses(() -> emi.findViewById(R.id.schedule_off).getVisibility() == View.VISIBLE);

        emi.findViewById(R.id.schedule_off).performClick();
        yes();
        waitFor(() -> backend.customer("2").schedule_lock_status.equals("0"));
        waitWhileTimePasses(() -> emi.findViewById(R.id.schedule_on).getVisibility() == View.VISIBLE);

        RecyclerView rows = emi.findViewById(R.id.EMIRV);
        ((Switch) row(rows, 3).findViewById(R.id.schedule_off)).setChecked(true);
        waitFor(() -> backend.customer("2").emis.get(3).schedule_lock_status.equals("1"));
        waitWhileTimePasses(() -> ((RecyclerView) emi.findViewById(R.id.EMIRV)).getAdapter() != null
                && ((Switch) row(emi.findViewById(R.id.EMIRV), 3).findViewById(R.id.schedule_off)).isChecked());
        ((Switch) row(emi.findViewById(R.id.EMIRV), 3).findViewById(R.id.schedule_off)).setChecked(false);
        waitFor(() -> backend.customer("2").emis.get(3).schedule_lock_status.equals("0"));
    }

    @Test
    public void aRowScrolledOntoAnotherSendsNothingAndAnUnpaidRowCanBeSwitched() {
        backend.customer("2").emis.get(3).schedule_lock_status = "1";
        EmiDetailsActivity emi = open("2");
        // Row 0's view rebound to position 3 must show that instalment checked and clickable while
        // the overlay stays hidden, so binding does not count as a user toggle.
        Switch lock = rebind(emi.findViewById(R.id.EMIRV), 0, 3).findViewById(R.id.schedule_off);
        assertTrue(lock.isChecked());
        assertTrue(lock.isClickable());
        assertEquals(View.GONE, emi.findViewById(R.id.progressLayout).getVisibility());
    }

    @Test
    public void aRefusedScheduleLockOrUnlockFreesTheScreen() {
        backend.customer("2").emis.get(3).schedule_lock_status = "1";
        EmiDetailsActivity emi = open("2");
        View overlay = emi.findViewById(R.id.progressLayout);
        // Points keygen.base_url at a path the backend does not serve, so both the plan request
        // and the switch fail.
        System.setProperty("keygen.base_url", backend.root() + "gone/");
        emi.findViewById(R.id.schedule_on).performClick();
        yes();
        waitFor(() -> overlay.getVisibility() == View.GONE);
        ((Switch) row(emi.findViewById(R.id.EMIRV), 3).findViewById(R.id.schedule_off)).setChecked(false);
        // The overlay appears as soon as the switch changes and hides once the failed request
        // returns, leaving the status at "1".
        assertEquals(View.VISIBLE, overlay.getVisibility());
        waitFor(() -> overlay.getVisibility() == View.GONE);
        assertEquals("1", backend.customer("2").emis.get(3).schedule_lock_status);
    }

    @Test
    public void notesAreSavedAndShown() {
        EmiDetailsActivity emi = open("2");
        emi.findViewById(R.id.editNotes).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_notes)).setText("Pays on the 5th");
        dialog.findViewById(R.id.btn_save).performClick();
        waitFor(() -> text(emi, R.id.Notes).equals("Pays on the 5th"));
        assertEquals("Pays on the 5th", backend.customer("2").notes);
    }

    /**
     * Taps the row's status, picks a payment mode by its list position, idles until the confirm
     * dialog shows, then confirms.
     */
    private void choosePayment(RecyclerView rows, int position, int option) {
        row(rows, position).findViewById(R.id.emi_status).performClick();
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        modes.getListView().performItemClick(null, option, option);
        shadowOf(Looper.getMainLooper()).idle();
        yes();
    }

    @Test
    public void anUnpaidInstalmentIsMarkedPaidAndAPaidOneIsRefused() {
        EmiDetailsActivity emi = open("2");
        RecyclerView rows = emi.findViewById(R.id.EMIRV);
        choosePayment(rows, 2, 0);
        // Option 0 is ONLINE: unpaid row 2 becomes status "1" with that mode.
        waitForToast("EMI marked paid by ONLINE");
        Backend.Emi paid = backend.customer("2").emis.get(2);
        assertEquals("1", paid.status);
        assertEquals("ONLINE", paid.payment_mode);

        // Row 0 is already paid, so the choice is refused with AlreadyPaid and its CASH mode
        // stays.
        choosePayment(rows, 0, 1);
        waitForToast(context.getString(R.string.AlreadyPaid));
        assertEquals("CASH", backend.customer("2").emis.get(0).payment_mode);
    }

    @Test
    public void topUpHistoryListsTheBackendsTransactionsAndRefreshes() throws Exception {
        signIn();
        TopUpHistoryActivity topUp = start(TopUpHistoryActivity.class);
        RecyclerView rows = topUp.findViewById(R.id.TopUpHistoryRV);
        waitFor(() -> rows.getAdapter() != null);
        // Three backend transactions are listed, the first being TXN1001 for 10 points. A pull to
        // refresh must swap in a new adapter and stop the spinner.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("TXN1001", text(row(rows, 0), R.id.transaction_number));
        assertEquals("10", text(row(rows, 0), R.id.transfer_points));

        SwipeRefreshLayout swipe = topUp.findViewById(R.id.SwipeRefresh);
        RecyclerView.Adapter<?> first = rows.getAdapter();
        pullToRefresh(swipe);
        waitFor(() -> rows.getAdapter() != first && !swipe.isRefreshing());
    }
}
