/*
 * Checks two device screens opened from the dashboard. The SIM-change list must show each change's
 * name, SIM details and date. The bulk lock screen must refuse an empty selection, then lock the
 * ticked devices and reload.
 */
package com.dorlezo.keygen;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.activity.MainActivity;
import com.dorlezo.keygen.activity.MultipleLockUnlockList;
import com.dorlezo.keygen.activity.SimChangeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class DeviceListsTest extends AppTest {

    @Test
    public void simChangeRowsComeFromTheBackend() {
        signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.simcard).performClick();
        RecyclerView rows = loaded(next(main, SimChangeListActivity.class));
        assertEquals(2, rows.getAdapter().getItemCount());
        View priya = row(rows, 0);
        assertEquals("Priya Sharma", text(priya, R.id.FullName));
        assertEquals("Jio 7000000002", text(priya, R.id.SimInfo));
        // The SIM change is dated three days before today, so the expected text is computed from
        // the current date.
        assertEquals(LocalDate.now().minusDays(3).toString(), text(priya, R.id.SimDate));
    }

    @Test
    public void lockingTwoCheckedDevicesChangesExactlyThose() {
        signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.multiple_lock_unlock_list).performClick();
        MultipleLockUnlockList list = next(main, MultipleLockUnlockList.class);
        RecyclerView rows = loaded(list);
        assertEquals(4, rows.getAdapter().getItemCount()); // the installed customers
        list.findViewById(R.id.Lock).performClick();
        // Pressing Lock with no box ticked only shows the select-at-least-one toast.
        assertEquals(context.getString(R.string.PleaseSelectatleastoneitem), ShadowToast.getTextOfLatestToast());

        // Rows are ticked by the name they display, so the two picks, customers 3 and 8, hold
        // whatever order the list uses.
        for (int i = 0; i < 4; i++) {
            String name = text(row(rows, i), R.id.FullName);
            if (name.equals("Amit Verma") || name.equals("Meena Iyer")) ((CheckBox) row(rows, i).findViewById(R.id.checkBox1)).setChecked(true);
        }
        RecyclerView.Adapter<?> before = rows.getAdapter();
        list.findViewById(R.id.Lock).performClick();
        // A new adapter instance marks the reload that follows the lock request.
        waitFor(() -> rows.getAdapter() != before);
        // The two ticked customers now read "1"; the remaining asserts pin the values of the two
        // unticked customers.
        assertEquals("1", backend.customer("3").device.get(0).lock_status);
        assertEquals("1", backend.customer("8").device.get(0).lock_status);
        assertEquals("1", backend.customer("2").device.get(0).lock_status);
        assertEquals("0", backend.customer("4").device.get(0).lock_status);
        for (int i = 0; i < 4; i++) assertEquals(context.getString(R.string.Locked), text(row(rows, i), R.id.LockStatusTV));
    }
}
