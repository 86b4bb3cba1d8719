/*
 * Stand-in for MMKV (com.tencent:mmkv): the served library needs its native libmmkv.so, which the
 * JVM under Robolectric can't load. Each MMKV id keeps its values in a SharedPreferences file of
 * the same name, written at once, so a value survives a restart of the app.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1;

    public static final int MULTI_PROCESS_MODE = 2;

    private static final String DEFAULT_MMAP_ID = "mmkv.default";

    private static Context appContext;

    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Must run once, before any store is opened. Returns the folder the stores live in.
     */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Returns the shared_prefs folder here, where MMKV returns its own root folder, files/mmkv
        // by default.
        return appContext.getFilesDir().getParent() + "/shared_prefs";
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_MMAP_ID, SINGLE_PROCESS_MODE);
    }

    /**
     * One store per id, in the context given to initialize; the mode is accepted for both single-
     * and multi-process use.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        // The mode is ignored: each store is a private SharedPreferences file that other processes
        // don't keep in step with, unlike MMKV in MULTI_PROCESS_MODE.
        return new MMKV(appContext.getSharedPreferences(mmapID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    /**
     * A null value removes the key.
     */
    public boolean encode(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = preferences.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    // Numbers are read whatever width they were written with, as MMKV's own encoding allows.
    public int decodeInt(String key, int defaultValue) {
        Object value = preferences.getAll().get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public long decodeLong(String key, long defaultValue) {
        Object value = preferences.getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        Object value = preferences.getAll().get(key);
        return value instanceof String ? (String) value : defaultValue;
    }
}
