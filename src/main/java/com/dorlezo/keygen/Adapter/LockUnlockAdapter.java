/*
 * Fills lockunlock_item rows with each customer's name, IMEI slot and the lock state of the first
 * device, plus a check box. The checked device ids live in the adapter, not in the views, so
 * recycled rows show the right state again when bound. Callers read that live set through
 * getCheckedIds.
 */
package com.dorlezo.keygen.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.customer.CustomerResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Installed customers with their device's lock state and a check box; keeps the checked
 * devices' ids.
 */
public class LockUnlockAdapter extends RecyclerView.Adapter<LockUnlockAdapter.MyViewHolder> {
    private final ArrayList<CustomerResult> customerList;
    /**
     * Insertion order is the order the boxes were checked; the set is returned live, not copied.
     */
    private final Set<String> checkedIds = new LinkedHashSet<>();

    public LockUnlockAdapter(ArrayList<CustomerResult> customerList) {
        this.customerList = customerList;
    }

    public Set<String> getCheckedIds() {
        return checkedIds;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lockunlock_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CustomerResult customer = customerList.get(position);
        holder.FullName.setText(customer.getFullname());
        holder.IMEI.setText(customer.getImei_slot());
        // Only the first device counts; a customer without one gets an empty status and a disabled
        // box.
        boolean hasDevice = customer.getData() != null && customer.getData().size() > 0;
        String deviceId = hasDevice ? customer.getData().get(0).getId() : null;
        // A lock_status of "0" shows Unlocked, and any other value, null included, shows Locked.
        holder.LockStatusTV.setText(!hasDevice ? "" : holder.itemView.getContext().getString(
                "0".equals(customer.getData().get(0).getLock_status()) ? R.string.Unlocked : R.string.Locked));
        // Clearing the listener first stops setChecked on a recycled view from firing the previous
        // row's listener and changing another device's id.
        holder.checkBox1.setOnCheckedChangeListener(null);
        holder.checkBox1.setEnabled(hasDevice);
        holder.checkBox1.setChecked(checkedIds.contains(deviceId));
        // The lambda captures this row's deviceId, so a toggle updates only that device.
        holder.checkBox1.setOnCheckedChangeListener((button, checked) -> {
            if (checked) checkedIds.add(deviceId);
            else checkedIds.remove(deviceId);
        });
    }

    @Override
    public int getItemCount() {
        return customerList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView FullName, IMEI, LockStatusTV;
        private final CheckBox checkBox1;

        public MyViewHolder(View v) {
            super(v);
            FullName = v.findViewById(R.id.FullName);
            IMEI = v.findViewById(R.id.IMEI);
            LockStatusTV = v.findViewById(R.id.LockStatusTV);
            checkBox1 = v.findViewById(R.id.checkBox1);
        }
    }
}
