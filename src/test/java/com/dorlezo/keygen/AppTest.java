package com.dorlezo.keygen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorlezo.keygen.util.SharedPrefs;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.Backend;

/**
 * Shared by the tests: a fresh backend stand-in for each test with keygen.base_url pointing at it,
 * Firebase started as Android starts it, and waiting on the main looper for replies.
 */
public abstract class AppTest {
    protected Backend backend;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start(0);
        System.setProperty("keygen.base_url", backend.root());
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    @After
    public void stopBackend() {
        System.clearProperty("keygen.base_url");
        backend.stop();
    }

    /** The session values as sign-in and MPIN setup leave them. */
    protected void signIn() {
        SharedPrefs.setStringValue("AccountID", backend.account.account_id, context);
        SharedPrefs.setStringValue("AuthToken", backend.account.auth_token, context);
        SharedPrefs.setStringValue("Fullname", backend.account.fullname, context);
        SharedPrefs.setStringValue("RETAILER_NUMBER", backend.account.mobile, context);
        SharedPrefs.setStringValue("MPIN", "1234", context);
        backend.account.mpin = "1234";
    }

    /** Runs the main looper until the condition holds, as replies arrive from the stand-in. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context, type));
    }

    /** The activity the given one started last, created and shown as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but got " + intent,
                intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return start(type, intent);
    }
}
