/*
 * Covers the path into the app. SplashActivity chooses a screen from what SharedPrefs holds,
 * LoginActivity checks input and stores the session the backend returns, and MpinSetActivity saves
 * a PIN both to the backend and to SharedPrefs. Local checks show up as the latest toast right
 * after a click, while server replies are awaited. Setting a PIN on first use leads to the
 * dashboard, while changing it from the dashboard just finishes.
 */
package com.dorlezo.keygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dorlezo.keygen.activity.LoginActivity;
import com.dorlezo.keygen.activity.MainActivity;
import com.dorlezo.keygen.activity.MpinSetActivity;
import com.dorlezo.keygen.activity.SplashActivity;
import com.dorlezo.keygen.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    private void clickExpecting(Activity a, int button, int message) {
        a.findViewById(button).performClick();
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The splash decides and finishes during start, so the class name of the next started activity
     * is its route.
     */
    private String splashRoute() {
        SplashActivity splash = start(SplashActivity.class);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesBySession() {
        // With nothing stored, the route is login. An AccountID without an MPIN goes to PIN setup,
        // and both together go to the dashboard.
        assertEquals(LoginActivity.class.getName(), splashRoute());
        SharedPrefs.setStringValue("AccountID", "101", context);
        assertEquals(MpinSetActivity.class.getName(), splashRoute());
        SharedPrefs.setStringValue("MPIN", "1234", context);
        assertEquals(MainActivity.class.getName(), splashRoute());
    }

    @Test
    public void signInStoresTheSessionAndGoesToMpinSetup() {
        LoginActivity login = start(LoginActivity.class);
        clickExpecting(login, R.id.Login, R.string.EnterMobileNumber);
        // Five digits is rejected as a wrong number while ten digits passes. The length check
        // therefore comes between the empty check and the password check.
        type(login, R.id.UserName, "98765");
        clickExpecting(login, R.id.Login, R.string.EnterCorrectMobileNumber);
        type(login, R.id.UserName, "9876543210");
        clickExpecting(login, R.id.Login, R.string.EnterPassword);

        type(login, R.id.Password, "wrong");
        login.findViewById(R.id.Login).performClick();
        waitForToast("Invalid mobile number or password");
        // A failed login leaves AccountID unset, which getStringValue reports as an empty string.
        assertEquals("", SharedPrefs.getStringValue("AccountID", context));

        type(login, R.id.Password, "retailer123");
        login.findViewById(R.id.Login).performClick();
        waitFor(login::isFinishing);
        assertEquals(MpinSetActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("101", SharedPrefs.getStringValue("AccountID", context));
        // The AuthToken stored here is what later requests present, as the expired-token case in
        // the profile test shows.
        assertEquals("a1b2c3d4e5", SharedPrefs.getStringValue("AuthToken", context));
        assertEquals("Asha Mobiles", SharedPrefs.getStringValue("Fullname", context));
        assertEquals("9876543210", SharedPrefs.getStringValue("RETAILER_NUMBER", context));
    }

    @Test
    public void settingTheMpinOpensTheDashboard() {
        signIn();
        // The PIN is cleared on both the device and the backend so that the screen starts as
        // first-time setup.
        SharedPrefs.setStringValue("MPIN", "", context);
        backend.account.mpin = "";
        MpinSetActivity mpin = start(MpinSetActivity.class);
        clickExpecting(mpin, R.id.Submit, R.string.EnterMPIN);
        type(mpin, R.id.Pin, "4321");
        clickExpecting(mpin, R.id.Submit, R.string.ReEnterMPIN);
        // 4322 differs from 4321 in one digit, which is enough to trigger the mismatch message.
        type(mpin, R.id.ConfirmPass, "4322");
        clickExpecting(mpin, R.id.Submit, R.string.MPINMismatch);
        type(mpin, R.id.ConfirmPass, "4321");
        mpin.findViewById(R.id.Submit).performClick();
        waitFor(mpin::isFinishing);
        assertEquals("4321", backend.account.mpin);
        assertEquals("4321", SharedPrefs.getStringValue("MPIN", context));
        MainActivity main = next(mpin, MainActivity.class);
        // The dashboard loads its balance from the backend, so its text is polled until it shows
        // 1500.
        waitFor(() -> text(main, R.id.tvbalance).equals("1500"));
    }

    @Test
    public void changingTheMpinFromTheDashboardReturnsToIt() {
        signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.m_pin).performClick();
        MpinSetActivity change = next(main, MpinSetActivity.class);
        type(change, R.id.Pin, "8765");
        type(change, R.id.ConfirmPass, "8765");
        change.findViewById(R.id.Submit).performClick();
        waitFor(change::isFinishing);
        assertEquals("8765", backend.account.mpin);
        assertEquals("8765", SharedPrefs.getStringValue("MPIN", context));
        // A null next activity means the change screen returns to the dashboard that opened it
        // just by finishing.
        assertEquals(null, shadowOf(change).getNextStartedActivity());
    }
}
