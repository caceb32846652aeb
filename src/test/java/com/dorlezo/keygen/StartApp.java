/*
 * Host sets the graphics mode before Robolectric's own runner is built. start then points the app
 * at a freshly started Backend and follows each activity's next started intent from the launcher.
 * The single screen it ends on is handed to printTexts and, on x86_64 hosts, drawn to a PNG.
 */
package com.dorlezo.keygen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.Backend;

/**
 * The README's start command: runs the app the way a phone would, with Robolectric as the host.
 * Starts the backend stand-in, starts Firebase, launches the manifest's launcher activity, follows
 * the activities it starts, and prints the screen that shows and its visible texts. Where native
 * graphics work (x86_64) the screen is also written to target/start.png.
 */
@RunWith(StartApp.Host.class)
public class StartApp {

    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> test) throws InitializationError {
            // A constructor cannot run code before super, so the property is set inside the
            // argument expression, which Java evaluates before the superclass constructor runs.
            super(graphicsFor(test));
        }

        private static Class<?> graphicsFor(Class<?> test) {
            System.setProperty("robolectric.graphicsMode", nativeGraphics() ? "NATIVE" : "LEGACY");
            return test;
        }
    }

    private static boolean nativeGraphics() {
        // String.matches needs the whole value to match, so only the exact names amd64 or x86_64
        // count; any other architecture, such as aarch64, uses LEGACY.
        return System.getProperty("os.arch").matches("amd64|x86_64");
    }

    @Test
    public void start() throws Exception {
        Backend backend = new Backend().start(0);
        // The app is expected to read this property as its server address, so it must be set
        // before any activity starts.
        System.setProperty("keygen.base_url", backend.root());
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = null;
        // Each pass builds and sets up the started activity, then idles the main looper for a
        // second of simulated time so delayed starts can fire. It then takes whatever that
        // activity launched; the loop stops at the first screen that starts nothing.
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Started " + type.getSimpleName());
            screen = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("Showing " + screen.getClass().getSimpleName() + ":");
        printTexts(screen.getWindow().getDecorView());
        if (nativeGraphics()) {
            View root = screen.getWindow().getDecorView();
            // Setup has laid out the decor view, so its width and height give the bitmap size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/start.png");
        }
        backend.stop();
    }

    private static void printTexts(View view) {
        // An invisible view is skipped with all its children, so text inside a hidden layout is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over a hint. An empty field with a hint prints as [hint], and one with
            // neither prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
