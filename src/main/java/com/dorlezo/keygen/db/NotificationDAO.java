/*
 * Room queries over the notification table: inserts, filtering by the read flag, newest-first
 * listing and a bulk update of read.
 */
package com.dorlezo.keygen.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface NotificationDAO {

    @Insert
    void insert(Notification notification);

    @Query("SELECT * FROM notification WHERE `read` = :read")
    List<Notification> getNotificationByRead(boolean read);

    @Query("SELECT * FROM notification ORDER BY date DESC")
    List<Notification> getAll();

    /**
     * Has no WHERE clause, so it sets read on every row.
     */
    @Query("UPDATE notification SET `read` = :read")
    void setAllRead(boolean read);
}
