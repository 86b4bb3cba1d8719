package com.rest.phone.db;

import app.dao.FocusRecordDao;
import app.dao.TimingTaskDao;

import androidx.room.RoomDatabase;

/**
 * Abstract database. AppDataBase_Impl supplies the concrete DAO.
 */
public abstract class AppDataBase extends RoomDatabase {
    public abstract TimingTaskDao getTimingTaskDao();

    public abstract FocusRecordDao getRecordDao();

    /**
     * The name the task screens and services use for {@link #getTimingTaskDao()}.
     */
    public TimingTaskDao timingTaskDao() {
        return getTimingTaskDao();
    }
}
