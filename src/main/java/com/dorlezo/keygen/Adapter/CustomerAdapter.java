/*
 * Binds a list of customer records to RecyclerView rows, turning each record's status code, lock
 * data and app type into labels, icons and which controls are visible. Taps on a row or its
 * buttons open other activities with the record or its fields as extras; three of them start with
 * request codes 10, 11 and 12, so the hosting activity's onActivityResult can tell which screen
 * returned. The serial-number check button sends an enrollment check over Retrofit and, on a
 * "success" reply, calls back into the hosting activity. That activity must implement
 * CheckCallback, and setData replaces the list and redraws every row.
 */
package com.dorlezo.keygen.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.BuildConfig;
import com.dorlezo.keygen.R;
import com.dorlezo.keygen.activity.AddCustomerActivity;
import com.dorlezo.keygen.activity.CustomerDetailsActivity;
import com.dorlezo.keygen.activity.GenerateCodeActivity;
import com.dorlezo.keygen.activity.SignatureCustomerActivity;
import com.dorlezo.keygen.activity.UpdateCustomerActivity;
import com.dorlezo.keygen.api.CommonPost;
import com.dorlezo.keygen.api.RetrofitClient5;
import com.dorlezo.keygen.api.customer.CustomerResult;
import com.dorlezo.keygen.util.SharedPrefs;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.MyViewHolder> {
    /**
     * Used for strings, resources, dialogs and starting activities; it is also the object cast to
     * checkCallback.
     */
    private Activity activity;
    private ArrayList<CustomerResult> customerList;
    /**
     * The same object as activity, seen through the CheckCallback interface.
     */
    private CheckCallback checkCallback;

    public CustomerAdapter(Activity context, ArrayList<CustomerResult> customerList) {
        this.activity = context;
        this.customerList = customerList;
        // The cast throws ClassCastException unless the passed activity implements CheckCallback,
        // so only such activities can host this adapter.
        this.checkCallback = (CheckCallback) context;
    }

    public void setData(ArrayList<CustomerResult> customerList) {
        // Keeps the caller's list itself rather than a copy, so later edits by the caller show
        // only after another notify call.
        this.customerList = customerList;
        // Rebinds every visible row, because the adapter does not know which records changed.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customer_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Every view is set on each bind because holders are recycled; a view left unset keeps
        // whatever the previous record put there.
        holder.FullName.setText(customerList.get(position).getFullname());
        holder.Email.setText(customerList.get(position).getEmail());
        holder.Mobile.setText(customerList.get(position).getMobile());
        holder.IMEI.setText(customerList.get(position).getImei_slot());
        holder.PurchaseDate.setText(customerList.get(position).getCreated_date());
        holder.Code.setText(customerList.get(position).getRegistration_no());
        //0 inactive, 1 or 2 installed, 3 unclaimed
        if (customerList.get(position).getStatus().equalsIgnoreCase("0")) {
            // Status "0": Inactive in black, no lock indicator, and the IMEI edit controls shown.
            holder.PolicyStatusTV.setText(activity.getString(R.string.Inactive));
            holder.PolicyStatusTV.setTextColor(activity.getResources().getColor(android.R.color.black));
            holder.LockStatusPart.setVisibility(View.GONE);
            holder.IMEIEditPart.setVisibility(View.VISIBLE);
        } else if (customerList.get(position).getStatus().equalsIgnoreCase("1") ||
                customerList.get(position).getStatus().equalsIgnoreCase("2")) {
            // Status "1" or "2" hides IMEI editing, and shows the lock indicator only when the
            // record has at least one data entry.
            holder.IMEIEditPart.setVisibility(View.GONE);
            holder.PolicyStatusTV.setText(activity.getString(R.string.Install));
            holder.PolicyStatusTV.setTextColor(activity.getResources().getColor(android.R.color.black));
            if (customerList.get(position).getData() != null) {
                if (customerList.get(position).getData().size() > 0) {
                    holder.LockStatusPart.setVisibility(View.VISIBLE);
                    // Only the first data entry is read: lock_status "0" shows the unlock icon in
                    // black, and any other value shows Locked in red.
                    if (customerList.get(position).getData().get(0).getLock_status().equalsIgnoreCase("0")) {
                        holder.LockStatusIV.setImageDrawable(activity.getDrawable(R.drawable.ic_unlock));
                        holder.LockStatusTV.setText(activity.getString(R.string.Unlocked));
                        holder.LockStatusTV.setTextColor(activity.getResources().getColor(android.R.color.black));
                    } else {
                        holder.LockStatusIV.setImageDrawable(activity.getDrawable(R.drawable.ic_lock));
                        holder.LockStatusTV.setText(activity.getString(R.string.Locked));
                        holder.LockStatusTV.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                    }
                } else
                    holder.LockStatusPart.setVisibility(View.GONE);
            } else
                holder.LockStatusPart.setVisibility(View.GONE);
        } else if (customerList.get(position).getStatus().equalsIgnoreCase("3")) {
            // Status "3" shows Unclaimed in red and hides both the IMEI edit controls and the lock
            // indicator. A status outside "0" to "3" matches no branch, so those views keep their
            // recycled state.
            holder.IMEIEditPart.setVisibility(View.GONE);
            holder.PolicyStatusTV.setText(activity.getString(R.string.Unclaimed));
            holder.PolicyStatusTV.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
            holder.LockStatusPart.setVisibility(View.GONE);
        }
        // A blank or whitespace-only app_type skips this whole block, so AppType, QRCode,
        // SerialNumberLayout and CheckAppleStatus keep their recycled state.
        if (!customerList.get(position).getApp_type().trim().equals("")) {
            // App type "2" shows the serial number instead of the QR action. For example, app_type
            // "2" with status "0" shows the check button, and with status "1" hides it.
            if (customerList.get(position).getApp_type().equals("2")) {
                holder.AppType.setText(activity.getString(R.string.Apple));
                holder.SerialNumberLayout.setVisibility(View.VISIBLE);
                holder.QRCode.setVisibility(View.GONE);
                if (customerList.get(position).getStatus().equalsIgnoreCase("0")) {
                    holder.CheckAppleStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.CheckAppleStatus.setVisibility(View.GONE);
                }
                // The literal text "null" counts as no serial number, the same as null or empty,
                // and then the text is cleared.
                if (customerList.get(position).getSerial_number() != null &&
                        !customerList.get(position).getSerial_number().equalsIgnoreCase("null") &&
                        !customerList.get(position).getSerial_number().isEmpty()) {
                    holder.SerialNumber.setText(customerList.get(position).getSerial_number());
                } else {
                    holder.SerialNumber.setText("");
                }
            } else if (customerList.get(position).getApp_type().equals("1")) {
                // App type "1" and every other non-blank value both show the QR action and hide
                // the serial number and check button; they differ only in the label.
                holder.AppType.setText(activity.getString(R.string.Product2));
                holder.SerialNumberLayout.setVisibility(View.GONE);
                holder.QRCode.setVisibility(View.VISIBLE);
                holder.CheckAppleStatus.setVisibility(View.GONE);
            } else {
                holder.AppType.setText(activity.getString(R.string.Product1));
                holder.SerialNumberLayout.setVisibility(View.GONE);
                holder.QRCode.setVisibility(View.VISIBLE);
                holder.CheckAppleStatus.setVisibility(View.GONE);
            }
        }
        // Listeners are set again on each bind, replacing the ones a recycled holder had. They
        // look up the record by the bound position when clicked, not when bound.
        holder.CheckAppleStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The serial number is sent as stored, even when it is null or the text "null"
                // that the display above treats as empty.
                checkStatus(activity, customerList.get(position).getSerial_number());
            }
        });
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inactive records always get the enrollment dialog. Other records open the
                // details screen only if they have data entries, and otherwise also get the
                // dialog.
                if (customerList.get(position).getStatus().equalsIgnoreCase("0")) {
                    loadDialog();
                } else {
                    if (customerList.get(position).getData() != null && customerList.get(position).getData().size() > 0) {
                        Intent intent = new Intent(activity, CustomerDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // CustomerResult is Serializable, so the whole record goes in the bundle.
                        bundle.putSerializable("CustomerDetails", customerList.get(position));
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        // Applies the slide animation to the transition just started; it has to
                        // follow startActivity to affect it.
                        activity.overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
                    } else
                        loadDialog();
                }
            }
        });
        holder.IMEIEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-customer screen is reused for editing: EDIT true plus the full record,
                // started with request code 10.
                Intent intent = new Intent(activity, AddCustomerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("CustomerDetails", customerList.get(position));
                intent.putExtra("EDIT", true);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 10);
                activity.overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            }
        });
        holder.EmiEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 11. The IMEIs and app_type are sent as separate extras as well as
                // inside the serialized record.
                Intent intent = new Intent(activity, UpdateCustomerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("CustomerDetails", customerList.get(position));
                intent.putExtra("IMEI", customerList.get(position).getImei_slot());
                intent.putExtra("IMEI2", customerList.get(position).getImei_slot2());
                intent.putExtra("Flag", true);
                intent.putExtra("app_type", customerList.get(position).getApp_type());
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 11);
                activity.overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            }
        });
        holder.SignatureEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 means a signature is present and 1 means none, using the same null, "null" and
                // empty test as the serial number. For example, a signature_pic of "null" gives 1.
                int signatureFlag = customerList.get(position).getSignature_pic() != null &&
                        !customerList.get(position).getSignature_pic().equalsIgnoreCase("null") &&
                        !customerList.get(position).getSignature_pic().isEmpty() ? 2 : 1;
                // Same encoding for the product price. Only the decision to send the price or an
                // empty string depends on it.
                int priceFlag = customerList.get(position).getProduct_price() != null &&
                        !customerList.get(position).getProduct_price().equalsIgnoreCase("null") &&
                        !customerList.get(position).getProduct_price().isEmpty() ? 2 : 1;
                Intent intent = new Intent(activity, SignatureCustomerActivity.class);
                // The signature screen gets only chosen fields, not the serialized record, and
                // returns under request code 12.
                intent.putExtra("BeforeInactive", true);
                intent.putExtra("CustomerID", customerList.get(position).getId());
                intent.putExtra("SignatureFlag", signatureFlag);
                intent.putExtra("SignaturePath", customerList.get(position).getSignature_pic());
                intent.putExtra("IMEI", customerList.get(position).getImei_slot());
                intent.putExtra("IMEI2", customerList.get(position).getImei_slot2());
                intent.putExtra("app_type", customerList.get(position).getApp_type());
                // The product_price extra is always a String, never null or "null": for example, a
                // stored "null" is sent as "".
                if (priceFlag == 2) {
                    intent.putExtra("product_price", customerList.get(position).getProduct_price());
                } else {
                    intent.putExtra("product_price", "");
                }
                activity.startActivityForResult(intent, 12);
                activity.overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
            }
        });
        holder.QRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so no result comes back to the hosting activity
                // from the QR screen.
                Intent intent = new Intent(activity, GenerateCodeActivity.class);
                intent.putExtra("CustomerID", customerList.get(position).getId());
                intent.putExtra("IMEI", customerList.get(position).getImei_slot());
                intent.putExtra("IMEI2", customerList.get(position).getImei_slot2());
                intent.putExtra("app_type", customerList.get(position).getApp_type());
                activity.startActivity(intent);
            }
        });
    }

    private void loadDialog() {
        // setCancelable(false) blocks back-press and outside-touch dismissal, so the dialog closes
        // only through OK, whose handler does nothing else.
        new AlertDialog.Builder(activity)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(activity.getString(R.string.EnrollTitle))
                .setMessage(activity.getString(R.string.EnrollDesc))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the current list, so it has to stay in step with the list
        // bound by setData.
        return customerList.size();
    }

    /**
     * Shows a blocking progress dialog, reads the stored credentials and enqueues the check call;
     * every outcome first dismisses the dialog, then shows a toast.
     */
    private void checkStatus(final Activity activity, String serial_number) {
        try {
            // The dialog is kept in GenerateCodeActivity's static field rather than here. A later
            // check replaces that reference, and the callbacks dismiss whichever dialog it then
            // holds.
            GenerateCodeActivity.pDialog = new ProgressDialog(activity);
            GenerateCodeActivity.pDialog.setIndeterminate(false);
            GenerateCodeActivity.pDialog.setCancelable(false);
            GenerateCodeActivity.pDialog.setMessage(activity.getResources().getString(R.string.CheckingStatus));
            GenerateCodeActivity.pDialog.show();
            // MPIN, AccountID and AuthToken come from SharedPrefs under these keys. The first
            // argument to check_enrollment is always an empty string.
            String MPin = SharedPrefs.getStringValue("MPIN", activity);
            String AccountID = SharedPrefs.getStringValue("AccountID", activity);
            String AuthToken = SharedPrefs.getStringValue("AuthToken", activity);
            Call<CommonPost> checkCall = RetrofitClient5.getPostService().check_enrollment("", AccountID,
                    MPin, serial_number, AuthToken, BuildConfig.Authorization);
            // enqueue runs the request off the main thread; on Android, Retrofit delivers both
            // callbacks on the main thread, where dialogs and toasts are allowed.
            checkCall.enqueue(new Callback<CommonPost>() {
                @Override
                public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                    try {
                        // Dismissing first closes the dialog whichever branch follows, including
                        // the catch below.
                        if ((GenerateCodeActivity.pDialog != null) && GenerateCodeActivity.pDialog.isShowing())
                            GenerateCodeActivity.pDialog.dismiss();
                        Log.e("RESPONSE", String.valueOf(response.isSuccessful()));
                        Log.e("RESPONSE", response.message());
                        // A non-2xx HTTP status shows the HTTP reason phrase, not any message from
                        // the body.
                        if (response.isSuccessful()) {
                            CommonPost commonPost = response.body();
                            // A successful response with a null body makes getResponse throw
                            // NullPointerException, which ends in the catch below with an
                            // "Exception - " toast.
                            if (commonPost.getResponse() != null) {
                                Log.e("RESPONSE", commonPost.getResponse());
                                Log.e("RESPONSE", commonPost.getMessage());
                                // The server text is shown both on success and on failure. The
                                // callback is invoked only when the response field equals
                                // "success", ignoring case.
                                if (commonPost.getResponse().equalsIgnoreCase("success")) {
                                    Toast.makeText(activity, commonPost.getMessage(), Toast.LENGTH_LONG).show();
                                    checkCallback.onCheckCallback();
                                } else {
                                    Toast.makeText(activity, commonPost.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity, response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the response ends here, after the dialog has
                        // already been closed.
                        Toast.makeText(activity, ("Exception - " + e.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonPost> call, Throwable t) {
                    // Called for network errors and for responses that could not be converted to
                    // CommonPost.
                    if ((GenerateCodeActivity.pDialog != null) && GenerateCodeActivity.pDialog.isShowing())
                        GenerateCodeActivity.pDialog.dismiss();
                    Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown synchronously while building the dialog, reading the
            // preferences or creating the call, before any callback runs.
            if ((GenerateCodeActivity.pDialog != null) && GenerateCodeActivity.pDialog.isShowing())
                GenerateCodeActivity.pDialog.dismiss();
            Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The hosting activity implements this. It is invoked only after a check response reports
     * "success".
     */
    public interface CheckCallback {
        void onCheckCallback();
    }

    /**
     * Caches the views of one customer_item row. The field types assume the view types declared in
     * that layout.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView FullName;
        private TextView Email;
        private TextView Mobile;
        private TextView PurchaseDate;
        private TextView PolicyStatusTV;
        private ImageView LockStatusIV;
        private TextView LockStatusTV;
        private TextView IMEI;
        private TextView Code;
        private LinearLayout LockStatusPart;
        private CardView item;
        private TextView IMEIEdit;
        private TextView EmiEdit;
        private TextView SignatureEdit;
        private LinearLayout IMEIEditPart;
        private TextView QRCode;
        private TextView AppType;
        private LinearLayout SerialNumberLayout;
        private TextView SerialNumber;
        private TextView CheckAppleStatus;

        /**
         * Each view is looked up once, when the holder is created, and reused for every record
         * later bound to this row.
         */
        public MyViewHolder(View view) {
            super(view);
            FullName = view.findViewById(R.id.FullName);
            Email = view.findViewById(R.id.Email);
            Mobile = view.findViewById(R.id.Mobile);
            PurchaseDate = view.findViewById(R.id.PurchaseDate);
            PolicyStatusTV = view.findViewById(R.id.PolicyStatusTV);
            LockStatusIV = view.findViewById(R.id.LockStatusIV);
            LockStatusTV = view.findViewById(R.id.LockStatusTV);
            IMEI = view.findViewById(R.id.IMEI);
            Code = view.findViewById(R.id.Code);
            LockStatusPart = view.findViewById(R.id.LockStatusPart);
            item = view.findViewById(R.id.item);
            IMEIEdit = view.findViewById(R.id.IMEIEdit);
            EmiEdit = view.findViewById(R.id.EmiEdit);
            SignatureEdit = view.findViewById(R.id.SignatureEdit);
            IMEIEditPart = view.findViewById(R.id.IMEIEditPart);
            QRCode = view.findViewById(R.id.QRCode);
            AppType = view.findViewById(R.id.AppType);
            SerialNumberLayout = view.findViewById(R.id.SerialNumberLayout);
            SerialNumber = view.findViewById(R.id.SerialNumber);
            CheckAppleStatus = view.findViewById(R.id.CheckAppleStatus);
        }
    }
}
