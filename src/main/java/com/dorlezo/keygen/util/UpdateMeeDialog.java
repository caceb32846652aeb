/*
 * Builds an uncancellable update prompt from R.layout.dialog_update; its Update button dismisses
 * the dialog, then starts an ACTION_VIEW intent for the url.
 */
package com.dorlezo.keygen.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dorlezo.keygen.R;

/**
 * Tells the retailer that a newer version exists; Update opens the given url.
 */
public class UpdateMeeDialog {

    public void showDialogAddRoute(Activity activity, String packageName, String url) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_update, null);
        // setCancelable(false) stops back presses and outside taps from closing it, leaving the
        // Update button as the way out.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.Update).setView(view).setCancelable(false).create();
        view.findViewById(R.id.buttonUpdate).setOnClickListener(v -> {
            dialog.dismiss();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });
        dialog.show();
    }
}
