/*
 * Shows a server banner in a dialog: onCreate inflates the layout, loads BuildConfig.BANNER plus
 * the item's banner_image through Glide, and hands the close tap back to the activity.
 */
package com.dorlezo.keygen.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorlezo.keygen.BuildConfig;
import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.advertise.BannerResult;

/**
 * Popup with the server's banner image. The close button tells the host activity, which must
 * implement AdvertiseCallback.
 */
public class AdvertiseDialog extends Dialog {

    public interface AdvertiseCallback {
        void onAdvertiseCallback();
    }

    private final Activity activity;
    private final BannerResult bannerResult;

    public AdvertiseDialog(Activity activity, BannerResult bannerResult) {
        super(activity);
        this.activity = activity;
        this.bannerResult = bannerResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customs_dialog);
        ImageView AdvImg = findViewById(R.id.AdvImg);
        Glide.with(activity).load(BuildConfig.BANNER + bannerResult.getBanner_image()).into(AdvImg);
        // The cast runs at tap time, so an activity lacking AdvertiseCallback throws
        // ClassCastException only when close is pressed; this listener does not dismiss the dialog
        // itself.
        findViewById(R.id.AdvClose).setOnClickListener(v -> ((AdvertiseCallback) activity).onAdvertiseCallback());
    }
}
