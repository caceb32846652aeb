package com.dorlezo.keygen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlezo.keygen.api.customer.CustomerResult;
import com.google.gson.Gson;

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

    /** Like waitFor, with the clock moving on, for what the app runs after a delay. */
    protected static void waitWhileTimePasses(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Row views of a list, laid out as the screen would lay them out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What scrolling does to a row: its views are bound again, for the item at another position. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static View rebind(RecyclerView list, int from, int to) {
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(list, from));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, to);
        return holder.itemView;
    }

    /** What a pull on the list does: the spinner shows and the screen's listener runs. */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The customer list of a list screen once the stand-in's reply has filled it. */
    protected static RecyclerView loaded(Activity screen) {
        RecyclerView rows = screen.findViewById(R.id.CustomerRV);
        waitFor(() -> rows.getAdapter() != null);
        return rows;
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A CustomerResult as the app receives it from the stand-in. */
    protected CustomerResult customerResult(String id) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(backend.customer(id)), CustomerResult.class);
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
