/*
 * Builds the Room database stored in photos.db on first request, using the context from
 * AndroidUtils, and hands that same instance to every later caller through getDatabase.
 */
package com.talrivel.video.photos.data.db;

import androidx.room.Room;

import com.utils.AndroidUtils;

public class DatabaseHolder {
    private static DatabaseHolder instance;
    private final DataBase database;

    private DatabaseHolder() {
        database = Room.databaseBuilder(
                AndroidUtils.getContext(),
                DataBase.class,
                "photos.db"
        )
        .build();
    }

    public static DatabaseHolder getInstance() {
        if (instance == null) {
            synchronized (DatabaseHolder.class) {
                // Checked again under the lock, so two threads that both saw null build only one
                // database.
                if (instance == null) {
                    instance = new DatabaseHolder();
                }
            }
        }
        return instance;
    }

    public DataBase getDatabase() {
        return database;
    }

}
