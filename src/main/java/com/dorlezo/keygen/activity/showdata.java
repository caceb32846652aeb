/*
 * Shows, as a dialog over a host activity, the retailer's key balance and six device-status counts
 * fetched from the server once when the dialog is created. Each count row opens
 * CustomerListActivity with one integer extra. The inactive, install, deactivated and uninstall
 * rows pass "index" 0, 1, 2 and 3, and the locked and unlocked rows pass "lockindex" 1 and 0.
 * onCreate reads the stored MPIN, account ID and auth token before RetailerAccountBalance sends
 * them, so that order must hold. A load that returns data also sets the "Refresh" flag in
 * SharedPrefs to false.
 */
package com.dorlezo.keygen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.dorlezo.keygen.BuildConfig;
import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.api.balance.BalancePost;
import com.dorlezo.keygen.util.AdvertiseDialog;
import com.dorlezo.keygen.util.CommonUtil;
import com.dorlezo.keygen.util.SharedPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class showdata extends Dialog {

    private static final int ADD_RESULT = 10;
    /**
     * Host activity, used as the context for intents, toasts, string lookups and SharedPrefs
     * throughout this dialog.
     */
    private Activity mContext;
    private DrawerLayout dl;
    private ImageView navigation_drawer;
    private NavigationView nv;
    private ActionBarDrawerToggle t;
    private TextView balance;
    private TextView profile;
    private CommonUtil commonUtil;
    private TextView help;
    private TextView retailer_name;
    private TextView Message;
    private TextView Inactive;
    private TextView Install;
    private TextView Locked;
    private TextView Unlocked;
    private TextView Deactivated;
    private TextView Uninstall;
    private LinearLayout rinactive;
    private LinearLayout rinstall;
    private LinearLayout rlocked;
    private LinearLayout runlocked;
    private LinearLayout rdeactivated;
    private LinearLayout runinstall;
    private ImageView notification;
    private TextView notification_bag;
    private ImageView notification_keygen;
    private ImageView seemore;
    FloatingActionButton QRCode;
    private ImageView AdvClose;
    private AdvertiseDialog advertiseDialog;
    private AppUpdateManager appUpdateManager = null;
    private Task<AppUpdateInfo> appUpdateInfoTask;
    private ActionBar actionBar;

    /**
     * Filled from SharedPrefs in onCreate before the balance request sends them; empty strings
     * until then.
     */
    private String MPIN = "", AccountID = "", AuthToken = "";

    public showdata(Activity context) {
        super(context);
        // The activity is kept separately because the intents and toasts here go through it, not
        // through the dialog's own context.
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showdata);

        commonUtil = new CommonUtil();
        commonUtil.FLAG_SECURE(getWindow());

        balance = findViewById(R.id.balance);
        rinactive = findViewById(R.id.inactive);
        rinstall = findViewById(R.id.install);
        rlocked = findViewById(R.id.Locked);
        runlocked = findViewById(R.id.unlock);
        rdeactivated = findViewById(R.id.deactivated);
        runinstall = findViewById(R.id.uninstall);
        Inactive = findViewById(R.id.tvInactive);
        Install = findViewById(R.id.tvInstall);
        Locked = findViewById(R.id.tvLocked);
        Unlocked = findViewById(R.id.tvUnlocked);
        Deactivated = findViewById(R.id.tvDeactivated);
        Uninstall = findViewById(R.id.tvUninstall);
        AdvClose = findViewById(R.id.AdvClose);

        // Must run before RetailerAccountBalance at the end of onCreate; calling the request
        // earlier would send the empty defaults.
        MPIN = SharedPrefs.getStringValue("MPIN", mContext.getApplicationContext());
        AccountID = SharedPrefs.getStringValue("AccountID", mContext.getApplicationContext());
        AuthToken = SharedPrefs.getStringValue("AuthToken", mContext.getApplicationContext());

        AdvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only the dialog; the host activity and any screens it started stay.
                showdata.this.dismiss();
            }
        });

        rinactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CustomerListActivity.class);
                // The values follow the rows, not the order they are wired here: inactive 0,
                // install 1, deactivated 2, uninstall 3.
                intent.putExtra("index", 0);
                mContext.startActivity(intent);
            }
        });

        rinstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CustomerListActivity.class);
                intent.putExtra("index", 1);
                mContext.startActivity(intent);
            }
        });

        runinstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CustomerListActivity.class);
                intent.putExtra("index", 3);
                mContext.startActivity(intent);
            }
        });

        rdeactivated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CustomerListActivity.class);
                intent.putExtra("index", 2);
                mContext.startActivity(intent);
            }
        });


        rlocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CustomerListActivity.class);
                // The lock rows use a separate extra, "lockindex", with 1 for locked and 0 for
                // unlocked; their intents carry no "index" extra.
                intent.putExtra("lockindex", 1);
                mContext.startActivity(intent);
            }
        });

        runlocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CustomerListActivity.class);
                intent.putExtra("lockindex", 0);
                mContext.startActivity(intent);
            }
        });

        // Called only here, so the counts change only when a new dialog is created.
        RetailerAccountBalance();
    }

    /**
     * Enqueues one balance request and returns; the callback fills the balance line and the six
     * counters from the first data entry, or else shows a toast. No progress view is shown, so the
     * texts keep whatever they held until a reply arrives.
     */
    private void RetailerAccountBalance() {
        try {
            // Sends the app's VERSION_CODE and the string "24" along with the stored values; the
            // first and last arguments are fixed strings, as in the history request.
            Call<BalancePost> RetailerAccountBalanceCall = RetrofitClient.getPostService().getRetailerAccountBalance("", AccountID, AuthToken, MPIN, BuildConfig.VERSION_CODE, "24", "be2cb91913f1e8");
            RetailerAccountBalanceCall.enqueue(new Callback<BalancePost>() {
                @Override
                public void onResponse(@NonNull Call<BalancePost> call, @NonNull Response<BalancePost> response) {
                    try {
                        if (response.isSuccessful()) {
                            BalancePost balancePost = response.body();
                            if (balancePost.getResponse() != null) {
                                if (balancePost.getResponse().equalsIgnoreCase("success")) {
                                    // Only entry 0 is read and any further entries are ignored; a
                                    // null or empty list shows the server message.
                                    if (balancePost.getData() != null && balancePost.getData().size() > 0) {
                                        // Prefixes the first product's point value, so a value of
                                        // 12 displays as "Key Balance :- 12".
                                        balance.setText("Key Balance :- " + balancePost.getData().get(0).getProduct1_point());
                                        Inactive.setText(balancePost.getData().get(0).getInactive());
                                        Install.setText(balancePost.getData().get(0).getInstall());
                                        Locked.setText(balancePost.getData().get(0).getPunonlock());
                                        Unlocked.setText(balancePost.getData().get(0).getPunonregister());
                                        Deactivated.setText(balancePost.getData().get(0).getDeactive());
                                        Uninstall.setText(balancePost.getData().get(0).getUninstall());
                                        // Reached only after all six counts are set; every earlier
                                        // exit (an error reply, empty data, an exception) leaves
                                        // the flag unchanged.
                                        SharedPrefs.setABoolean(mContext.getApplicationContext(), "Refresh", false);
                                    } else {
                                        Toast.makeText(mContext, balancePost.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, balancePost.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // An HTTP error code shows Retrofit's status message.
                            Toast.makeText(mContext, response.message(), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        // Exceptions while reading the body, for example from a null body, end up
                        // here and show only their message; texts set before the throw stay on
                        // screen.
                        Toast.makeText(mContext, "Exception - " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<BalancePost> call, @NonNull Throwable t) {
                    // A network or conversion failure shows the generic message, and the counters
                    // keep their previous text.
                    Toast.makeText(mContext, mContext.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Catches errors thrown while building or enqueueing the call, before any reply
            // arrives.
            Toast.makeText(mContext, "Exception - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
