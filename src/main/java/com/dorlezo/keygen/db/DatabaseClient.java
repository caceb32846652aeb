package com.dorlezo.keygen.db;

import android.content.Context;

import androidx.room.Room;

/**
 * The app's one notification database. Queries may run on the calling thread, as the dashboard's
 * badge count does.
 */
public class DatabaseClient {
    private static DatabaseClient instance;
    private final Context context;
    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        this.context = context;
        appDatabase = Room.databaseBuilder(context, AppDatabase.class, "keygen").allowMainThreadQueries().build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseClient(context.getApplicationContext());
        }
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
