/*
 * Binds customers into simchagelist_item rows with name, mobile and IMEI slot, then adds SIM
 * details from the first device only. Each SIM slot's provider and number go on their own line,
 * followed by the date the change was recorded. The list is held by reference.
 */
package com.dorlezo.keygen.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.customer.CustomerResult;
import com.dorlezo.keygen.api.customer.DeviceResult;
import com.dorlezo.keygen.util.CommonUtil;

import java.util.ArrayList;

/**
 * Customers whose device reported a SIM change: name, mobile, IMEI and the new SIM.
 */
public class SimChangeListAdapter extends RecyclerView.Adapter<SimChangeListAdapter.MyViewHolder> {
    private final ArrayList<CustomerResult> customerList;

    public SimChangeListAdapter(ArrayList<CustomerResult> customerList) {
        this.customerList = customerList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simchagelist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CustomerResult customer = customerList.get(position);
        holder.FullName.setText(customer.getFullname());
        holder.Mobile.setText(customer.getMobile());
        holder.IMEI.setText(customer.getImei_slot());
        // SIM fields are set only when the customer has at least one device.
        if (customer.getData() != null && customer.getData().size() > 0) {
            DeviceResult device = customer.getData().get(0);
            StringBuilder sim = new StringBuilder();
            // A slot is shown only when its provider has a value; the second slot gets a newline
            // in front only if the first was written, e.g. only slot 2 filled gives "P2 N2".
            if (CommonUtil.hasValue(device.getSim_provider1())) sim.append(device.getSim_provider1()).append(" ").append(device.getSim_number1());
            if (CommonUtil.hasValue(device.getSim_provider2())) sim.append(sim.length() > 0 ? "\n" : "").append(device.getSim_provider2()).append(" ").append(device.getSim_number2());
            holder.SimInfo.setText(sim.toString().trim());
            // Without a recorded date the field is cleared to an empty string.
            holder.SimDate.setText(CommonUtil.hasValue(device.getSim_date()) ? device.getSim_date() : "");
        }
    }

    @Override
    public int getItemCount() {
        return customerList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView FullName, Mobile, IMEI, SimInfo, SimDate;

        public MyViewHolder(View v) {
            super(v);
            FullName = v.findViewById(R.id.FullName);
            Mobile = v.findViewById(R.id.Mobile);
            IMEI = v.findViewById(R.id.IMEI);
            SimInfo = v.findViewById(R.id.SimInfo);
            SimDate = v.findViewById(R.id.SimDate);
        }
    }
}
