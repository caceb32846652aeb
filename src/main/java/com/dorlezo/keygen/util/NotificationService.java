package com.dorlezo.keygen.util;

import androidx.annotation.NonNull;

import com.dorlezo.keygen.db.DatabaseClient;
import com.dorlezo.keygen.db.Notification;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Stores every push message as an unread notification, with the time it arrived. The title and
 * body come from the notification part, or else from the data payload.
 */
public class NotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Notification notification = new Notification();
        if (remoteMessage.getNotification() != null) {
            notification.title = remoteMessage.getNotification().getTitle();
            notification.body = remoteMessage.getNotification().getBody();
        } else {
            notification.title = remoteMessage.getData().get("title");
            notification.body = remoteMessage.getData().get("body");
        }
        notification.date = System.currentTimeMillis();
        notification.read = false;
        DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().notificationDAO().insert(notification);
    }
}
