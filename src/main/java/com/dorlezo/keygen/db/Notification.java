package com.dorlezo.keygen.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A push notification as it was received; read turns true once the list has shown it.
 */
@Entity(tableName = "notification")
public class Notification {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String title;
    public String body;
    public long date;
    public boolean read;
}
