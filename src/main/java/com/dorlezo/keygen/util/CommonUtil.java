package com.dorlezo.keygen.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Helpers shared by the screens: secure windows, connectivity, e-mail check and permissions.
 */
public class CommonUtil {

    /** The permissions the scanner needs. */
    public String[] CameraPermissions = {Manifest.permission.CAMERA};

    /** Keeps the window's content out of screenshots and the recent-apps preview. */
    public void FLAG_SECURE(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The server sends a missing value as null, the text "null" or "". */
    public static boolean hasValue(String value) {
        return value != null && !value.equalsIgnoreCase("null") && !value.isEmpty();
    }

    public boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean checkPermissionsGranted(String[] permissions, Context context) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
