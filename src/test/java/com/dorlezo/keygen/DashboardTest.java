/*
 * Exercises the dashboard: account figures from the backend, the advert dialog and the image
 * slider, the update prompt, session expiry, the device-status dialog, and both logout paths.
 * Figures and dialogs that appear after the backend answers are polled with waitFor. The slider
 * and logout checks drive the main looper directly so that queued work runs. Either logout path
 * must end on the splash screen with the session keys emptied.
 */
package com.dorlezo.keygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorlezo.keygen.activity.CustomerListActivity;
import com.dorlezo.keygen.activity.MainActivity;
import com.dorlezo.keygen.activity.SplashActivity;
import com.dorlezo.keygen.activity.showdata;
import com.dorlezo.keygen.util.AdvertiseDialog;
import com.dorlezo.keygen.util.SharedPrefs;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTest {

    @Test
    public void dashboardShowsTheAccountFromTheBackend() {
        signIn();
        MainActivity main = start(MainActivity.class);
        assertEquals("Asha Mobiles", text(main, R.id.retailer_name));
        // The retailer name is available at once, but the balance arrives later and so is polled.
        waitFor(() -> text(main, R.id.tvbalance).equals("1500"));
        assertEquals("DPC", text(main, R.id.tvProduct1));
        assertEquals("Link", text(main, R.id.tvProduct2));
        assertEquals("Apple", text(main, R.id.Product3));
        assertEquals("34", text(main, R.id.points_text)); // 40 less the six DPC customers
        assertEquals("0", text(main, R.id.notification_bag));

        // The advert dialog appears on its own after loading, and its close button dismisses it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdvertiseDialog);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.AdvClose).performClick();
        assertFalse(ad.isShowing());

        SliderView slider = main.findViewById(R.id.slider);
        assertEquals(1, slider.getChildCount());
        // Idling 10 s fires the 3 s timer at 3, 6 and 9 s, moving from card 0 to card 3; the next
        // 3 s reach 12 s and wrap back to card 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, slider.getCurrentPagePosition()); // four cards, one every 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, slider.getCurrentPagePosition());

        // Refresh reloads the account, so a changed wallet point on the backend shows up as the
        // new balance.
        backend.wallet_point = "1750";
        main.findViewById(R.id.refresh).performClick();
        waitFor(() -> text(main, R.id.tvbalance).equals("1750"));
    }

    @Test
    public void newerVersionOpensTheUpdateDialog() {
        signIn();
        // With a backend latest version of 28, a dialog holding buttonUpdate appears. Its click
        // opens root + "download/keygen.apk" with ACTION_VIEW.
        backend.latestVersion = 28;
        MainActivity main = start(MainActivity.class);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.buttonUpdate) != null));
        ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.buttonUpdate) != null).findFirst().get()
                .findViewById(R.id.buttonUpdate).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(backend.root() + "download/keygen.apk", open.getDataString());
    }

    @Test
    public void expiredSessionLogsOut() {
        signIn();
        // A token the backend rejects makes the dashboard finish, return to the splash screen and
        // clear AccountID.
        SharedPrefs.setStringValue("AuthToken", "expired", context);
        MainActivity main = start(MainActivity.class);
        waitFor(main::isFinishing);
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPrefs.getStringValue("AccountID", context));
    }

    @Test
    public void deviceStatusDialogCountsAndOpensFilteredLists() {
        signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.seemore).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof showdata);
        // The counts fill in after a backend call, so the test waits for the install count before
        // reading all six.
        waitFor(() -> ((TextView) dialog.findViewById(R.id.tvInstall)).getText().length() > 0);
        int[][] rows = {{R.id.tvInactive, 2}, {R.id.tvInstall, 4}, {R.id.tvLocked, 2}, {R.id.tvUnlocked, 2},
                {R.id.tvDeactivated, 1}, {R.id.tvUninstall, 1}};
        for (int[] row : rows) {
            assertEquals(String.valueOf(row[1]), ((TextView) dialog.findViewById(row[0])).getText().toString());
        }
        // Each row reopens the customer list with one extra: "index" 0 to 3 for inactive,
        // installed, deactivated and uninstalled, or "lockindex" 1 for locked and 0 for unlocked.
        // A missing extra reads -1 and fails.
        Object[][] clicks = {{R.id.inactive, "index", 0}, {R.id.install, "index", 1}, {R.id.deactivated, "index", 2},
                {R.id.uninstall, "index", 3}, {R.id.Locked, "lockindex", 1}, {R.id.unlock, "lockindex", 0}};
        for (Object[] click : clicks) {
            dialog.findViewById((Integer) click[0]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(CustomerListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(click[2], intent.getIntExtra((String) click[1], -1));
        }
    }

    private void assertLoggedOut(MainActivity main) {
        // Idling first lets the confirm button's posted work run before the finish and the cleared
        // keys are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        for (String key : new String[]{"Fullname", "AccountID", "MPIN", "AuthToken", "RETAILER_NUMBER"}) {
            assertEquals(key, "", SharedPrefs.getStringValue(key, context));
        }
        // SUBSCRIBED must no longer be set at all, which is why the test sets it before logging
        // out.
        assertFalse(SharedPrefs.isBooleanSet(context, "SUBSCRIBED"));
    }

    @Test
    public void logoutFromTheButtonAndFromTheDrawer() {
        signIn();
        SharedPrefs.setABoolean(context, "SUBSCRIBED", true);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.logout).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertLoggedOut(main);

        signIn();
        MainActivity again = start(MainActivity.class);
        com.google.android.material.navigation.NavigationView nav = again.findViewById(R.id.nav_view);
        // The drawer path calls onNavigationItemSelected with the logout item and must raise the
        // same confirm dialog as the button.
        again.onNavigationItemSelected(nav.getMenu().findItem(R.id.menu_logout));
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertLoggedOut(again);
    }
}
