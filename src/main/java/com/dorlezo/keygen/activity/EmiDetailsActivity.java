/*
 * Loads one customer's financing details from the server and shows them: price, down payment,
 * balance, interest, monthly and total amounts, month count, financer, notes and a list of rows
 * drawn by EmiDetailsAdapter. onCreate binds the views, reads the customer id from the intent and
 * MPIN and AccountID from SharedPrefs, wires the swipe refresh, the lock and unlock buttons and
 * the notes dialog, then starts the first load. Each action sends a Retrofit call whose callback
 * updates the views, so the progress overlay and the SwipeRefresh spinner are shared state that
 * every path must clear. Lock and unlock requests, from the header buttons or from adapter rows,
 * reload the details 4000 ms after success through one Handler. Saving notes reloads at once.
 */
package com.dorlezo.keygen.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlezo.keygen.Adapter.EmiDetailsAdapter;
import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.CommonPost;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.api.emi.EMIDetailsResult;
import com.dorlezo.keygen.api.emi.EMIPost;
import com.dorlezo.keygen.api.emi.EMIResult;
import com.dorlezo.keygen.util.CommonUtil;
import com.dorlezo.keygen.util.SharedPrefs;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's listener so that a row's buttons lead into the same lock and unlock
 * requests as the header buttons, with that row's id in place of the empty id.
 */
public class EmiDetailsActivity extends AppCompatActivity implements EmiDetailsAdapter.OnScheduleOffClickListener {
    private ActionBar actionBar;
    private CommonUtil commonUtil;
    private SwipeRefreshLayout SwipeRefresh;
    private LinearLayout progressLayout, schedule_layout;
    private TextView Message, Notes, editNotes;
    /**
     * First record of the last successful details load. It stays null until a load succeeds, which
     * is why the notes dialog checks it before prefilling.
     */
    private EMIResult emiResult;
    private TextView ProductPrice;
    private TextView DownPayment;
    private TextView BalanceAmount;
    private TextView InterestRate;
    private TextView MonthlyEMIAmount;
    private TextView TotalEMI;
    private TextView Financer, schedule_lock;
    /**
     * schedule_off sends the unlock command and schedule_on sends the lock command.
     * get_emi_details shows exactly one of the two whenever the server reports a non-empty lock
     * status.
     */
    private TextView EMIMonth, schedule_off, schedule_on;
    private RecyclerView EMIRV;
    private EmiDetailsAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Starts empty so the first adapter has a list to draw. A successful load replaces the
     * reference with the server's list and builds a new adapter, rather than changing this list in
     * place.
     */
    private ArrayList<EMIDetailsResult> EMIList = new ArrayList<>();
    /**
     * app_type defaults to "0", which keeps the schedule controls visible when the intent carries
     * no such extra. Status stays null when absent. MPIN and AccountID are overwritten from
     * SharedPrefs in onCreate.
     */
    private String CustomerID, MPIN = "", AccountID = "", app_type = "0", Status;
    /**
     * Built with no Looper argument while the activity is being constructed, so it posts to that
     * thread's looper, which is where view updates here must run.
     */
    private Handler handler = new Handler();

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emi_details);

        commonUtil = new CommonUtil();
        commonUtil.FLAG_SECURE(getWindow());
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.EMIDetails));

        SwipeRefresh = findViewById(R.id.SwipeRefresh);
        ProductPrice = findViewById(R.id.ProductPrice);
        DownPayment = findViewById(R.id.DownPayment);
        BalanceAmount = findViewById(R.id.BalanceAmount);
        InterestRate = findViewById(R.id.InterestRate);
        EMIMonth = findViewById(R.id.EMIMonth);
        MonthlyEMIAmount = findViewById(R.id.MonthlyEMIAmount);
        TotalEMI = findViewById(R.id.TotalEMI);
        Financer = findViewById(R.id.Financer);
        Notes = findViewById(R.id.Notes);
        editNotes = findViewById(R.id.editNotes);

        schedule_off = findViewById(R.id.schedule_off);
        schedule_on = findViewById(R.id.schedule_on);
        schedule_layout = findViewById(R.id.schedule_layout);
        schedule_lock = findViewById(R.id.schedule_lock);

        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);

        //Status
        if (getIntent().hasExtra("status"))
            Status = getIntent().getStringExtra("status");
        // equalsIgnoreCase on the literal tolerates a null Status. A missing extra therefore
        // leaves the controls visible, while "3" hides both the lock row and its label.
        if ("3".equalsIgnoreCase(Status)) {
            schedule_layout.setVisibility(View.GONE);
            schedule_lock.setVisibility(View.GONE);
        }

        //App Type
        if (getIntent().hasExtra("app_type"))
            app_type = getIntent().getStringExtra("app_type");
        // Both "1" and "2" hide the same two views, and "0" or any other value leaves them alone.
        // Nothing in this class makes them visible again once either check hides them.
        if (app_type.equals("2")) {
            schedule_lock.setVisibility(View.GONE);
            schedule_layout.setVisibility(View.GONE);
        } else if (app_type.equals("1")) {
            schedule_lock.setVisibility(View.GONE);
            schedule_layout.setVisibility(View.GONE);
        }

        // Sent with every request and handed to the adapter. A missing extra leaves it null.
        CustomerID = getIntent().getStringExtra("CustomerID");
        // Read once per creation. All four server calls send these values alongside CustomerID.
        MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
        AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());

        EMIRV = findViewById(R.id.EMIRV);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        EMIRV.setLayoutManager(layoutManager);
        EMIRV.setHasFixedSize(true);
        // The activity is passed twice: once as the context and once as the
        // OnScheduleOffClickListener that receives row clicks.
        mAdapter = new EmiDetailsAdapter(EmiDetailsActivity.this, EMIList, CustomerID, app_type, Status, EmiDetailsActivity.this);
        EMIRV.setAdapter(mAdapter);

        SwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every response and failure path in the request methods clears this spinner, so
                // it cannot stay up after a reply.
                SwipeRefresh.setRefreshing(true);
                getEmiDetails();
            }
        });


        schedule_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes is wired to the negative button and No to the positive one, so only the Yes
                // handler sends anything. setCancelable(false) leaves the two buttons as the only
                // way out. Connectivity is checked when Yes is pressed, not when the dialog opens.
                new AlertDialog.Builder(EmiDetailsActivity.this)
                        .setIcon(R.drawable.ic_notifications)
                        .setTitle(getString(R.string.Alert))
                        .setMessage(getString(R.string.ScheduleUnLockTitle))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (CommonUtil.isOnline(EmiDetailsActivity.this))
                            sendScheduleUnLock("");
                        else
                            Toast.makeText(EmiDetailsActivity.this, getString(R.string.NoInternet), Toast.LENGTH_LONG).show();

                        dialogInterface.dismiss();
                    }
                }).show();

            }
        });

        schedule_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog shape as the unlock one. Yes sends the lock command with an empty
                // id, which the request method treats as coming from the header button.
                new AlertDialog.Builder(EmiDetailsActivity.this)
                        .setIcon(R.drawable.ic_notifications)
                        .setTitle(getString(R.string.Alert))
                        .setMessage(getString(R.string.ScheduleLockTitle))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (CommonUtil.isOnline(EmiDetailsActivity.this))
                            sendScheduleLock("");
                        else
                            Toast.makeText(EmiDetailsActivity.this, getString(R.string.NoInternet), Toast.LENGTH_LONG).show();
                        dialogInterface.dismiss();
                    }
                }).show();


            }
        });
        editNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EmiDetailsActivity.this);
                // Inflated with no parent because AlertDialog attaches it through setView.
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_edit_notes, null);

                alertDialogBuilder.setView(dialogView);
                alertDialogBuilder.setCancelable(false);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                Button btn_save = dialogView.findViewById(R.id.btn_save);
                final TextView EditNotes = dialogView.findViewById(R.id.editText_notes);
                // Details may not be loaded yet
                EditNotes.setText(emiResult != null ? emiResult.getNotes() : "");
                btn_save.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The text is read before dismissing so the value still comes from the
                        // dialog's field. An empty string is sent as is.
                        String Edit_Notes = EditNotes.getText().toString();
                        alertDialog.dismiss();
                        // Offline, the edit is dropped after the toast and the dialog is already
                        // closed, so the typed text is lost.
                        if (CommonUtil.isOnline(EmiDetailsActivity.this))
                            customer_notes(Edit_Notes);
                        else
                            Toast.makeText(EmiDetailsActivity.this, getString(R.string.NoInternet), Toast.LENGTH_LONG).show();
                    }
                });

                Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();


            }
        });
        // First load. It goes through getEmiDetails so that an offline start hides the overlay and
        // shows the no-internet toast.
        getEmiDetails();

    }


    /**
     * Sends the schedule lock command; an empty emiId comes from the header button, a row id from
     * onScheduleOnClick. On success the progress overlay stays up, and the details reload after a
     * 4000 ms delay. A non-2xx answer hides the overlay and shows the HTTP reason phrase.
     */
    private void sendScheduleLock(String emiId) {
        // This outer catch covers only building and enqueuing the call. It logs and leaves the
        // overlay shown above in place.
        try {
            Message.setText(getString(R.string.PleaseWaitWhileAddingScheduleLock));
            progressLayout.setVisibility(View.VISIBLE);
            Log.e("RESPONSE", "sendScheduleLock");
            RetrofitClient.getPostService().send_schedule_lock_command_to_emi("", AccountID, CustomerID, MPIN, emiId, "24", "YOUR_API_KEY").enqueue(new Callback<CommonPost>() {
                @Override
                public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                    try {
                        // Cleared before the status check, so both the success and the error
                        // answer stop the spinner.
                        if (SwipeRefresh.isRefreshing())
                            SwipeRefresh.setRefreshing(false);
                        if (response.isSuccessful()) {
                            // The overlay from the first step was never hidden, so the user waits
                            // about 4 seconds before the reload. When online, get_emi_details then
                            // replaces the message set here with its own loading text, and its
                            // reply finally hides the overlay.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Message.setText(getString(R.string.PleaseWaitWhileAddingScheduleLock));
                                    progressLayout.setVisibility(View.VISIBLE);
                                    getEmiDetails();
                                }
                            }, 4000);


                        } else {
                            progressLayout.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Exception - " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // Network or conversion failure: the overlay is hidden and a short generic toast
                // is shown, unlike the server error branch, which shows the reason phrase.
                @Override
                public void onFailure(Call<CommonPost> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    if (SwipeRefresh.isRefreshing())
                        SwipeRefresh.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Only logged, with no toast, so a failure here is silent apart from the overlay.
            Log.e("sendScheduleLock", e.toString());
        }
    }


    /**
     * Mirror of sendScheduleLock that sends the schedule unlock command, with the same 4000 ms
     * delayed reload and the same emiId convention.
     */
    private void sendScheduleUnLock(String emiId) {
        try {
            Message.setText(getString(R.string.PleaseWaitWhileRemovingScheduleLock));
            progressLayout.setVisibility(View.VISIBLE);
            Log.e("RESPONSE", "sendScheduleUnLock");
            // Same argument order as the lock call: empty first field, AccountID, CustomerID,
            // MPIN, then the row id or an empty id.
            RetrofitClient.getPostService().send_schedule_unlock_command_to_emi("", AccountID, CustomerID, MPIN, emiId, "24", "YOUR_API_KEY").enqueue(new Callback<CommonPost>() {
                @Override
                public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                    try {
                        if (SwipeRefresh.isRefreshing())
                            SwipeRefresh.setRefreshing(false);
                        if (response.isSuccessful()) {
                            // Re-shows the overlay with the unlock message. As with the lock path,
                            // get_emi_details replaces the message as soon as it starts.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Message.setText(getString(R.string.PleaseWaitWhileRemovingScheduleLock));
                                    progressLayout.setVisibility(View.VISIBLE);
                                    getEmiDetails();
                                }
                            }, 4000);

                        } else {
                            progressLayout.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Exception - " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonPost> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    if (SwipeRefresh.isRefreshing())
                        SwipeRefresh.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Log.e("sendScheduleUnLock", e.toString());
        }
    }

    /**
     * Sends the edited notes for CustomerID and reloads on success. The overlay reuses the details
     * loading text. A 2xx reply calls get_emi_details directly, skipping the online check, while a
     * non-2xx reply only hides the overlay and shows no message.
     */
    private void customer_notes(String Edit_Notes) {
        try {
            Message.setText(getString(R.string.PleaseWaitLoadingCustomerEMIDetails));
            progressLayout.setVisibility(View.VISIBLE);
            RetrofitClient.getPostService().customer("", AccountID, CustomerID, MPIN, Edit_Notes, "YOUR_API_KEY").enqueue(new Callback<CommonPost>() {
                @Override
                public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                    try {
                        //Hide Progress
                        progressLayout.setVisibility(View.GONE);
                        if (SwipeRefresh.isRefreshing())
                            SwipeRefresh.setRefreshing(false);
                        if (response.isSuccessful()) {
                            // The reload refills the Notes view and emiResult, so the next dialog
                            // opens with the saved text.
                            get_emi_details();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Exception - " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonPost> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    if (SwipeRefresh.isRefreshing())
                        SwipeRefresh.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Unlike the lock methods, a failure to enqueue also hides the overlay and the spinner
            // and shows the generic toast.
            progressLayout.setVisibility(View.GONE);
            if (SwipeRefresh.isRefreshing())
                SwipeRefresh.setRefreshing(false);
            Toast.makeText(getApplicationContext(), getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button enabled in onCreate closes this screen. Other items fall through to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Entry point for onCreate, swipe refresh and the delayed reloads after lock commands. It only
     * adds the connectivity check in front of get_emi_details.
     */
    private void getEmiDetails() {
        if (CommonUtil.isOnline(EmiDetailsActivity.this))
            get_emi_details();
        else {
            // A delayed reload has shown the overlay again; offline, nothing would hide it.
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(EmiDetailsActivity.this, getString(R.string.NoInternet), Toast.LENGTH_LONG).show();
        }
    }

    
    /**
     * Fetches the details and fills every header view from the first record, then swaps in a new
     * adapter when rows are present. The overlay is hidden as soon as any reply arrives, before
     * the body is read, so no parsing outcome can leave it up. Any exception while reading the
     * body, including a null body, ends in the catch's toast.
     */
    private void get_emi_details() {
        try {
            Message.setText(getString(R.string.PleaseWaitLoadingCustomerEMIDetails));
            progressLayout.setVisibility(View.VISIBLE);

            Log.e("RESPONSE", "get_emi_details" + CustomerID);

            Toast.makeText(EmiDetailsActivity.this, AccountID, Toast.LENGTH_SHORT).show();

            RetrofitClient.getPostService().get_emi_details("", AccountID, CustomerID, MPIN, "YOUR_API_KEY").enqueue(new Callback<EMIPost>() {
                @Override
                public void onResponse(Call<EMIPost> call, final Response<EMIPost> response) {
                    try {
                        //Hide Progress
                        progressLayout.setVisibility(View.GONE);
                        if (SwipeRefresh.isRefreshing())
                            SwipeRefresh.setRefreshing(false);
                        if (response.isSuccessful()) {
                            final EMIPost emiPost = response.body();
                            // A body without a response field gets the generic error toast, while
                            // a present field that is not "success" or has no data gets the
                            // server's own message.
                            if (emiPost.getResponse() != null) {
                                if (emiPost.getResponse().equalsIgnoreCase("success") && emiPost.getData() != null && emiPost.getData().size() > 0) {
                                    // Only the first element is used, even if the data list holds
                                    // more.
                                    emiResult = emiPost.getData().get(0);
                                    // A value counts as missing when it is null, empty or the text
                                    // "null" in any case. For example, a product_price of "NULL"
                                    // shows the Rupees prefix followed by "0".
                                    if (emiResult.getProduct_price() != null && !emiResult.getProduct_price().equalsIgnoreCase("null") && !emiResult.getProduct_price().isEmpty())
                                        ProductPrice.setText(getString(R.string.Rupees) + emiResult.getProduct_price());
                                    else
                                        ProductPrice.setText(getString(R.string.Rupees) + "0");

                                    if (emiResult.getFinancer_name() != null && !emiResult.getFinancer_name().equalsIgnoreCase("null") && !emiResult.getFinancer_name().isEmpty())
                                        Financer.setText(emiResult.getFinancer_name());
                                    else
                                        Financer.setText("");

                                    if (emiResult.getDown_payment() != null && !emiResult.getDown_payment().equalsIgnoreCase("null") && !emiResult.getDown_payment().isEmpty())
                                        DownPayment.setText(getString(R.string.Rupees) + emiResult.getDown_payment());
                                    else
                                        DownPayment.setText(getString(R.string.Rupees) + "0");

                                    if (emiResult.getBalance_amt() != null && !emiResult.getBalance_amt().equalsIgnoreCase("null") && !emiResult.getBalance_amt().isEmpty())
                                        BalanceAmount.setText(getString(R.string.Rupees) + emiResult.getBalance_amt());
                                    else
                                        BalanceAmount.setText(getString(R.string.Rupees) + "0");


                                    // Interest rate and month count fall back to a bare "0" with
                                    // no Rupees prefix, since they are not money amounts.
                                    if (emiResult.getInterest_rate() != null && !emiResult.getInterest_rate().equalsIgnoreCase("null") && !emiResult.getInterest_rate().isEmpty())
                                        InterestRate.setText(emiResult.getInterest_rate());
                                    else
                                        InterestRate.setText("0");

                                    if (emiResult.getEmi_amount() != null && !emiResult.getEmi_amount().equalsIgnoreCase("null") && !emiResult.getEmi_amount().isEmpty())
                                        MonthlyEMIAmount.setText(getString(R.string.Rupees) + emiResult.getEmi_amount());
                                    else
                                        MonthlyEMIAmount.setText(getString(R.string.Rupees) + "0");

                                    if (emiResult.getTotal_emi_amt() != null && !emiResult.getTotal_emi_amt().equalsIgnoreCase("null") && !emiResult.getTotal_emi_amt().isEmpty())
                                        TotalEMI.setText(getString(R.string.Rupees) + emiResult.getTotal_emi_amt());
                                    else
                                        TotalEMI.setText(getString(R.string.Rupees) + "0");

                                    if (emiResult.getMonth() != null && !emiResult.getMonth().equalsIgnoreCase("null") && !emiResult.getMonth().isEmpty())
                                        EMIMonth.setText(emiResult.getMonth());
                                    else
                                        EMIMonth.setText("0");

                                    // The view blanks a "null" text, but emiResult keeps the raw
                                    // value. The notes dialog prefills from emiResult, so it would
                                    // show "null" where this view shows nothing.
                                    if (emiResult.getNotes() != null && !emiResult.getNotes().equalsIgnoreCase("null") && !emiResult.getNotes().isEmpty())
                                        Notes.setText(emiResult.getNotes());
                                    else
                                        Notes.setText("");


                                    // A null or empty status leaves both buttons as they were. "1"
                                    // shows only the unlock button, and any other value shows only
                                    // the lock button.
                                    if (emiResult.getSchedule_lock_status() != null && !emiResult.getSchedule_lock_status().isEmpty() && !emiResult.getSchedule_lock_status().equals(""))
                                        if (emiResult.getSchedule_lock_status().equals("1")) {
                                            schedule_off.setVisibility(View.VISIBLE);
                                            schedule_on.setVisibility(View.GONE);
                                        } else {
                                            schedule_off.setVisibility(View.GONE);
                                            schedule_on.setVisibility(View.VISIBLE);
                                        }

                                    // An empty or absent list keeps the previous adapter and rows
                                    // on screen, and the success toast then does not appear
                                    // either.
                                    if (emiResult.getData() != null && emiResult.getData().size() > 0) {
                                        EMIList = emiResult.getData();
                                        Toast.makeText(getApplicationContext(), emiPost.getMessage(), Toast.LENGTH_LONG).show();
                                        // A fresh adapter is built because EMIList now points to a
                                        // different list object than the one the old adapter was
                                        // given.
                                        mAdapter = new EmiDetailsAdapter(EmiDetailsActivity.this, EMIList, CustomerID, app_type, Status, EmiDetailsActivity.this);
                                        EMIRV.setAdapter(mAdapter);
                                    }


                                } else
                                    Toast.makeText(getApplicationContext(), emiPost.getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                // A 2xx reply whose body lacks the response field lands here.
                                Toast.makeText(getApplicationContext(), getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // A non-2xx reply shows the HTTP reason phrase, which can be empty
                            // under HTTP/2.
                            Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Thrown while reading the body, for example by a null body. The overlay
                        // and spinner were already cleared above.
                        Toast.makeText(getApplicationContext(), "Exception - " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<EMIPost> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    if (SwipeRefresh.isRefreshing())
                        SwipeRefresh.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // A failure to build or enqueue the request clears the overlay and spinner it just
            // showed, so the screen stays usable.
            progressLayout.setVisibility(View.GONE);
            if (SwipeRefresh.isRefreshing())
                SwipeRefresh.setRefreshing(false);
            Toast.makeText(getApplicationContext(), getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reload still waiting after a lock command goes with the screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A row's unlock button sends the unlock command with that row's id. The reply and delayed
     * reload follow the same path as the header button.
     */
    @Override
    public void onScheduleOffClick(EMIDetailsResult emiDetailsResult) {
        try {
            sendScheduleUnLock(emiDetailsResult.getId());
        } catch (Exception e) {
            Log.e("onScheduleOffClick", e.toString());
        }
    }

    /**
     * A row's lock button sends the lock command with that row's id. The catch only logs, for
     * example when the row object is null.
     */
    @Override
    public void onScheduleOnClick(EMIDetailsResult emiDetailsResult) {
        try {
            sendScheduleLock(emiDetailsResult.getId());
        } catch (Exception e) {
            Log.e("onScheduleOnClick", e.toString());
        }
    }
}
