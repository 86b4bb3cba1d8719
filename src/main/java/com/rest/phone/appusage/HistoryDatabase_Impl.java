/*
 * Implements a Room database with a single usageStats table that holds the time used per day for
 * each application id. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens
 * and validates the schema at version 2. The identity hashes are checked against the one stored in
 * room_master_table. The DAO is built lazily and then shared. clearAllTables empties the table off
 * the main thread.
 */
package com.rest.phone.appusage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.usage.UsageStatsDao;
import app.usage.UsageStatsDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class HistoryDatabase_Impl extends HistoryDatabase {
  /**
   * Volatile so that the unlocked read in getUsageDao sees a fully built DAO published by another
   * thread.
   */
  public volatile UsageStatsDao _usageStatsDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The composite key allows one row per day and application id. A second row with the same
        // pair conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `usageStats` (`day` INTEGER NOT NULL, `timeUsed` INTEGER NOT NULL, `applicationId` TEXT NOT NULL, PRIMARY KEY(`day`, `applicationId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room keeps its identity hash in the fixed row with id 42 and compares it on open to
        // detect a schema that does not match this code.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9c478dbf660ca6f2c858292651b298b4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `usageStats`");
        // Called on destructive migration, so registered callbacks learn that the data was
        // dropped.
        if (mCallbacks != null) {
          for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
            mCallbacks.get(i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
            mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before the callbacks run, so
        // the callbacks see a usable database.
        mDatabase = _db;
        HistoryDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
            mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUsageStats = new HashMap<String, TableInfo.Column>(3);
        // The fourth argument is the primary key position: day is 1, applicationId is 2, and
        // timeUsed is 0, meaning not part of the key. All three columns must be non-null.
        _columnsUsageStats.put("day", new TableInfo.Column("day", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageStats.put("timeUsed", new TableInfo.Column("timeUsed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageStats.put("applicationId", new TableInfo.Column("applicationId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsageStats = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsageStats = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsageStats = new TableInfo("usageStats", _columnsUsageStats, _foreignKeysUsageStats, _indicesUsageStats);
        final TableInfo _existingUsageStats = TableInfo.read(_db, "usageStats");
        // Any difference in column types, nullability, key positions, foreign keys or indices
        // fails validation with a message listing expected and found.
        if (! _infoUsageStats.equals(_existingUsageStats)) {
          return new RoomOpenHelper.ValidationResult(false, "usageStats(com.rest.phone.entity.SimpleUsageStat).\n"
                  + " Expected:\n" + _infoUsageStats + "\n"
                  + " Found:\n" + _existingUsageStats);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9c478dbf660ca6f2c858292651b298b4", "452f953cb67e9351eb6f6f6e68250ad0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only usageStats is observed. There are no FTS shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "usageStats");
  }

  @Override
  public UsageStatsDao getUsageDao() {
    // Fast path without taking the lock. The check is repeated inside the lock, so two threads
    // never create two DAOs.
    if (_usageStatsDao != null) {
      return _usageStatsDao;
    } else {
      synchronized(this) {
        if(_usageStatsDao == null) {
          _usageStatsDao = new UsageStatsDaoImpl(this);
        }
        return _usageStatsDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since deleting and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `usageStats`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs in finally, so the write-ahead log is flushed even if the delete
      // fails. VACUUM is skipped while any outer transaction is open, because SQLite rejects it
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
