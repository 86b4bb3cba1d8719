/*
 * Room database implementation for three tables, TimingTask, ScreenRecord and FocusRecord, at
 * schema version 2. createOpenHelper wires a RoomOpenHelper delegate that creates, drops and
 * validates the tables and hands the opened database to the invalidation tracker; the open-helper
 * factory from the configuration then builds the real helper. Each DAO getter creates one shared
 * instance on first use, and clearAllTables empties every table in one transaction. The table and
 * column definitions here must agree with the entity classes, or validation on open reports a
 * mismatch.
 */
package com.rest.phone.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.FocusRecordDao;
import app.dao.FocusRecordDaoImpl;
import app.dao.TimingTaskDao;
import app.dao.TimingTaskDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Written under the lock in getTimingTaskDao; being volatile, a thread that reads it as non-null
   * also sees the fully built DAO.
   */
  public volatile TimingTaskDao _timingTaskDao;

  public volatile FocusRecordDao _focusRecordDao;

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These are the three table names the tracker watches for changes; there are no shadow tables
    // or views, so both maps stay empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TimingTask","ScreenRecord","FocusRecord");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The argument 2 is the schema version RoomOpenHelper compares with the stored database
    // version to choose between create, migrate or plain open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Primitive entity fields map to NOT NULL INTEGER columns and Strings to nullable TEXT
        // columns; onValidateSchema checks the same shape again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TimingTask` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `weeks` TEXT, `isActive` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScreenRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `useTime` INTEGER NOT NULL, `week` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FocusRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `useTime` INTEGER NOT NULL, `state` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that the helper later compares with the first hash passed after
        // this delegate, so a changed schema definition is noticed on open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'deb7a97ad399bafb9cd7afa4de2bd624')");
      }

      // Drops the three entity tables but leaves room_master_table. Any null entry in mCallbacks throws
      // NullPointerException.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `TimingTask`");
        _db.execSQL("DROP TABLE IF EXISTS `ScreenRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `FocusRecord`");
        if (AppDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            if (AppDataBase_Impl.this.mCallbacks.get(_i) == null) {
              throw new NullPointerException();
            }
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (AppDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            if (AppDataBase_Impl.this.mCallbacks.get(_i) == null) {
              throw new NullPointerException();
            }
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The field is assigned before internalInitInvalidationTracker runs, so it can already see the open database.
        AppDataBase_Impl.this.mDatabase = _db;
        AppDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            if (AppDataBase_Impl.this.mCallbacks.get(_i) == null) {
              throw new NullPointerException();
            }
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Before a migration, drops the triggers Room keeps for full-text-search tables; none are
      // declared here, so this only matters if such tables exist.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected columns for each table, reads the real ones with TableInfo.read and
      // returns at the first table that differs, putting both versions in the message. Only when
      // all three match is the result valid.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTimingTask = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, type, not-null flag, primary-key position, default value and
        // a created-from marker. id is primary-key column 1, and every other column has position
        // 0, so it is not part of the key.
        _columnsTimingTask.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTimingTask.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsTimingTask.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        _columnsTimingTask.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
        _columnsTimingTask.put("weeks", new TableInfo.Column("weeks", "TEXT", false, 0, null, 1));
        _columnsTimingTask.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, 1));
        _columnsTimingTask.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimingTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimingTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimingTask = new TableInfo("TimingTask", _columnsTimingTask, _foreignKeysTimingTask, _indicesTimingTask);
        final TableInfo _existingTimingTask = TableInfo.read(_db, "TimingTask");
        // TableInfo equality compares columns, foreign keys and indices, so an extra, missing or
        // retyped column in the file fails this check.
        if (!_infoTimingTask.equals(_existingTimingTask)) {
          return new RoomOpenHelper.ValidationResult(false, "TimingTask(com.rest.phone.entity.TimingTask).\n"
                  + " Expected:\n" + _infoTimingTask + "\n"
                  + " Found:\n" + _existingTimingTask);
        }
        final HashMap<String, TableInfo.Column> _columnsScreenRecord = new HashMap<String, TableInfo.Column>(5);
        _columnsScreenRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsScreenRecord.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        _columnsScreenRecord.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
        _columnsScreenRecord.put("useTime", new TableInfo.Column("useTime", "INTEGER", true, 0, null, 1));
        _columnsScreenRecord.put("week", new TableInfo.Column("week", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScreenRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScreenRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScreenRecord = new TableInfo("ScreenRecord", _columnsScreenRecord, _foreignKeysScreenRecord, _indicesScreenRecord);
        final TableInfo _existingScreenRecord = TableInfo.read(_db, "ScreenRecord");
        if (!_infoScreenRecord.equals(_existingScreenRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "ScreenRecord(com.rest.phone.entity.ScreenRecord).\n"
                  + " Expected:\n" + _infoScreenRecord + "\n"
                  + " Found:\n" + _existingScreenRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsFocusRecord = new HashMap<String, TableInfo.Column>(6);
        _columnsFocusRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFocusRecord.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsFocusRecord.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        _columnsFocusRecord.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
        _columnsFocusRecord.put("useTime", new TableInfo.Column("useTime", "INTEGER", true, 0, null, 1));
        _columnsFocusRecord.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFocusRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFocusRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFocusRecord = new TableInfo("FocusRecord", _columnsFocusRecord, _foreignKeysFocusRecord, _indicesFocusRecord);
        final TableInfo _existingFocusRecord = TableInfo.read(_db, "FocusRecord");
        if (!_infoFocusRecord.equals(_existingFocusRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "FocusRecord(com.rest.phone.entity.FocusRecord).\n"
                  + " Expected:\n" + _infoFocusRecord + "\n"
                  + " Found:\n" + _existingFocusRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "deb7a97ad399bafb9cd7afa4de2bd624", "9ac84eee832a725da0502883171904b1");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // Without a context the SQLite configuration cannot be built, so creation fails here before
    // the factory is called.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    // The factory from the configuration creates the actual helper; the delegate above runs when
    // that helper first opens the database.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public TimingTaskDao getTimingTaskDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second null check
    // inside the lock stops two threads from each building a DAO.
    if (_timingTaskDao != null) {
      return _timingTaskDao;
    } else {
      synchronized(this) {
        if(_timingTaskDao == null) {
          _timingTaskDao = new TimingTaskDaoImpl(this);
        }
        return _timingTaskDao;
      }
    }
  }

  @Override
  public FocusRecordDao getRecordDao() {
    // Uses the same lazily built single-instance pattern as getTimingTaskDao and locks on this
    // database object.
    if (_focusRecordDao != null) {
      return _focusRecordDao;
    } else {
      synchronized(this) {
        if(_focusRecordDao == null) {
          _focusRecordDao = new FocusRecordDaoImpl(this);
        }
        return _focusRecordDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction: if any statement throws, setTransactionSuccessful
      // is skipped and endTransaction rolls every table back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TimingTask`");
      _db.execSQL("DELETE FROM `ScreenRecord`");
      _db.execSQL("DELETE FROM `FocusRecord`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main
      // database file. The cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When clearAllTables is called within an outer
      // transaction, the endTransaction above only closes the nested level and the file is not
      // compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
