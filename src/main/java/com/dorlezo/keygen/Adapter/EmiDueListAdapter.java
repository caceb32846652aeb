/*
 * Lists customers with an upcoming EMI, showing contact details, the EMI date with the days left
 * until it, a policy status and, for installed customers with a device, its lock state. Each row
 * has two actions. The alert button opens a dialog for an amount and, when the customer has a
 * device, sends an EMI alert for the first device through Retrofit. Tapping the card opens
 * CustomerDetailsActivity for that customer. Both actions fall back to an enrolment notice when
 * the customer has no device data. The constructor reads MPIN and AccountID from SharedPrefs once,
 * and every alert request reuses them.
 */
package com.dorlezo.keygen.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.R;
import com.dorlezo.keygen.activity.CustomerDetailsActivity;
import com.dorlezo.keygen.api.CommonPost;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.api.customer.CustomerResult;
import com.dorlezo.keygen.util.CommonUtil;
import com.dorlezo.keygen.util.SharedPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmiDueListAdapter extends RecyclerView.Adapter<EmiDueListAdapter.MyViewHolder> {

    /**
     * The activity serves as the context for the dialogs, toasts, strings, drawables and the
     * details screen.
     */
    private Activity activity;
    private ArrayList<CustomerResult> customerList = new ArrayList<>();
    /**
     * These are read once at construction, so later alerts do not see any change to the stored
     * values made after that.
     */
    private String MPIN = "";
    private String AccountID = "";

    /**
     * Holds the views of one row, found once for each inflated layout.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView item;
        private TextView FullName, Email, Mobile,PurchaseDate, RemainingDate,PolicyStatusTV, IMEI,Code;
        private ImageView LockStatusIV;
        private TextView LockStatusTV;
        private LinearLayout LockStatusPart;
        public ImageButton alert;

        public MyViewHolder(View v) {
            super(v);

            FullName = v.findViewById(R.id.FullName);
            Email = v.findViewById(R.id.Email);
            Mobile = v.findViewById(R.id.Mobile);
            PurchaseDate = v.findViewById(R.id.PurchaseDate);
            RemainingDate = v.findViewById(R.id.RemainingDate);
            PolicyStatusTV = v.findViewById(R.id.PolicyStatusTV);
            LockStatusIV = v.findViewById(R.id.LockStatusIV);
            LockStatusTV = v.findViewById(R.id.LockStatusTV);
            IMEI = v.findViewById(R.id.IMEI);
            Code = v.findViewById(R.id.Code);
            LockStatusPart = v.findViewById(R.id.LockStatusPart);
            alert = v.findViewById(R.id.alert);
            item = v.findViewById(R.id.item);


        }
    }

    public EmiDueListAdapter(Activity activity, ArrayList<CustomerResult> customerList) {
        this.activity = activity;
        this.customerList = customerList;

        MPIN = SharedPrefs.getStringValue("MPIN", activity);
        AccountID = SharedPrefs.getStringValue("AccountID", activity);

    }

    /**
     * Replaces the list reference without copying the list, then redraws every row. getItemCount
     * and each bind then read the new list.
     */
    public void setData(ArrayList<CustomerResult> CustomerList) {
        this.customerList = CustomerList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.emiduelist_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The text fields are set on every bind because holders are reused.
        holder.FullName.setText(customerList.get(position).getFullname());
        holder.Email.setText(customerList.get(position).getEmail());

        holder.Mobile.setText(customerList.get(position).getMobile());


        holder.IMEI.setText(customerList.get(position).getImei_slot());
        holder.PurchaseDate.setText(customerList.get(position).getEmi_date());

        // Days between today (at midnight) and the EMI date
        final Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(now);
        Date today = now;
        try {
            // Formatting today and parsing it back drops the time of day, so today is local
            // midnight. This matches the midnight value that parsing the EMI date gives.
            today=new SimpleDateFormat("yyyy-MM-dd").parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If the EMI date text does not parse, emiDate stays null, and the branch below then shows
        // "-".
        Date emiDate = null;
        try {
            emiDate=new SimpleDateFormat("yyyy-MM-dd").parse(customerList.get(position).getEmi_date());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Example: an EMI date three days ahead gives 259,200,000 ms, which is 3 days. The span
        // is rounded to whole days, so a daylight saving change (71 or 73 hours) still gives 3.
        // An EMI date that does not parse shows "-".
        if (emiDate != null) {
            // A past EMI date gives a negative count. For example, a date two days ago gives
            // -172,800,000 ms, which shows "-2 Days Remaining". Today's date gives "0 Days
            // Remaining".
            long diff = emiDate.getTime() - today.getTime();
            long difference = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));

            holder.RemainingDate.setText(difference + " Days Remaining");
        } else {
            holder.RemainingDate.setText("-");
        }

        holder.Code.setText(customerList.get(position).getRegistration_no());

        // Status "0" shows Inactive with no lock part, "1" and "2" show Install, and "3" shows
        // Unclaimed. Any other value leaves the policy and lock views as they were.
        if (customerList.get(position).getStatus().equalsIgnoreCase("0")) {
            holder.PolicyStatusTV.setText(activity.getString(R.string.Inactive));
            holder.PolicyStatusTV.setTextColor(activity.getResources().getColor(android.R.color.black));
            holder.LockStatusPart.setVisibility(View.GONE);
        } else if (customerList.get(position).getStatus().equalsIgnoreCase("1")
                || customerList.get(position).getStatus().equalsIgnoreCase("2")) {
            holder.PolicyStatusTV.setText(activity.getString(R.string.Install));
            holder.PolicyStatusTV.setTextColor(activity.getResources().getColor(android.R.color.black));


            // Only the first entry in the data list decides the lock display. A lock_status of "0"
            // shows unlocked and any other value shows locked. A null or empty list hides the lock
            // part.
            if (customerList.get(position).getData() != null && customerList.get(position).getData().size() > 0) {
                holder.LockStatusPart.setVisibility(View.VISIBLE);
                if (customerList.get(position).getData().get(0).getLock_status().equalsIgnoreCase("0")) {
                    holder.LockStatusIV.setImageDrawable(activity.getDrawable(R.drawable.ic_unlock));
                    holder.LockStatusTV.setText(activity.getString(R.string.Unlocked));
                    holder.LockStatusTV.setTextColor(activity.getResources().getColor(android.R.color.black));
                } else {
                    holder.LockStatusIV.setImageDrawable(activity.getDrawable(R.drawable.ic_lock));
                    holder.LockStatusTV.setText(activity.getString(R.string.Locked));
                    holder.LockStatusTV.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                }
            } else {
                holder.LockStatusPart.setVisibility(View.GONE);
            }
        } else if (customerList.get(position).getStatus().equalsIgnoreCase("3")) {
            holder.PolicyStatusTV.setText(activity.getString(R.string.Unclaimed));
            holder.PolicyStatusTV.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
            holder.LockStatusPart.setVisibility(View.GONE);

        }


        // Builds a new remark dialog on each tap. Because it is not cancelable, back or an outside
        // tap does not close it, and only the save or cancel button does.
        holder.alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_remark, null);
                builder.setView(dialogView);
                builder.setCancelable(false);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                Button save = dialogView.findViewById(R.id.btn_save);
                final TextView EMIAmount = dialogView.findViewById(R.id.editText_emiAmount);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: "500" is sent as typed, while "0", "-5", "abc" or blank text
                        // are all sent as "".
                        String emiAmount = EMIAmount.getText().toString();
                        if (!emiAmount.isEmpty()) {
                            // An amount that is not a number above zero is sent as an empty
                            // string, the same as no amount.
                            try {
                                if (!(Double.parseDouble(emiAmount) > 0)) {
                                    emiAmount = "";
                                }
                            } catch (NumberFormatException e) {
                                emiAmount = "";
                            }
                        } else {
                            emiAmount = "";
                        }

                        alertDialog.dismiss();

                        // The dialog is already dismissed, so when there is no connection the
                        // amount is dropped and only a toast is shown. A customer with no device
                        // gets the enrolment dialog instead.
                        if (customerList.get(position).getData() == null || customerList.get(position).getData().isEmpty()) {
                            loadDialog();
                        } else if (CommonUtil.isOnline(activity)) {
                            // The alert targets the id of the first device only, even when the
                            // customer has more than one.
                            EMIAlert(customerList.get(position).getData().get(0).getId(), emiAmount);
                        } else {
                            Toast.makeText(activity, R.string.NoInternet, Toast.LENGTH_LONG).show();
                        }

                    }
                });
                Button cancel = dialogView.findViewById(R.id.btn_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();

            }
        });

        // Status "0" or a null or empty data list shows the enrolment dialog. Otherwise the whole
        // CustomerResult is passed as a Serializable extra under "CustomerDetails".
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is checked before the device data, so an inactive customer gets the
                // enrolment notice even when device data is present.
                if (customerList.get(position).getStatus().equalsIgnoreCase("0")) {
                    loadDialog();
                } else if (customerList.get(position).getData() != null && customerList.get(position).getData().size() > 0) {
                    Intent intent = new Intent(activity, CustomerDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CustomerDetails", customerList.get(position));
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    // The slide animations apply only to this transition into the details screen.
                    activity.overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
                } else {
                    loadDialog();
                }
            }
        });

    }

    /**
     * Shows the enrolment notice. It cannot be cancelled, so it closes only through OK, whose
     * listener does nothing beyond the dismiss that the button already does.
     */
    private void loadDialog() {
        new AlertDialog.Builder(activity)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(activity.getString(R.string.EnrollTitle))
                .setMessage(activity.getString(R.string.EnrollDesc))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }


    /**
     * Sends the alert with an empty first argument, the stored AccountID and MPIN, the device id
     * and the amount, which may be "". The reply shows as a long toast. A present response field
     * gives the server message, an HTTP error status gives its message, and a null response field
     * or a failed call gives the generic text. The outer catch covers only building and enqueuing
     * the call.
     */
    private void EMIAlert(String device_id, String EMI_Amount) {
        try {


            Call<CommonPost> call = RetrofitClient.getPostService().send_emialert("", AccountID, MPIN, device_id, EMI_Amount,"YOUR_API_KEY");
            call.enqueue(new Callback<CommonPost>() {
                @Override
                public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                    try {
                        Log.e("RESPONSE", String.valueOf(response.isSuccessful()));
                        Log.e("RESPONSE", response.message());
                        if (response.isSuccessful()) {
                            CommonPost result = response.body();

                            if (result.getResponse() != null) {
                                Log.e("RESPONSE", result.getResponse());
                                Log.e("RESPONSE", result.getMessage());
                                if (result.getResponse().equalsIgnoreCase("success")) {
                                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(activity, R.string.Something_Went_Wrong, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity, response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Unlike the other paths, an exception here shows its own message after
                        // "Exception - " instead of the generic string.
                        Toast.makeText(activity, "Exception - " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonPost> call, Throwable t) {
                    Toast.makeText(activity, R.string.Something_Went_Wrong, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(activity, R.string.Something_Went_Wrong, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list the constructor or setData last stored.
        return customerList.size();
    }
}
