/*
 * Reads the stored notifications through the DAO from DatabaseClient, shows them in a vertical
 * RecyclerView through NotificationAdapter, and then passes true to setAllRead. The read runs
 * before the update, so this screen lists the rows as they stood when it opened.
 */
package com.dorlezo.keygen.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.Adapter.NotificationAdapter;
import com.dorlezo.keygen.R;
import com.dorlezo.keygen.db.Notification;
import com.dorlezo.keygen.db.NotificationDAO;
import com.dorlezo.keygen.db.DatabaseClient;

import java.util.List;

/**
 * The stored notifications, newest first. Showing them marks them read, so the dashboard's
 * badge drops when it resumes.
 */
public class NotificationActivity extends SubScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_notification, R.string.AppNotification);

        NotificationDAO dao = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().notificationDAO();
        List<Notification> notifications = dao.getAll();
        RecyclerView NotificationRV = findViewById(R.id.NotificationRV);
        NotificationRV.setLayoutManager(new LinearLayoutManager(this));
        NotificationRV.setAdapter(new NotificationAdapter(notifications));
        // The empty-state view appears only when the query returned no rows. Otherwise it is
        // hidden and only the list shows.
        findViewById(R.id.NoNotificationList).setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        // This runs after getAll, so the update cannot change what this screen's query returned.
        dao.setAllRead(true);
    }
}
