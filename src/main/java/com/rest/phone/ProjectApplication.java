/*
 * onCreate fills the static fields first and then sets up MMKV, the cloud SDK, activity tracking
 * and the database. Because of this, the statics and the database are ready before any activity,
 * service or receiver is created.
 */
package com.rest.phone;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import com.rest.phone.db.AppDataBase;
import cn.leancloud.AVOSCloud;
import com.tencent.mmkv.MMKV;

import app.dao.FocusRecordDao;
import app.shared.core.ActivityStackManager;

/**
 * The application: sets up MMKV and the app's Room database, and keeps itself and its context
 * reachable from services, receivers and tasks.
 */
public class ProjectApplication extends Application {

    public static ProjectApplication instance;

    public static Context context;

    public static Context appContext;

    /**
     * Timed tasks, screen records and focus records.
     */
    public AppDataBase database;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        appContext = getApplicationContext();
        // MMKV must be initialised before any defaultMMKV call, such as those in DetermineActivity
        // and GuideActivity.
        MMKV.initialize(this);
        // The sign-in service's keys are not part of this code; the local stand-in needs none.
        AVOSCloud.initialize(this, "", "");
        // Registered before any activity starts, so the stack sees every activity from the first
        // one on.
        registerActivityLifecycleCallbacks(ActivityStackManager.ActivityStackHolder.INSTANCE);
        // Room opens the file only on first use, so building the database here does no disk work.
        database = Room.databaseBuilder(this, AppDataBase.class, "rest_phone.db").build();
    }

    /**
     * Valid only after onCreate has set database.
     */
    public FocusRecordDao getRecordDao() {
        return database.getRecordDao();
    }
}
