/*
 * Binds stored Notification records into notification_layout rows with title, body and arrival
 * time. The list is held by reference, so a caller that changes it must notify the adapter.
 */
package com.dorlezo.keygen.Adapter;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.R;
import com.dorlezo.keygen.db.Notification;

import java.util.List;

/**
 * Stored notifications: title, body and the time each arrived.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    private final List<Notification> notifications;

    public NotificationAdapter(List<Notification> notifications) {
        this.notifications = notifications;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Notification notification = notifications.get(position);
        holder.NotificationTitle.setText(notification.title);
        holder.NotificationBody.setText(notification.body);
        // DateFormat renders the time as 24-hour year-month-day hour:minute in the device's time
        // zone.
        holder.NotificationDate.setText(DateFormat.format("yyyy-MM-dd HH:mm", notification.date));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView NotificationTitle, NotificationBody, NotificationDate;

        public MyViewHolder(View v) {
            super(v);
            NotificationTitle = v.findViewById(R.id.NotificationTitle);
            NotificationBody = v.findViewById(R.id.NotificationBody);
            NotificationDate = v.findViewById(R.id.NotificationDate);
        }
    }
}
