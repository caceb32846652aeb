/*
 * Binds a list of TopUpResult records to RecyclerView rows inflated from top_history_item, with
 * one row per list entry. Each holder looks up its five text views once, when it is created.
 * Binding then only copies the five string fields of the entry at that position into those views.
 */
package com.dorlezo.keygen.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.topup.TopUpResult;

import java.util.ArrayList;

/**
 * Rows of the retailer's top-up history: transaction number, from, to, points and date.
 */
public class TopUpHistoryAdapter extends RecyclerView.Adapter<TopUpHistoryAdapter.MyViewHolder> {
    /**
     * The caller's list is kept by reference. Changes to it reach the screen only after the
     * adapter is notified of them.
     */
    private final ArrayList<TopUpResult> topUpList;

    public TopUpHistoryAdapter(Activity activity, ArrayList<TopUpResult> topUpList) {
        this.topUpList = topUpList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row root's layout params while
        // leaving RecyclerView to attach the row itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.top_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // RecyclerView asks only for positions 0 to getItemCount() - 1, so this get stays in range
        // as long as the list is not changed without notifying the adapter.
        TopUpResult topUp = topUpList.get(position);
        holder.transaction_number.setText(topUp.getTransaction_number());
        holder.transfer_from.setText(topUp.getTransfer_from());
        holder.transfer_to.setText(topUp.getTransfer_to());
        holder.transfer_points.setText(topUp.getPoints());
        holder.transaction_date.setText(topUp.getDate());
    }

    @Override
    public int getItemCount() {
        return topUpList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView transaction_number, transfer_from, transfer_to, transfer_points, transaction_date;

        public MyViewHolder(View v) {
            super(v);
            transaction_number = v.findViewById(R.id.transaction_number);
            transfer_from = v.findViewById(R.id.transfer_from);
            transfer_to = v.findViewById(R.id.transfer_to);
            transfer_points = v.findViewById(R.id.transfer_points);
            transaction_date = v.findViewById(R.id.transaction_date);
        }
    }
}
