/*
 * Shows one row per EMI instalment of a customer, with the amount, due date, payment date, payment
 * mode, a paid or unpaid status and a schedule switch. Tapping the status text starts a chain of
 * calls. load shows a list of payment modes. loadChoose reads the pick that load stored in the
 * shared Item and Dialog fields. askPaidRemark asks the user to confirm, and update_emi_status
 * posts the change through Retrofit and reports the reply in a toast. A toggle of the switch by
 * the user hands the row's EMIDetailsResult to the OnScheduleOffClickListener given to the
 * constructor, and the adapter makes no request for it itself.
 */
package com.dorlezo.keygen.Adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.CommonPost;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.api.emi.EMIDetailsResult;
import com.dorlezo.keygen.util.SharedPrefs;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmiDetailsAdapter extends RecyclerView.Adapter<EmiDetailsAdapter.MyViewHolder> {

    private OnScheduleOffClickListener listener;

    /**
     * Callbacks for a switch toggle made by the user: onScheduleOnClick when it becomes checked
     * and onScheduleOffClick when it becomes unchecked, each with the row's EMIDetailsResult.
     */
    public interface OnScheduleOffClickListener {
        void onScheduleOffClick(EMIDetailsResult emiResult);
        void onScheduleOnClick(EMIDetailsResult emiResult);
    }

    /**
     * The constructor replaces this with the caller's list by reference, so the caller's later
     * edits to that list show here once it notifies the adapter.
     */
    private ArrayList<EMIDetailsResult> EMIList = new ArrayList<>();
    private Activity activity;
    /**
     * CustomerID is sent with each payment update. AppType and Status only decide whether the
     * schedule switch is hidden.
     */
    private String CustomerID = "";
    private String AppType = "";
    private String Status = "";

    /**
     * load's item click sets these just before it calls loadChoose, which reads them. They hold
     * only the most recent pick.
     */
    private int Item;
    private DialogInterface Dialog;
    /**
     * The dialog's item index picks from this array, so 0 is ONLINE, 1 is CASH and 2 is Cancel.
     * loadChoose compares the picked entry with these same literals, so the two must match.
     */
    private CharSequence options[] = new CharSequence[]{"ONLINE", "CASH", "Cancel"};

    /**
     * Finds the row's views once for each inflated layout, so binding does not search the layout
     * again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView emiAmt, emiDate, emiStatus, payDate, pay_mode;
        public ProgressBar ProgressBar;
        public Switch scheduleOff;

        public MyViewHolder(View v) {
            super(v);

            emiAmt = v.findViewById(R.id.emi_amount);
            emiDate = v.findViewById(R.id.emi_date);
            emiStatus = v.findViewById(R.id.emi_status);
            payDate = v.findViewById(R.id.pay_date);
            ProgressBar = v.findViewById(R.id.ProgressBar);
            pay_mode = v.findViewById(R.id.pay_mode);
            scheduleOff = v.findViewById(R.id.schedule_off);
        }
    }

    public EmiDetailsAdapter(Activity activity, ArrayList<EMIDetailsResult> EMIList, String CustomerID, String AppType, String Status,OnScheduleOffClickListener listener) {
        this.activity = activity;
        this.EMIList = EMIList;
        this.CustomerID = CustomerID;
        this.AppType = AppType;
        this.Status = Status;
        this.listener=listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.emai_details_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Every field is set on each bind because holders are reused. A date that is null, empty
        // or the text "null" in any case shows "-". For example, an emi_date of "NULL" shows "-".
        holder.emiAmt.setText(EMIList.get(position).getEmi_amount());
        if (EMIList.get(position).getEmi_date() != null && !EMIList.get(position).getEmi_date().equalsIgnoreCase("null") && !EMIList.get(position).getEmi_date().isEmpty()) {
            holder.emiDate.setText(EMIList.get(position).getEmi_date());
        } else {
            holder.emiDate.setText("-");
        }

        if (EMIList.get(position).getPayment_date() != null && !EMIList.get(position).getPayment_date().equalsIgnoreCase("null") && !EMIList.get(position).getPayment_date().isEmpty()) {
            holder.payDate.setText(EMIList.get(position).getPayment_date());
        } else {
            holder.payDate.setText("-");
        }
        // The raw status is shown only briefly, because the if/else below always replaces it with
        // the Paid or Unpaid label.
        holder.emiStatus.setText(EMIList.get(position).getStatus());
        // The listener of the item this holder showed before goes first, so that setting the
        // switch below reports nothing.
        holder.scheduleOff.setOnCheckedChangeListener(null);
        // Only status "1" is paid. A paid row gets its switch unchecked and made not clickable, an
        // unpaid row gets it clickable.
        if (EMIList.get(position).getStatus().equals("1")) {
            holder.emiStatus.setTextColor(Color.parseColor("#00FF00"));
            holder.emiStatus.setText(activity.getString(R.string.Paid));
            holder.scheduleOff.setChecked(false);
            holder.scheduleOff.setClickable(false);
        } else {
            holder.emiStatus.setTextColor(Color.parseColor("#FF0000"));
            holder.emiStatus.setText(activity.getString(R.string.Unpaid));
            holder.scheduleOff.setClickable(true);

        }

        // The spinner is hidden on each bind, so a reused row does not keep a spinner left over
        // from a request made on another position.
        holder.ProgressBar.setVisibility(View.GONE);

        if (EMIList.get(position).getPayment_mode() != null && !EMIList.get(position).getPayment_mode().equalsIgnoreCase("null") && !EMIList.get(position).getPayment_mode().isEmpty()) {
            holder.pay_mode.setText(EMIList.get(position).getPayment_mode());
        } else {
            holder.pay_mode.setText("-");
        }

        // The text read on tap is the Paid or Unpaid label set above. askPaidRemark compares it
        // with "Unpaid" to decide whether an update is sent.
        holder.emiStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(holder.emiStatus.getText().toString(), position, holder.ProgressBar);
            }
        });
        // Status "3", or AppType "1" or "2", hides the schedule switch for the row.
        if (Status.equals("3")){
            holder.scheduleOff.setVisibility(View.GONE);
        }

        if (AppType.equals("2")) {
            holder.scheduleOff.setVisibility(View.GONE);

        }else if (AppType.equals("1")){
            holder.scheduleOff.setVisibility(View.GONE);
        }

        // The lock status sets the final checked state, so for a paid row it replaces the
        // unchecked state set above. For example, a schedule_lock_status of "1" leaves the switch
        // checked.
        if (EMIList.get(position).getSchedule_lock_status().equals("1")){
            holder.scheduleOff.setChecked(true);
        }else {
            holder.scheduleOff.setChecked(false);
        }


            // The listener is attached after every setChecked call, so only a change made by the
            // user reaches it. The position it uses is the one captured at bind time.
            holder.scheduleOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        listener.onScheduleOnClick(EMIList.get(position));
                        Log.e("TAG", "onCreate: " + EMIList.get(position).getSchedule_lock_status() );
                    } else {
                        listener.onScheduleOffClick(EMIList.get(position));
                        Log.e("TAG", "onCreate: " + EMIList.get(position).getSchedule_lock_status() );
                    }
                }
            });




    }

    /**
     * Shows the list of modes. A tap stores the dialog and the index in the fields before
     * loadChoose runs, because loadChoose reads them from there.
     */
    private void load(final String emiStatus, final int position, final ProgressBar progressBar) {


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.ChoosePaymentMode));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Dialog = dialog;
                Item = item;

                loadChoose(emiStatus, position, progressBar);
            }
        });
        builder.show();

    }

    /**
     * Example: tapping the second entry sets Item to 1, and options[1] is "CASH", so askPaidRemark
     * gets the mode "CASH". Cancel only dismisses the list.
     */
    private void loadChoose(final String emiStatus, final int position, final ProgressBar progressBar) {

        if (options[Item].equals("ONLINE")) {
            askPaidRemark("ONLINE", emiStatus, position, progressBar);

        } else if (options[Item].equals("CASH")) {
            askPaidRemark("CASH", emiStatus, position, progressBar);

        } else if (options[Item].equals("Cancel")) {
            Dialog.dismiss();
        }

    }

    /**
     * The positive button is labelled No and only closes the dialog. The negative button, labelled
     * Yes, sends the update only when the status label read at tap time equals "Unpaid", ignoring
     * case, and uses the row's id as a string. Any other label shows the already-paid toast.
     */
    private void askPaidRemark(final String mode, final String emiStatus, final int position, final ProgressBar progressBar) {
        new AlertDialog.Builder(activity)
                .setIcon(R.drawable.total_icon)
                .setTitle(activity.getString(R.string.UpdatePaidRemark))
                .setMessage(activity.getString(R.string.UpdatePaidRemarkMsg))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(activity.getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        if (String.valueOf(emiStatus).equalsIgnoreCase("Unpaid")) {
                            String ID = String.valueOf(EMIList.get(position).getId());
                            update_emi_status(ID, progressBar, mode);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.AlreadyPaid), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                }).show();


    }

    /**
     * Shows the row's spinner, reads MPIN and AccountID from SharedPrefs on each call, and
     * enqueues the request with CustomerID, the chosen mode and an empty second argument. The
     * outer catch covers only building and enqueuing the call, because the reply is handled later
     * in the callback.
     */
    private void update_emi_status(String emi_id, final ProgressBar progressBar, String mode) {
        try {
            progressBar.setVisibility(View.VISIBLE);

            final String MPIN = SharedPrefs.getStringValue("MPIN", activity);
            final String AccountID = SharedPrefs.getStringValue("AccountID", activity);

            Log.e("RESPONSE", "update_emi_status" + CustomerID);

            Call<CommonPost> call = RetrofitClient.getPostService().update_emi_status(emi_id, "", AccountID, CustomerID, MPIN, mode, "YOUR_API_KEY");
            call.enqueue(new Callback<CommonPost>() {
                @Override
                public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                    // A "success" reply and any other reply both show the server's message. An
                    // HTTP error status or a null response field shows nothing. Any exception
                    // while reading the body ends in the generic toast.
                    try {
                        progressBar.setVisibility(View.GONE);
                        Log.e("RESPONSE", String.valueOf(response.isSuccessful()));
                        Log.e("RESPONSE", response.message());
                        if (response.isSuccessful()) {
                            CommonPost result = response.body();

                            if (result.getResponse() != null) {
                                Log.e("RESPONSE", result.getResponse());
                                Log.e("RESPONSE", result.getMessage());
                                if (result.getResponse().equalsIgnoreCase("success")) {
                                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonPost> call, Throwable t) {
                    // A network or conversion failure hides the spinner and shows the generic
                    // message.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public int getItemCount() {
        // The count follows the current size of the shared list.
        return EMIList.size();

    }

}
