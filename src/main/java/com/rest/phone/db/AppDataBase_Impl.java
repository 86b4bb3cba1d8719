package com.rest.phone.db;

import android.content.Context;

import app.dao.FocusRecordDao;
import app.dao.TimingTaskDao;
import app.dao.TimingTaskDaoImpl;

import g.s.f;
import g.s.i_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database. It creates the three tables, checks the existing schema against the expected
 * one, and builds the DAO lazily.
 */
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * volatile so the double-checked locking in getTimingTaskDao publishes a fully built instance.
   */
  public volatile TimingTaskDao _timingTaskDao;

  public volatile FocusRecordDao _focusRecordDao;

  @Override
  public f f() {
    // No shadow tables or views. The three table names must match the CREATE TABLE statements
    // below.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new f(this, _shadowTablesMap, _viewTables, "TimingTask","ScreenRecord","FocusRecord");
  }

  @Override
  public g.u.a.c g(g.s.a  configuration) {
    final i_2  _openCallback = new i_2 (configuration, new i_2 .a(2) {
      // Creates every table. IF NOT EXISTS makes repeated runs harmless. The hash written to
      // room_master_table must equal the first string passed after this callback, so change both
      // together. The fixed row id lets INSERT OR REPLACE keep a single row.
      @Override
      public void a(g.u.a.b  _db) {
        ((g.u.a.f.a)_db).e.execSQL("CREATE TABLE IF NOT EXISTS `TimingTask` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `weeks` TEXT, `isActive` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        ((g.u.a.f.a)_db).e.execSQL("CREATE TABLE IF NOT EXISTS `ScreenRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `useTime` INTEGER NOT NULL, `week` TEXT)");
        ((g.u.a.f.a)_db).e.execSQL("CREATE TABLE IF NOT EXISTS `FocusRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `useTime` INTEGER NOT NULL, `state` INTEGER NOT NULL)");
        ((g.u.a.f.a)_db).e.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        ((g.u.a.f.a)_db).e.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'deb7a97ad399bafb9cd7afa4de2bd624')");
      }

      // Drops the three entity tables but leaves room_master_table. Any null entry in g_4 throws
      // NullPointerException.
      @Override
      public void b(g.u.a.b  _db) {
        ((g.u.a.f.a)_db).e.execSQL("DROP TABLE IF EXISTS `TimingTask`");
        ((g.u.a.f.a)_db).e.execSQL("DROP TABLE IF EXISTS `ScreenRecord`");
        ((g.u.a.f.a)_db).e.execSQL("DROP TABLE IF EXISTS `FocusRecord`");
        if (AppDataBase_Impl.this.g_4 != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.g_4.size(); _i < _size; _i++) {
            if (AppDataBase_Impl.this.g_4.get(_i) == null) {
              throw new NullPointerException();
            }
          }
        }
      }

      @Override
      public void c(g.u.a.b  _db) {
        if (AppDataBase_Impl.this.g_4 != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.g_4.size(); _i < _size; _i++) {
            if (AppDataBase_Impl.this.g_4.get(_i) == null) {
              throw new NullPointerException();
            }
          }
        }
      }

      @Override
      public void d(g.u.a.b  _db) {
        // The field is assigned before j runs, so j can already see the open database.
        AppDataBase_Impl.this.a_3 = _db;
        AppDataBase_Impl.this.j(_db);
        if (AppDataBase_Impl.this.g_4 != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.g_4.size(); _i < _size; _i++) {
            if (AppDataBase_Impl.this.g_4.get(_i) == null) {
              throw new NullPointerException();
            }
          }
        }
      }

      @Override
      public void e(g.u.a.b  _db) {
      }

      @Override
      public void f(g.u.a.b  _db) {
        g.s.n.b.a(_db);
      }

      // Checks the tables in order: TimingTask, ScreenRecord, FocusRecord. The first mismatch
      // returns false with an Expected/Found message. true is returned only when all three match.
      @Override
      public i_2 .b g(g.u.a.b  _db) {
        // The map capacity equals the column count, here 7.
        final HashMap<String, g.s.n.c.a> _columnsTimingTask = new HashMap<String, g.s.n.c.a>(7);
        // Each entry must mirror the CREATE TABLE text above. Columns declared NOT NULL take true
        // as the third argument, nullable TEXT columns take false. Only id has 1 as the fourth
        // argument.
        _columnsTimingTask.put("id", new g.s.n.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsTimingTask.put("name", new g.s.n.c.a("name", "TEXT", false, 0, null, 1));
        _columnsTimingTask.put("startTime", new g.s.n.c.a("startTime", "INTEGER", true, 0, null, 1));
        _columnsTimingTask.put("endTime", new g.s.n.c.a("endTime", "INTEGER", true, 0, null, 1));
        _columnsTimingTask.put("weeks", new g.s.n.c.a("weeks", "TEXT", false, 0, null, 1));
        _columnsTimingTask.put("isActive", new g.s.n.c.a("isActive", "INTEGER", true, 0, null, 1));
        _columnsTimingTask.put("type", new g.s.n.c.a("type", "INTEGER", true, 0, null, 1));
        final HashSet<g.s.n.c.b> _foreignKeysTimingTask = new HashSet<g.s.n.c.b>(0);
        final HashSet<g.s.n.c.d> _indicesTimingTask = new HashSet<g.s.n.c.d>(0);
        final g.s.n.c _infoTimingTask = new g.s.n.c("TimingTask", _columnsTimingTask, _foreignKeysTimingTask, _indicesTimingTask);
        final g.s.n.c _existingTimingTask = g.s.n.c.a(_db, "TimingTask");
        if (!_infoTimingTask.equals(_existingTimingTask)) {
          return new i_2 .b(false, "TimingTask(com.rest.phone.entity.TimingTask).\n"
                  + " Expected:\n" + _infoTimingTask + "\n"
                  + " Found:\n" + _existingTimingTask);
        }
        // Same check for ScreenRecord's 5 columns. week is the only nullable one.
        final HashMap<String, g.s.n.c.a> _columnsScreenRecord = new HashMap<String, g.s.n.c.a>(5);
        _columnsScreenRecord.put("id", new g.s.n.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsScreenRecord.put("startTime", new g.s.n.c.a("startTime", "INTEGER", true, 0, null, 1));
        _columnsScreenRecord.put("endTime", new g.s.n.c.a("endTime", "INTEGER", true, 0, null, 1));
        _columnsScreenRecord.put("useTime", new g.s.n.c.a("useTime", "INTEGER", true, 0, null, 1));
        _columnsScreenRecord.put("week", new g.s.n.c.a("week", "TEXT", false, 0, null, 1));
        final HashSet<g.s.n.c.b> _foreignKeysScreenRecord = new HashSet<g.s.n.c.b>(0);
        final HashSet<g.s.n.c.d> _indicesScreenRecord = new HashSet<g.s.n.c.d>(0);
        final g.s.n.c _infoScreenRecord = new g.s.n.c("ScreenRecord", _columnsScreenRecord, _foreignKeysScreenRecord, _indicesScreenRecord);
        final g.s.n.c _existingScreenRecord = g.s.n.c.a(_db, "ScreenRecord");
        if (!_infoScreenRecord.equals(_existingScreenRecord)) {
          return new i_2 .b(false, "ScreenRecord(com.rest.phone.entity.ScreenRecord).\n"
                  + " Expected:\n" + _infoScreenRecord + "\n"
                  + " Found:\n" + _existingScreenRecord);
        }
        // Same check for FocusRecord's 6 columns. name is the only nullable one.
        final HashMap<String, g.s.n.c.a> _columnsFocusRecord = new HashMap<String, g.s.n.c.a>(6);
        _columnsFocusRecord.put("id", new g.s.n.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsFocusRecord.put("name", new g.s.n.c.a("name", "TEXT", false, 0, null, 1));
        _columnsFocusRecord.put("startTime", new g.s.n.c.a("startTime", "INTEGER", true, 0, null, 1));
        _columnsFocusRecord.put("endTime", new g.s.n.c.a("endTime", "INTEGER", true, 0, null, 1));
        _columnsFocusRecord.put("useTime", new g.s.n.c.a("useTime", "INTEGER", true, 0, null, 1));
        _columnsFocusRecord.put("state", new g.s.n.c.a("state", "INTEGER", true, 0, null, 1));
        final HashSet<g.s.n.c.b> _foreignKeysFocusRecord = new HashSet<g.s.n.c.b>(0);
        final HashSet<g.s.n.c.d> _indicesFocusRecord = new HashSet<g.s.n.c.d>(0);
        final g.s.n.c _infoFocusRecord = new g.s.n.c("FocusRecord", _columnsFocusRecord, _foreignKeysFocusRecord, _indicesFocusRecord);
        final g.s.n.c _existingFocusRecord = g.s.n.c.a(_db, "FocusRecord");
        if (!_infoFocusRecord.equals(_existingFocusRecord)) {
          return new i_2 .b(false, "FocusRecord(com.rest.phone.entity.FocusRecord).\n"
                  + " Expected:\n" + _infoFocusRecord + "\n"
                  + " Found:\n" + _existingFocusRecord);
        }
        return new i_2 .b(true, null);
      }
    }, "deb7a97ad399bafb9cd7afa4de2bd624", "9ac84eee832a725da0502883171904b1");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // A null context fails here with IllegalArgumentException. The name is passed on unchecked.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final g.u.a.c.b _sqliteConfig = new g.u.a.c.b(_context, _name, _openCallback);
    return configuration.a.a(_sqliteConfig);
  }

  @Override
  public TimingTaskDao getTimingTaskDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // check inside the lock ensures only one instance is ever created.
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
}
