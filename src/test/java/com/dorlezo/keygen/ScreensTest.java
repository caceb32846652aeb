/*
 * Opens the main screens after sign-in and checks that every view their onCreate looks up can be
 * found, then drives the navigation drawer. assertViews turns a missing view into a failure named
 * after its resource id. The drawer test opens the drawer by stepping frames by hand. It then
 * feeds each menu item to MainActivity.onNavigationItemSelected and checks which activity it
 * starts.
 */
package com.dorlezo.keygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dorlezo.keygen.activity.AddCustomerActivity;
import com.dorlezo.keygen.activity.AdvertisementActivity;
import com.dorlezo.keygen.activity.CustomerListActivity;
import com.dorlezo.keygen.activity.EmiDetailsActivity;
import com.dorlezo.keygen.activity.HelpActivity;
import com.dorlezo.keygen.activity.MainActivity;
import com.dorlezo.keygen.activity.MpinSetActivity;
import com.dorlezo.keygen.activity.PrivacyPolicyActivity;
import com.dorlezo.keygen.activity.ProfileActivity;
import com.dorlezo.keygen.activity.TopUpHistoryActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dashboard, add-customer, EMI-details and top-up screens open with every view their onCreate
 * looks up, and the drawer works.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    private static void assertViews(Activity activity, int... ids) {
        // getResourceEntryName gives the id's name, such as progressLayout, so a failed lookup
        // says which view is missing rather than just reporting null.
        for (int id : ids) assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
    }

    @Test
    public void dashboardFormAndListScreensOpen() {
        signIn();
        MainActivity main = start(MainActivity.class);
        assertViews(main, R.id.balance, R.id.Product_Premium, R.id.Product_DPC, R.id.simcard, R.id.Product_LinkFl,
                R.id.customer_list, R.id.top_up, R.id.Product3, R.id.Applepoints, R.id.Applepoints_text, R.id.twopoints,
                R.id.points_text, R.id.profile, R.id.m_pin, R.id.help, R.id.SupportGuidelines, R.id.privacy_ploicy,
                R.id.logout, R.id.retailer_name, R.id.S_Apple, R.id.inactive, R.id.install, R.id.Locked, R.id.unlock,
                R.id.deactivated, R.id.tvbalance, R.id.tvInactive, R.id.tvInstall, R.id.tvProduct1, R.id.tvProduct2,
                R.id.refresh, R.id.SendAdvertisement, R.id.multiple_lock_unlock_list, R.id.notification,
                R.id.notification_keygen, R.id.notification_bag, R.id.seemore, R.id.progressLayout, R.id.Message,
                R.id.MainLayout, R.id.slider);

        // With EDIT set to false, the action bar is expected to show the add-customer title
        // checked below.
        AddCustomerActivity add = start(AddCustomerActivity.class,
                new Intent(context, AddCustomerActivity.class).putExtra("EDIT", false).putExtra("app_type", "1"));
        assertViews(add, R.id.gif, R.id.Fullname, R.id.SerialNumber, R.id.Email, R.id.Mobile, R.id.SerialNumberLayout,
                R.id.Scan3, R.id.ScanIMEI1, R.id.ScanIMEI2, R.id.Scan, R.id.Scan2, R.id.radioGroup, R.id.product1,
                R.id.product2, R.id.Submit, R.id.progressLayout, R.id.Message);
        assertEquals(context.getString(R.string.add_customer), add.getSupportActionBar().getTitle());

        // EmiDetailsActivity is opened for customer 2, with CustomerID, status and app_type all
        // passed as strings.
        EmiDetailsActivity emi = start(EmiDetailsActivity.class, new Intent(context, EmiDetailsActivity.class)
                .putExtra("CustomerID", "2").putExtra("status", "1").putExtra("app_type", "0"));
        assertViews(emi, R.id.SwipeRefresh, R.id.ProductPrice, R.id.DownPayment, R.id.BalanceAmount, R.id.InterestRate,
                R.id.EMIMonth, R.id.MonthlyEMIAmount, R.id.TotalEMI, R.id.Financer, R.id.Notes, R.id.editNotes,
                R.id.schedule_off, R.id.schedule_on, R.id.schedule_layout, R.id.schedule_lock, R.id.EMIRV);

        TopUpHistoryActivity topUp = start(TopUpHistoryActivity.class);
        assertViews(topUp, R.id.SwipeRefresh, R.id.TopUpHistoryRV, R.id.progressLayout, R.id.Message, R.id.NoTopUpHistory);
    }

    @Test
    public void drawerOpensAndEveryItemStartsItsScreen() {
        signIn();
        MainActivity main = start(MainActivity.class);
        // The DrawerLayout has the id main; clicking the navigation_drawer button starts the slide
        // but does not complete it by itself.
        DrawerLayout drawer = main.findViewById(R.id.main);
        main.findViewById(R.id.navigation_drawer).performClick();
        // The slide only advances when frames run, so each step idles the main looper by one 16 ms
        // frame and then calls computeScroll. The 60 steps allow about 960 ms before the assertion
        // below fails.
        for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(Gravity.LEFT); frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll(); // what each drawn frame does: the slide advances
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        NavigationView nav = main.findViewById(R.id.nav_view);
        // Each row pairs a menu item id with the activity class it must start; help and
        // SupportGuidelines both lead to HelpActivity.
        Object[][] items = {{R.id.menu_add_customer, AddCustomerActivity.class}, {R.id.menu_customer_list, CustomerListActivity.class},
                {R.id.menu_top_history, TopUpHistoryActivity.class}, {R.id.menu_advertisement, AdvertisementActivity.class},
                {R.id.menu_profile, ProfileActivity.class}, {R.id.menu_mpin, MpinSetActivity.class}, {R.id.help, HelpActivity.class},
                {R.id.SupportGuidelines, HelpActivity.class}, {R.id.menu_privacy_ploicy, PrivacyPolicyActivity.class}};
        for (Object[] item : items) {
            MenuItem menuItem = nav.getMenu().findItem((Integer) item[0]);
            // Calling onNavigationItemSelected directly skips the drawer's own click handling; a
            // true return means the item was handled.
            assertTrue(main.onNavigationItemSelected(menuItem));
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the activity started by its own item.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
        }
    }
}
