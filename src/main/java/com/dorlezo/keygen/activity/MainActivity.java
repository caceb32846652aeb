/*
 * Dashboard screen for a retailer account. onCreate binds the views, reads the stored session
 * values (MPIN, account id, auth token) from SharedPrefs, and wires each tile and drawer item to
 * open another screen; several of these open AddCustomerActivity with a product type extra. It
 * then starts three independent asynchronous jobs. The first is a Play in-app update check, whose
 * install progress comes back through `listener`. The second is a Retrofit balance request that
 * fills the wallet and product labels and may offer a server-hosted update. The third is a banner
 * request that shows an advertisement dialog and fills the image slider. onResume re-reads the
 * update answer and recounts unread notifications, and logout clears the stored session and
 * returns to SplashActivity.
 */
package com.dorlezo.keygen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dorlezo.keygen.Adapter.SliderAdapter;
import com.dorlezo.keygen.BuildConfig;
import com.dorlezo.keygen.Model.SliderData;
import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.api.advertise.BannerPost;
import com.dorlezo.keygen.api.advertise.BannerResult;
import com.dorlezo.keygen.api.balance.BalancePost;
import com.dorlezo.keygen.api.balance.BalanceResult;
import com.dorlezo.keygen.db.DatabaseClient;
import com.dorlezo.keygen.util.AdvertiseDialog;
import com.dorlezo.keygen.util.CommonUtil;
import com.dorlezo.keygen.util.SharedPrefs;
import com.dorlezo.keygen.util.UpdateMeeDialog;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides being the screen, the activity serves as the drawer's item listener and as
 * AdvertiseDialog's callback target; through that callback the dialog gets dismissed.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AdvertiseDialog.AdvertiseCallback {

    private DrawerLayout dl;
    /**
     * Dashboard tiles and panels; those bound in onCreate are null until it has run, so no handler
     * may touch them earlier.
     */
    private LinearLayout Apple, DPC, Applepoints, twopoints, simcard, Link, customer_list, top_up, progressLayout, rinactive, rinstall, runinstall, runlocked, rlocked, rdeactivated, rlSmfLocker, rlSdpPlus, SendAdvertisement, multiple_lock_unlock_list, add_customer;
    LinearLayout apple1count;
    private ActionBarDrawerToggle t;
    private NavigationView nv;
    private TextView Install, Inactive, Uninstall, Locked, Unlocked, Deactivated;
    private TextView profile, help, retailer_name, Balance, Message;
    TextView applepoints, Totalpoints;
    private TextView dBalance, dInactive, dInstall;
    private TextView tvProduct1, tvProduct2;
    private LinearLayout logout, m_pin, SupportGuidelines, privacy_ploicy;
    private TextView tv_apple;
    private CommonUtil commonUtil;
    private AdvertiseDialog advertiseDialog;
    /**
     * Request code for every AddCustomerActivity launch, kept distinct from the 100 used for the
     * update flow so onActivityResult can tell the two results apart.
     */
    private static final int ADD_RESULT = 10;

    /**
     * Stays null until playstoreAutoUpdate creates it, which is why the install listener, the
     * snackbar action and onDestroy all check it before use.
     */
    private AppUpdateManager appUpdateManager = null;
    private ImageView navigation_drawer, refresh, seemore, notification, notification_keygen, bck;
    private ActionBar actionBar;
    /**
     * Fetched once in playstoreAutoUpdate and reused by every later OnSuccessListener call instead
     * of querying the store again.
     */
    private Task<AppUpdateInfo> appUpdateInfoTask;
    /** Set by the first success listener to run, so the update flow is launched once. */
    private boolean updateInfoHandled = false;
    /**
     * Session credentials loaded from SharedPrefs in onCreate and sent with each balance and
     * banner request; they stay empty strings until loaded.
     */
    private String MPIN = "", AccountID = "", AuthToken = "";
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    private TextView notification_bag;
    private SliderView sliderView;
    /**
     * One list reused by every loadBanner call, which clears it first so slides from an earlier
     * response are not kept.
     */
    private ArrayList<SliderData> sliderDataArrayList = new ArrayList<>();

    /**
     * Reacts to download and install progress of the flexible update. DOWNLOADED prompts the user
     * to install through a snackbar. INSTALLED and FAILED unregister because no further states
     * follow, and INSTALLING only informs; any other status is ignored.
     */
    InstallStateUpdatedListener listener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState installState) {
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                Toast.makeText(getApplicationContext(), getString(R.string.DOWNLOADED), Toast.LENGTH_LONG).show();
                popupSnackbarForCompleteUpdate();
            } else if (installState.installStatus() == InstallStatus.INSTALLED) {
                Toast.makeText(getApplicationContext(), getString(R.string.INSTALLED), Toast.LENGTH_LONG).show();
                if (appUpdateManager != null) {
                    // Inside the anonymous class `this` is the listener itself, the same object
                    // the FAILED branch unregisters through the field.
                    appUpdateManager.unregisterListener(this);
                }
            } else if (installState.installStatus() == InstallStatus.INSTALLING) {
                Toast.makeText(getApplicationContext(), getString(R.string.INSTALLING), Toast.LENGTH_LONG).show();
            } else if (installState.installStatus() == InstallStatus.FAILED) {
                Toast.makeText(getApplicationContext(), getString(R.string.FAILED), Toast.LENGTH_LONG).show();
                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(listener);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_new_dash_board);

        commonUtil = new CommonUtil();
        commonUtil.FLAG_SECURE(getWindow());

        Balance = findViewById(R.id.balance);
        Apple = findViewById(R.id.Product_Premium);
        DPC = findViewById(R.id.Product_DPC);
        simcard = findViewById(R.id.simcard);
        Link = findViewById(R.id.Product_LinkFl);
        customer_list = findViewById(R.id.customer_list);
        top_up = findViewById(R.id.top_up);
        tv_apple = findViewById(R.id.Product3);
        Applepoints = findViewById(R.id.Applepoints);
        applepoints = findViewById(R.id.Applepoints_text);
        twopoints = findViewById(R.id.twopoints);
        Totalpoints = findViewById(R.id.points_text);
        profile = findViewById(R.id.profile);
        m_pin = findViewById(R.id.m_pin);
        help = findViewById(R.id.help);
        SupportGuidelines = findViewById(R.id.SupportGuidelines);
        privacy_ploicy = findViewById(R.id.privacy_ploicy);
        logout = findViewById(R.id.logout);
        retailer_name = findViewById(R.id.retailer_name);
        apple1count = findViewById(R.id.S_Apple);

        rinactive = findViewById(R.id.inactive);
        rinstall = findViewById(R.id.install);
        rlocked = findViewById(R.id.Locked);
        runlocked = findViewById(R.id.unlock);
        rdeactivated = findViewById(R.id.deactivated);

        dBalance = findViewById(R.id.tvbalance);
        dInactive = findViewById(R.id.tvInactive);
        dInstall = findViewById(R.id.tvInstall);
        tvProduct1 = findViewById(R.id.tvProduct1);
        tvProduct2 = findViewById(R.id.tvProduct2);
        refresh = findViewById(R.id.refresh);
        SendAdvertisement = findViewById(R.id.SendAdvertisement);
        multiple_lock_unlock_list = findViewById(R.id.multiple_lock_unlock_list);
        notification = findViewById(R.id.notification);
        notification_keygen = findViewById(R.id.notification_keygen);
        notification_bag = findViewById(R.id.notification_bag);
        dl = findViewById(R.id.main);
        nv = findViewById(R.id.nav_view);
        // Drawer items are routed to onNavigationItemSelected on this activity.
        nv.setNavigationItemSelectedListener(this);
        navigation_drawer = findViewById(R.id.navigation_drawer);
        // The header icon opens the drawer from the left edge, the same gravity used when the
        // drawer is closed after a selection.
        navigation_drawer.setOnClickListener(v -> dl.openDrawer(Gravity.LEFT));
        seemore = findViewById(R.id.seemore);
        seemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdata dd = new showdata(MainActivity.this);
                // The animation is set on the window attributes before show so that it already
                // applies to the opening transition.
                dd.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dd.show();
            }
        });

        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);
        // Hidden until a balance request shows it; every exit of that request hides it again.
        progressLayout.setVisibility(View.GONE);

        // Loaded before the requests at the end of onCreate run, since those requests read these
        // fields; a missing key yields whatever SharedPrefs returns for it.
        MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
        AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
        AuthToken = SharedPrefs.getStringValue("AuthToken", getApplicationContext());
        String Fullname = SharedPrefs.getStringValue("Fullname", getApplicationContext());

        retailer_name.setText(Fullname);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the balance request again, showing the progress overlay until the reply or
                // failure arrives.
                RetailerAccountBalance();
            }
        });

        customer_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CustomerListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            }
        });

        multiple_lock_unlock_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MultipleLockUnlockList.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            }
        });

        simcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SimChangeListActivity.class);
                startActivity(intent);
            }
        });


        DPC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three product tiles differ only in the app_type extra ("0", "1", "2") and
                // all use ADD_RESULT, so their results are handled alike in onActivityResult.
                Intent intent = new Intent(MainActivity.this, AddCustomerActivity.class);
                intent.putExtra("EDIT", false);
                intent.putExtra("app_type", "0");
                startActivityForResult(intent, ADD_RESULT);
            }
        });

        Link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AddCustomerActivity.class);
                intent.putExtra("EDIT", false);
                intent.putExtra("app_type", "1");
                startActivityForResult(intent, ADD_RESULT);
            }
        });

        Apple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AddCustomerActivity.class);
                intent.putExtra("EDIT", false);
                intent.putExtra("app_type", "2");
                startActivityForResult(intent, ADD_RESULT);
            }
        });

        top_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TopUpHistoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            }
        });

        m_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MpinSetActivity.class);
                intent.putExtra("ChangeMpin", true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                // Help and Support Guidelines open the same HelpActivity, distinguished by index 1
                // or 2; the drawer uses the same values.
                intent.putExtra("index", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            }
        });

        SendAdvertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AdvertisementActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, EmiDueListActivity.class);
                startActivity(intent);
            }
        });

        // Subscribes only while the flag is unset, and the flag is set only on success, so a
        // failed subscription is retried on the next onCreate; logging out resets the flag so the
        // next login subscribes again.
        if (!SharedPrefs.isBooleanSet(getApplicationContext(), "SUBSCRIBED")) {
            FirebaseMessaging.getInstance().subscribeToTopic("NotificationsShyamo")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                SharedPrefs.setABoolean(getApplicationContext(),
                                        "SUBSCRIBED", true);
                            }
                        }
                    });
        }

        notification_keygen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(intent);
            }
        });

        SupportGuidelines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
            }
        });

        privacy_ploicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable, so a back press or outside touch does not dismiss it; the user
                // must choose, and No only closes the dialog because its listener is null.
                new AlertDialog.Builder(MainActivity.this).setIcon(R.mipmap.ic_launcher)
                        .setTitle(getString(R.string.Logout)).setMessage(getString(R.string.AreWantLogout))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the same keys as logout(), written out here instead of
                                // calling it; stored values are overwritten with empty strings or
                                // false rather than removed.
                                SharedPrefs.setStringValue("Fullname", "", getApplicationContext());
                                SharedPrefs.setStringValue("AccountID", "", getApplicationContext());
                                SharedPrefs.setStringValue("MPIN", "", getApplicationContext());
                                SharedPrefs.setStringValue("AuthToken", "", getApplicationContext());
                                SharedPrefs.setABoolean(getApplicationContext(), "OTP_VERIFY", false);
                                SharedPrefs.setABoolean(getApplicationContext(), "Refresh", false);
                                SharedPrefs.setStringValue("RETAILER_QR_PIC", "", getApplicationContext());
                                SharedPrefs.setABoolean(getApplicationContext(), "RETAILER_QR_UPDATE", false);
                                SharedPrefs.setStringValue("RETAILER_SIGNATURE_PIC", "", getApplicationContext());
                                SharedPrefs.setABoolean(getApplicationContext(), "RETAILER_SIGNATURE_UPDATE", false);
                                SharedPrefs.setStringValue("RETAILER_NUMBER", "", getApplicationContext());
                                SharedPrefs.setABoolean(getApplicationContext(), "SUBSCRIBED", false);
                                Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                                startActivity(intent);
                                // Finishing removes the dashboard from the back stack, so back
                                // from the splash screen does not return to a logged-out
                                // dashboard.
                                finish();
                            }
                        }).setNegativeButton(getString(R.string.No), null).show();
            }
        });

        // All three calls only start asynchronous work, so they run side by side and their results
        // may arrive in any order.
        playstoreAutoUpdate();
        RetailerAccountBalance();
        advertisement_show();
    }

    /**
     * Shows the overlay and enqueues the balance request. A "success" reply with data fills the
     * labels and may offer an update. A "success" reply without data shows the server message. Any
     * other reply whose status is "200" ends the session through logout(); the remaining replies
     * show the message. Each outcome hides the overlay.
     */
    private void RetailerAccountBalance() {
        try {
            progressLayout.setVisibility(View.VISIBLE);

            Call<BalancePost> balanceCall = RetrofitClient.getPostService().getRetailerAccountBalance("", AccountID, AuthToken, MPIN, BuildConfig.VERSION_CODE, "24", "YOUR_DEVICE_ID");
            balanceCall.enqueue(new Callback<BalancePost>() {
                @Override
                public void onResponse(Call<BalancePost> call, Response<BalancePost> response) {
                    try {
                        // Hidden before the body is read, so the overlay disappears even if the
                        // parsing below throws.
                        progressLayout.setVisibility(View.GONE);

                        if (response.isSuccessful()) {
                            BalancePost resource = response.body();
                            // A null response field is reported as a generic error instead of
                            // comparing it.
                            if (resource.getResponse() != null) {
                                if (resource.getResponse().equalsIgnoreCase("success")) {
                                    if (resource.getData() != null && resource.getData().size() > 0) {
                                        // Only the first data element is used; the update check
                                        // runs before the labels are filled, so a dialog may open
                                        // over a screen still being updated.
                                        downloadApk(resource.getData().get(0).getUrl(), resource.getData().get(0).getLatestVersion());
                                        dBalance.setText(resource.getData().get(0).getWallet_point());
                                        applepoints.setText(resource.getData().get(0).getProduct2_point());
                                        Totalpoints.setText(resource.getData().get(0).getProduct1_point());
                                        tvProduct1.setText(resource.getData().get(0).getProduct1());
                                        tvProduct2.setText(resource.getData().get(0).getProduct2());
                                        tv_apple.setText(resource.getData().get(0).getProduct3());
                                        // Cleared only after the labels were filled from a
                                        // successful reply.
                                        SharedPrefs.setABoolean(getApplicationContext(), "Refresh", false);
                                    } else Toast.makeText(MainActivity.this, resource.getMessage(), Toast.LENGTH_LONG).show();
                                } else if (resource.getStatus().equals("200")) {
                                    logout();
                                    Toast.makeText(MainActivity.this, "Please Login Again", Toast.LENGTH_LONG).show();
                                } else Toast.makeText(MainActivity.this, resource.getMessage(), Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(MainActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(MainActivity.this, response.message(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        // Any exception while reading the reply, such as a missing body, lands
                        // here and its message is shown to the user.
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "Exception - " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<BalancePost> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while building or enqueueing the call, before any callback
            // could hide the overlay.
            progressLayout.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(MainActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }

    private void downloadApk(String url, int latestVer) {
        // The server's latest version is compared with this build's version code, the same value
        // sent in the balance request and checked in getdata. For example, with version code 27,
        // 28 opens the dialog and 27 does not.
        if (latestVer > BuildConfig.VERSION_CODE) {
            String packageName = getApplicationContext().getPackageName();
            new UpdateMeeDialog().showDialogAddRoute(MainActivity.this, packageName, url);
        }
    }


    /**
     * Requests banner data and fills the slider in every outcome: a "success" reply with data
     * passes that data to loadBanner, and every other path, including errors, failures and
     * exceptions, calls loadBanner(null) so the built-in default images are shown.
     */
    private void advertisement_show() {
        try {
            Call<BannerPost> bannerCall = RetrofitClient.getPostService().advertisement_show("", AccountID, MPIN, AuthToken, "YOUR_DEVICE_ID");
            bannerCall.enqueue(new Callback<BannerPost>() {
                @Override
                public void onResponse(Call<BannerPost> call, Response<BannerPost> response) {
                    try {
                        Log.e("RESPONSE", String.valueOf(response.isSuccessful()));
                        Log.e("RESPONSE", response.message());

                        if (response.isSuccessful()) {
                            BannerPost resource = response.body();
                            if (resource.getResponse() != null) {
                                Log.e("RESPONSE", resource.getResponse());
                                Log.e("RESPONSE", resource.getMessage());
                                if (resource.getResponse().equalsIgnoreCase("success")) {
                                    if (resource.getData() != null && resource.getData().size() > 0) {
                                        if (resource.getData().get(0).getBanner_image() != null) {
                                            // Kept in a field so onAdvertiseCallback can dismiss
                                            // this dialog later; only the first data element's
                                            // content is shown.
                                            advertiseDialog = new AdvertiseDialog(MainActivity.this, resource.getData().get(0));
                                            advertiseDialog.setCancelable(true);
                                            // A transparent window background lets only the
                                            // dialog's own content show around its edges.
                                            advertiseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            advertiseDialog.show();
                                        }
                                        // The slider is filled from the data whether or not the
                                        // first element had a banner image for the dialog.
                                        loadBanner(resource.getData());
                                    } else {
                                        loadBanner(null);
                                    }
                                } else {
                                    loadBanner(null);
                                }
                            } else {
                                loadBanner(null);
                            }
                        } else {
                            loadBanner(null);
                        }
                    } catch (Exception e) {
                        Log.e("RESPONSE", "RESPONSE" + e.getMessage());
                        loadBanner(null);
                    }
                }

                @Override
                public void onFailure(Call<BannerPost> call, Throwable t) {
                    Log.e("RESPONSE", "RESPONSE" + t.getMessage());
                    loadBanner(null);
                }
            });
        } catch (Exception e) {
            Log.e("RESPONSE", "RESPONSE" + e.getMessage());
            loadBanner(null);
        }

    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each branch opens its screen and then closes the drawer; returning true for every id
        // marks the tapped item as handled.
        int id = item.getItemId();
        if (id == R.id.menu_add_customer) {
            Intent intent = new Intent(MainActivity.this, AddCustomerActivity.class);
            intent.putExtra("EDIT", false);
            // Unlike the dashboard tiles, this launch carries no app_type extra.
            startActivityForResult(intent, ADD_RESULT);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            dl.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.menu_customer_list) {
            startActivity(new Intent(MainActivity.this, CustomerListActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            dl.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.menu_top_history) {
            startActivity(new Intent(MainActivity.this, TopUpHistoryActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            dl.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.menu_advertisement) {
            startActivity(new Intent(MainActivity.this, AdvertisementActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);

            dl.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.menu_profile) {
            startActivity(new Intent(MainActivity.this, ProfileActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            dl.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.menu_mpin) {
            Intent mpin = new Intent(MainActivity.this, MpinSetActivity.class);
            mpin.putExtra("ChangeMpin", true);
            startActivity(mpin);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);

            dl.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.help) {
            Intent helpIntent = new Intent(MainActivity.this, HelpActivity.class);
            helpIntent.putExtra("index", 1);
            startActivity(helpIntent);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            dl.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.SupportGuidelines) {
            Intent helpIntent = new Intent(MainActivity.this, HelpActivity.class);
            helpIntent.putExtra("index", 2);
            startActivity(helpIntent);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            dl.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.menu_privacy_ploicy) {
            startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            dl.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.menu_logout) {
            // The dialog is shown and the drawer closed at once; the drawer does not wait for the
            // user's answer.
            new AlertDialog.Builder(MainActivity.this).setIcon(R.mipmap.ic_launcher).setTitle(getString(R.string.Logout))
                    .setMessage(getString(R.string.AreWantLogout)).setCancelable(false)
                    .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    }).setNegativeButton(getString(R.string.No), null).show();
            dl.closeDrawer(Gravity.LEFT);
        }
        return true;
    }

    /**
     * Ends the session by overwriting the stored credentials, pictures, flags and the subscription
     * flag, then opens SplashActivity and finishes this screen. The balance reply also calls it
     * when the server reports the session as ended.
     */
    private void logout() {
        SharedPrefs.setStringValue("Fullname", "", getApplicationContext());
        SharedPrefs.setStringValue("AccountID", "", getApplicationContext());
        SharedPrefs.setStringValue("MPIN", "", getApplicationContext());
        SharedPrefs.setStringValue("AuthToken", "", getApplicationContext());
        SharedPrefs.setABoolean(getApplicationContext(), "OTP_VERIFY", false);
        SharedPrefs.setABoolean(getApplicationContext(), "Refresh", false);
        SharedPrefs.setStringValue("RETAILER_QR_PIC", "", getApplicationContext());
        SharedPrefs.setABoolean(getApplicationContext(), "RETAILER_QR_UPDATE", false);
        SharedPrefs.setStringValue("RETAILER_SIGNATURE_PIC", "", getApplicationContext());
        SharedPrefs.setABoolean(getApplicationContext(), "RETAILER_SIGNATURE_UPDATE", false);
        SharedPrefs.setStringValue("RETAILER_NUMBER", "", getApplicationContext());
        SharedPrefs.setABoolean(getApplicationContext(), "SUBSCRIBED", false);
        startActivity(new Intent(MainActivity.this, SplashActivity.class));
        finish();
    }

    /**
     * Creates the update manager, fetches the update info task and registers the install listener
     * before attaching the success listener, so state changes from a flow started by that listener
     * are not missed. Exceptions are logged and leave the task unset.
     */
    private void playstoreAutoUpdate() {
        try {
            appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
            appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateManager.registerListener(listener);
            OnSuccessListener();
        } catch (Exception ex) {
            Log.e("Exception 2 : ", ex.getMessage());
        }
    }

    /**
     * Runs from onCreate through playstoreAutoUpdate and again from every onResume, always on the
     * task fetched once in playstoreAutoUpdate. A Tasks success listener added to a task that has
     * already completed is called at once with the stored result, so a resume re-reads that first
     * answer rather than asking the store again. Only the first listener to run acts on that
     * answer, so the update flow is launched at most once for this screen, and not again after the
     * user declines it. If playstoreAutoUpdate failed before the task was set, the null dereference
     * lands in the catch below.
     */
    private void OnSuccessListener() {
        try {
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                if (updateInfoHandled) return;
                updateInfoHandled = true;

                // A flexible flow starts only when an update is available and the flexible type is
                // allowed; request code 100 is matched in onActivityResult.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                                AppUpdateType.FLEXIBLE, this, 100);
                    } catch (Exception ex) {
                        Log.e("Exception 1 : ", ex.getMessage());
                    }
                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                                AppUpdateType.FLEXIBLE, this, 100);
                    } catch (Exception ex) {
                        Log.e("Exception 1 : ", ex.getMessage());
                    }
                }

            });
        } catch (Exception e) {
            Log.e("Exception 3 : ", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (appUpdateManager != null) {
                appUpdateManager.unregisterListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays on screen until acted on; its action calls completeUpdate, which installs the
     * downloaded update and restarts the app.
     */
    private void popupSnackbarForCompleteUpdate() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.MainLayout), "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", view -> {
            if (appUpdateManager != null) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_green_dark));
        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the flexible flow started with request code 100; RESULT_OK means the user
        // accepted the update, and any other code is reported as failure.
        if (requestCode == 100) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(getApplicationContext(), getString(R.string.AutoUpdateFailed), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.AutoUpdateSuccess), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == ADD_RESULT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    data.getBooleanExtra("Flag", false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each return to the foreground, a listener is added again on the cached result (see
        // OnSuccessListener, which launches the flow once), and the unread badge is recounted from
        // the local database.
        OnSuccessListener();
        getNotificationByRead();
    }

    /**
     * Counts unread notifications (read == false) in the local database and shows the count on the
     * badge. A null or empty result shows "0", and so does any exception from opening or querying
     * the database.
     */
    public void getNotificationByRead() {
        try {
            List list = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                    .notificationDAO().getNotificationByRead(false);
            if (list != null && list.size() > 0) {
                // The count is turned into text first; setText with a bare int would be treated as
                // a string resource id.
                notification_bag.setText("" + list.size());
            } else {
                notification_bag.setText("0");
            }
        } catch (Exception e) {
            notification_bag.setText("0");
        }
    }

    @Override
    public void onAdvertiseCallback() {
        if (advertiseDialog != null && advertiseDialog.isShowing()) {
            advertiseDialog.dismiss();
        }
    }

    /**
     * Fills the slider. A null argument loads three fixed default images with the adapter flag
     * false. Otherwise it takes up to four card images from the first result, skipping null ones,
     * so cards 0 and 2 set with 1 and 3 null give two slides. If all four are null the slider is
     * left as it was.
     */
    private void loadBanner(ArrayList<BannerResult> bannerResult) {
        // Looked up again on each call, so the field holds the view only once a banner reply has
        // been handled.
        sliderView = findViewById(R.id.slider);
        sliderDataArrayList.clear();

        if (bannerResult == null) {
            sliderDataArrayList.add(new SliderData("https://backend.example/images/24/banners/Banner_01.png"));
            sliderDataArrayList.add(new SliderData("https://backend.example/images/24/banners/Banner_02.png"));
            sliderDataArrayList.add(new SliderData("https://backend.example/images/24/banners/Banner_03.png"));

            SliderAdapter adapter = new SliderAdapter(MainActivity.this, sliderDataArrayList, false);
            sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
            sliderView.setSliderAdapter(adapter);
            // Each slide stays three seconds before the auto cycle moves on in left-to-right
            // direction.
            sliderView.setScrollTimeInSec(3);
            sliderView.setAutoCycle(true);
            sliderView.startAutoCycle();
        } else {
            if (bannerResult.get(0).getCard_image_0() != null) {
                sliderDataArrayList.add(new SliderData(bannerResult.get(0).getCard_image_0()));
            }

            if (bannerResult.get(0).getCard_image_1() != null) {
                sliderDataArrayList.add(new SliderData(bannerResult.get(0).getCard_image_1()));
            }

            if (bannerResult.get(0).getCard_image_2() != null) {
                sliderDataArrayList.add(new SliderData(bannerResult.get(0).getCard_image_2()));
            }

            if (bannerResult.get(0).getCard_image_3() != null) {
                sliderDataArrayList.add(new SliderData(bannerResult.get(0).getCard_image_3()));
            }

            if (sliderDataArrayList.size() > 0) {
                // Made visible only when at least one card image exists.
                sliderView.setVisibility(View.VISIBLE);

                SliderAdapter adapter = new SliderAdapter(MainActivity.this, sliderDataArrayList, true);
                sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
                sliderView.setSliderAdapter(adapter);
                sliderView.setScrollTimeInSec(3);
                sliderView.setAutoCycle(true);
                sliderView.startAutoCycle();
            }
        }
    }

    /**
     * Initialises Firebase, points at the "version" node of the Realtime Database and attaches
     * getdata's listener to it.
     */
    private void ForceUpdate() {
        Log.e("FCM : ", "ForceUpdate");
        FirebaseApp.initializeApp(MainActivity.this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("version");
        getdata();
    }

    private void getdata() {
        Log.e("FCM : ", "getdata");
        // A value listener fires once with the current value and again on every change, so the
        // update dialog can reappear each time the node changes while the listener is attached.
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    if (snapshot.exists() && snapshot.getValue() != null) {
                        // Whole numbers come back from the Realtime Database as Long; any other
                        // value type throws ClassCastException here, which is caught and logged
                        // below.
                        int myValue = ((Long) snapshot.getValue()).intValue();
                        Log.e("FCM : ", "onDataChange - " + myValue);
                        Log.e("FCM : ", "onDataChange - " + BuildConfig.VERSION_CODE);
                        // Same threshold as downloadApk. Here the store page for this package
                        // is opened instead of a URL from the server.
                        if (myValue > BuildConfig.VERSION_CODE) {
                            String packageName = getApplicationContext().getPackageName();
                            new UpdateMeeDialog().showDialogAddRoute(MainActivity.this, packageName, "market://details?id=" + packageName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Called when the read is refused or cancelled; only a log line is written and no
                // dialog is shown.
                Log.e("FCM : ", "onCancelled - " + error.getMessage());
            }
        });
    }

}
