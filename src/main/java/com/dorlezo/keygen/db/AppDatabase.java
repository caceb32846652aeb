/*
 * Room database whose one table is Notification, at schema version 1, without schema export.
 */
package com.dorlezo.keygen.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {Notification.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract NotificationDAO notificationDAO();
}
