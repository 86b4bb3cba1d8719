/*
 * Room database holding per-app, per-day usage rows. Every caller reaches it through getInstance,
 * and close clears that shared instance. The next getInstance after a close therefore builds a
 * fresh connection rather than handing out a closed one. usageStatsDao and statsDao both return
 * the same DAO as getUsageDao.
 */
package com.rest.phone.appusage;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.usage.UsageStatsDao;

/**
 * Usage history database: the usageStats table, one row per app and day. HistoryDatabase_Impl is
 * the concrete class.
 */
public abstract class HistoryDatabase extends RoomDatabase {

    /**
     * The field is volatile so that a thread skipping the lock in getInstance sees a fully built
     * instance.
     */
    private static volatile HistoryDatabase instance;

    /**
     * The one instance for the process, built on first use.
     */
    public static HistoryDatabase getInstance(Context context) {
        // Double-checked locking: the first null test avoids the lock on the common path, and the
        // second stops two racing threads from each building a database. The application context
        // is used so the singleton does not keep an Activity alive.
        if (instance == null) {
            synchronized (HistoryDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            HistoryDatabase.class, "history.db").build();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the database after a sync or a read. A closed database keeps statements compiled on
     * the old connection, so the next getInstance builds a new one.
     */
    @Override
    public void close() {
        synchronized (HistoryDatabase.class) {
            // The instance is cleared only if it is still the current one. An older instance that
            // is closed late therefore cannot drop a newer database another caller is using.
            if (instance == this) {
                instance = null;
            }
        }
        super.close();
    }

    public abstract UsageStatsDao getUsageDao();

    /**
     * The name the sync task and the usage screen use for {@link #getUsageDao()}.
     */
    public UsageStatsDao usageStatsDao() {
        return getUsageDao();
    }

    /**
     * The name the home screen's usage loader uses for {@link #getUsageDao()}.
     */
    public UsageStatsDao statsDao() {
        return getUsageDao();
    }
}
