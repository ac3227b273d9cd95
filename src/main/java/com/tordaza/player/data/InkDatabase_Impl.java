/*
 * Supplies the concrete InkDatabase: it tells Room how to create, drop, check and observe five
 * tables at schema version 1. The tables are MediaFile, Playlist, PlayHistory, Connection and
 * Streaming. When Room first opens the file it calls createOpenHelper, whose delegate creates the
 * tables on a new file, compares their layout with the expected columns on each open, and hands
 * the open connection to the invalidation tracker. clearAllTables empties every table in one
 * transaction and then compacts the file. Each DAO getter builds its implementation lazily around
 * this same instance, so all DAOs share one connection and its transactions.
 */
package com.tordaza.player.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings("unchecked")
public final class InkDatabase_Impl extends InkDatabase {
  /**
   * Each DAO field is volatile so that the double-checked creation in its getter publishes a fully
   * built object to other threads. The field stays null until its getter is first called.
   */
  private volatile MediaFileDao _mediaFileDao;

  private volatile PlaylistDao _playlistDao;

  private volatile PlayHistoryDao _playHistoryDao;

  private volatile ConnectionDao _connectionDao;

  private volatile StreamingDao _streamingDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 1, and the two hash strings passed after it are what
    // Room compares with the hash stored in room_master_table to tell whether the file's schema
    // matches. getAutoMigrations below supplies no migrations.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key makes a MediaFile unique per url within one playlist, so the same url
        // can appear in several playlists.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaFile` (`url` TEXT NOT NULL, `playlist` TEXT NOT NULL, `protocol` TEXT, `path` TEXT, `name` TEXT, `mediaInfo` TEXT, `connection` TEXT, `type` INTEGER NOT NULL, `isDirectory` INTEGER NOT NULL, `length` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`url`, `playlist`))");
        // Playlist rows are unique per name and type pair, so one name can exist once for each
        // type value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Playlist` (`name` TEXT NOT NULL, `type` INTEGER NOT NULL, `size` INTEGER NOT NULL, PRIMARY KEY(`name`, `type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PlayHistory` (`url` TEXT NOT NULL, `audioTrack` INTEGER NOT NULL, `videoTrack` INTEGER NOT NULL, `subtitleTrack` INTEGER NOT NULL, `subtitleFile` TEXT, `duration` INTEGER NOT NULL, `time` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        // The Connection key of protocol and host is the same pair ConnectionDao_Impl uses in its
        // update and delete WHERE clauses.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Connection` (`protocol` TEXT NOT NULL, `host` TEXT NOT NULL, `port` INTEGER NOT NULL, `username` TEXT, `password` TEXT, `lastConnected` INTEGER NOT NULL, PRIMARY KEY(`protocol`, `host`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Streaming` (`name` TEXT NOT NULL, `url` TEXT, PRIMARY KEY(`name`))");
        // room_master_table keeps one fixed-id row holding the schema's identity hash, which Room
        // reads back on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '19fa03bdc72efcf1c59b65f066dd240e')");
      }

      // Drops only the five entity tables and then tells each registered callback. Room uses this
      // for destructive migration, after which the tables are created again empty.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `MediaFile`");
        _db.execSQL("DROP TABLE IF EXISTS `Playlist`");
        _db.execSQL("DROP TABLE IF EXISTS `PlayHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `Connection`");
        _db.execSQL("DROP TABLE IF EXISTS `Streaming`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Passes first-time creation on to callbacks added on the builder; mCallbacks may be null
      // when none were added.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the open connection and sets up change tracking on it. User onOpen callbacks run
        // only after both steps.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS sync triggers before a migration alters tables. onPostMigrate below
        // restores nothing because no FTS tables are declared here.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs on open to compare each table's real columns with the expected ones. The first
      // mismatch returns a failure with an Expected/Found message, and the tables after it are not
      // checked.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMediaFile = new HashMap<String, TableInfo.Column>(11);
        // Column arguments are name, SQL type, NOT NULL flag, primary-key position and default.
        // Positions 1 and 2 give the key order url then playlist, and 0 means the column is not
        // part of the key.
        _columnsMediaFile.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, 1));
        _columnsMediaFile.put("playlist", new TableInfo.Column("playlist", "TEXT", true, 2, null, 1));
        _columnsMediaFile.put("protocol", new TableInfo.Column("protocol", "TEXT", false, 0, null, 1));
        _columnsMediaFile.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsMediaFile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsMediaFile.put("mediaInfo", new TableInfo.Column("mediaInfo", "TEXT", false, 0, null, 1));
        _columnsMediaFile.put("connection", new TableInfo.Column("connection", "TEXT", false, 0, null, 1));
        _columnsMediaFile.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsMediaFile.put("isDirectory", new TableInfo.Column("isDirectory", "INTEGER", true, 0, null, 1));
        _columnsMediaFile.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, 1));
        _columnsMediaFile.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, 1));
        // No foreign keys or indices are expected for this table.
        final HashSet _foreignKeysMediaFile = new HashSet(0);
        final HashSet _indicesMediaFile = new HashSet(0);
        final TableInfo _infoMediaFile = new TableInfo("MediaFile", _columnsMediaFile, _foreignKeysMediaFile, _indicesMediaFile);
        // Reads the table's actual layout from SQLite and compares it with the expected TableInfo
        // built above.
        final TableInfo _existingMediaFile = TableInfo.read(_db, "MediaFile");
        if (! _infoMediaFile.equals(_existingMediaFile)) {
          return new RoomOpenHelper.ValidationResult(false, "MediaFile(com.tordaza.player.data.MediaFile).\n"
                  + " Expected:\n" + _infoMediaFile + "\n"
                  + " Found:\n" + _existingMediaFile);
        }
        final HashMap<String, TableInfo.Column> _columnsPlaylist = new HashMap<String, TableInfo.Column>(3);
        _columnsPlaylist.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
        // type is key position 2, matching PRIMARY KEY(name, type) in the CREATE statement.
        _columnsPlaylist.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, 1));
        _columnsPlaylist.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysPlaylist = new HashSet(0);
        final HashSet _indicesPlaylist = new HashSet(0);
        final TableInfo _infoPlaylist = new TableInfo("Playlist", _columnsPlaylist, _foreignKeysPlaylist, _indicesPlaylist);
        final TableInfo _existingPlaylist = TableInfo.read(_db, "Playlist");
        if (! _infoPlaylist.equals(_existingPlaylist)) {
          return new RoomOpenHelper.ValidationResult(false, "Playlist(com.tordaza.player.data.Playlist).\n"
                  + " Expected:\n" + _infoPlaylist + "\n"
                  + " Found:\n" + _existingPlaylist);
        }
        final HashMap<String, TableInfo.Column> _columnsPlayHistory = new HashMap<String, TableInfo.Column>(8);
        // PlayHistory has a single-column key, so each url has at most one history row.
        _columnsPlayHistory.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, 1));
        _columnsPlayHistory.put("audioTrack", new TableInfo.Column("audioTrack", "INTEGER", true, 0, null, 1));
        _columnsPlayHistory.put("videoTrack", new TableInfo.Column("videoTrack", "INTEGER", true, 0, null, 1));
        _columnsPlayHistory.put("subtitleTrack", new TableInfo.Column("subtitleTrack", "INTEGER", true, 0, null, 1));
        _columnsPlayHistory.put("subtitleFile", new TableInfo.Column("subtitleFile", "TEXT", false, 0, null, 1));
        _columnsPlayHistory.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsPlayHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsPlayHistory.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysPlayHistory = new HashSet(0);
        final HashSet _indicesPlayHistory = new HashSet(0);
        final TableInfo _infoPlayHistory = new TableInfo("PlayHistory", _columnsPlayHistory, _foreignKeysPlayHistory, _indicesPlayHistory);
        final TableInfo _existingPlayHistory = TableInfo.read(_db, "PlayHistory");
        if (! _infoPlayHistory.equals(_existingPlayHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "PlayHistory(com.tordaza.player.data.PlayHistory).\n"
                  + " Expected:\n" + _infoPlayHistory + "\n"
                  + " Found:\n" + _existingPlayHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsConnection = new HashMap<String, TableInfo.Column>(6);
        // protocol and host are key positions 1 and 2, and username and password are the only
        // nullable columns.
        _columnsConnection.put("protocol", new TableInfo.Column("protocol", "TEXT", true, 1, null, 1));
        _columnsConnection.put("host", new TableInfo.Column("host", "TEXT", true, 2, null, 1));
        _columnsConnection.put("port", new TableInfo.Column("port", "INTEGER", true, 0, null, 1));
        _columnsConnection.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, 1));
        _columnsConnection.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, 1));
        _columnsConnection.put("lastConnected", new TableInfo.Column("lastConnected", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysConnection = new HashSet(0);
        final HashSet _indicesConnection = new HashSet(0);
        final TableInfo _infoConnection = new TableInfo("Connection", _columnsConnection, _foreignKeysConnection, _indicesConnection);
        final TableInfo _existingConnection = TableInfo.read(_db, "Connection");
        if (! _infoConnection.equals(_existingConnection)) {
          return new RoomOpenHelper.ValidationResult(false, "Connection(com.tordaza.player.data.Connection).\n"
                  + " Expected:\n" + _infoConnection + "\n"
                  + " Found:\n" + _existingConnection);
        }
        final HashMap<String, TableInfo.Column> _columnsStreaming = new HashMap<String, TableInfo.Column>(2);
        // Streaming is keyed by name alone, and its url may be null.
        _columnsStreaming.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
        _columnsStreaming.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysStreaming = new HashSet(0);
        final HashSet _indicesStreaming = new HashSet(0);
        final TableInfo _infoStreaming = new TableInfo("Streaming", _columnsStreaming, _foreignKeysStreaming, _indicesStreaming);
        final TableInfo _existingStreaming = TableInfo.read(_db, "Streaming");
        if (! _infoStreaming.equals(_existingStreaming)) {
          return new RoomOpenHelper.ValidationResult(false, "Streaming(com.tordaza.player.data.Streaming).\n"
                  + " Expected:\n" + _infoStreaming + "\n"
                  + " Found:\n" + _existingStreaming);
        }
        // Reached only when all five tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "19fa03bdc72efcf1c59b65f066dd240e", "6e55f140275fad53aaf86b79ab36f8c0");
    // Builds the SQLite open helper from the builder's factory, file name and context, with the
    // Room callback above driving create, open and the layout check.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and only the five real
    // tables are watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MediaFile","Playlist","PlayHistory","Connection","Streaming");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five DELETEs run in one transaction, so a failure leaves every table as it was. No
      // foreign keys link the tables, so the order of the deletes does not matter.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MediaFile`");
      _db.execSQL("DELETE FROM `Playlist`");
      _db.execSQL("DELETE FROM `PlayHistory`");
      _db.execSQL("DELETE FROM `Connection`");
      _db.execSQL("DELETE FROM `Streaming`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletions into the main file.
      // The query's cursor is closed at once because only its side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction, such
      // as one the caller began, is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation reports needing, so Room
    // can check the converters supplied at build time.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MediaFileDao.class, MediaFileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlaylistDao.class, PlaylistDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlayHistoryDao.class, PlayHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConnectionDao.class, ConnectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StreamingDao.class, StreamingDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // This schema declares no auto-migration specs and no auto-migrations, so both collections
    // come back empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public MediaFileDao getMediaFileDao() {
    // Double-checked lazy creation: the fast path skips locking once the DAO exists. Inside the
    // lock the null test is repeated, so two racing threads still build only one
    // MediaFileDao_Impl.
    if (_mediaFileDao != null) {
      return _mediaFileDao;
    } else {
      synchronized(this) {
        if(_mediaFileDao == null) {
          _mediaFileDao = new MediaFileDao_Impl(this);
        }
        return _mediaFileDao;
      }
    }
  }

  @Override
  public PlaylistDao getPlaylistDao() {
    // Same lock-guarded lazy creation as getMediaFileDao.
    if (_playlistDao != null) {
      return _playlistDao;
    } else {
      synchronized(this) {
        if(_playlistDao == null) {
          _playlistDao = new PlaylistDao_Impl(this);
        }
        return _playlistDao;
      }
    }
  }

  @Override
  public PlayHistoryDao getPlayHistoryDao() {
    // Same lock-guarded lazy creation as getMediaFileDao.
    if (_playHistoryDao != null) {
      return _playHistoryDao;
    } else {
      synchronized(this) {
        if(_playHistoryDao == null) {
          _playHistoryDao = new PlayHistoryDao_Impl(this);
        }
        return _playHistoryDao;
      }
    }
  }

  @Override
  public ConnectionDao getConnectionDao() {
    // Same lock-guarded lazy creation as getMediaFileDao, returning the single ConnectionDao_Impl
    // bound to this database.
    if (_connectionDao != null) {
      return _connectionDao;
    } else {
      synchronized(this) {
        if(_connectionDao == null) {
          _connectionDao = new ConnectionDao_Impl(this);
        }
        return _connectionDao;
      }
    }
  }

  @Override
  public StreamingDao getStreamingDao() {
    // Same lock-guarded lazy creation as getMediaFileDao.
    if (_streamingDao != null) {
      return _streamingDao;
    } else {
      synchronized(this) {
        if(_streamingDao == null) {
          _streamingDao = new StreamingDao_Impl(this);
        }
        return _streamingDao;
      }
    }
  }
}
