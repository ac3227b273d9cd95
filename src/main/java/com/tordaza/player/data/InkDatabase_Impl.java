package com.tordaza.player.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import v1.b_2;
import v1.e_2;

import x1.g_2;
import x1.h_2;

/**
 * Room database for five tables at schema version 1. Each DAO is built on first use and then
 * reused for this database instance.
 */
@SuppressWarnings("unchecked")
public final class InkDatabase_Impl extends InkDatabase {
  private volatile MediaFileDao _mediaFileDao;

  private volatile PlaylistDao _playlistDao;

  private volatile PlayHistoryDao _playHistoryDao;

  private volatile ConnectionDao _connectionDao;

  private volatile StreamingDao _streamingDao;

  @Override
  public h_2 createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The two strings are the identity and legacy schema hashes; any change to
    // the tables below must change them, createAllTables and onValidateSchema together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(g_2 _db) {
        // Key (url, playlist): the same url can appear at most once in each playlist.
        _db.n("CREATE TABLE IF NOT EXISTS `MediaFile` (`url` TEXT NOT NULL, `playlist` TEXT NOT NULL, `protocol` TEXT, `path` TEXT, `name` TEXT, `mediaInfo` TEXT, `connection` TEXT, `type` INTEGER NOT NULL, `isDirectory` INTEGER NOT NULL, `length` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`url`, `playlist`))");
        // Key (name, type): one name may exist once per type, which is what lets App keep a
        // default playlist of the same name for types 0, 1 and 2.
        _db.n("CREATE TABLE IF NOT EXISTS `Playlist` (`name` TEXT NOT NULL, `type` INTEGER NOT NULL, `size` INTEGER NOT NULL, PRIMARY KEY(`name`, `type`))");
        _db.n("CREATE TABLE IF NOT EXISTS `PlayHistory` (`url` TEXT NOT NULL, `audioTrack` INTEGER NOT NULL, `videoTrack` INTEGER NOT NULL, `subtitleTrack` INTEGER NOT NULL, `subtitleFile` TEXT, `duration` INTEGER NOT NULL, `time` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        // Port is not part of the key, so one host under one protocol holds a single row whatever
        // its port.
        _db.n("CREATE TABLE IF NOT EXISTS `Connection` (`protocol` TEXT NOT NULL, `host` TEXT NOT NULL, `port` INTEGER NOT NULL, `username` TEXT, `password` TEXT, `lastConnected` INTEGER NOT NULL, PRIMARY KEY(`protocol`, `host`))");
        // Streaming url is nullable; name alone is the key.
        _db.n("CREATE TABLE IF NOT EXISTS `Streaming` (`name` TEXT NOT NULL, `url` TEXT, PRIMARY KEY(`name`))");
        _db.n("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Must equal the identity hash passed to RoomOpenHelper below; Room compares them when
        // opening to detect a schema mismatch.
        _db.n("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '19fa03bdc72efcf1c59b65f066dd240e')");
      }

      @Override
      public void dropAllTables(g_2 _db) {
        // Drops only the entity tables; room_master_table stays.
        _db.n("DROP TABLE IF EXISTS `MediaFile`");
        _db.n("DROP TABLE IF EXISTS `Playlist`");
        _db.n("DROP TABLE IF EXISTS `PlayHistory`");
        _db.n("DROP TABLE IF EXISTS `Connection`");
        _db.n("DROP TABLE IF EXISTS `Streaming`");
        // mCallbacks is null when no callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void onCreate(g_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(g_2 _db) {
        // mDatabase and the invalidation tracker are set before any callback runs, so callbacks
        // see an initialised database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(g_2 _db) {
        b_2.a(_db);
      }

      @Override
      public void onPostMigrate(g_2 _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(g_2 _db) {
        // Expected columns must mirror each CREATE TABLE above; the first table that differs
        // returns a failed result naming it with expected and found definitions, and later tables
        // go unchecked.
        final HashMap<String, e_2.a_2> _columnsMediaFile = new HashMap<String, e_2.a_2>(11);
        _columnsMediaFile.put("url", new e_2.a_2("url", "TEXT", true, 1, null, 1));
        _columnsMediaFile.put("playlist", new e_2.a_2("playlist", "TEXT", true, 2, null, 1));
        _columnsMediaFile.put("protocol", new e_2.a_2("protocol", "TEXT", false, 0, null, 1));
        _columnsMediaFile.put("path", new e_2.a_2("path", "TEXT", false, 0, null, 1));
        _columnsMediaFile.put("name", new e_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsMediaFile.put("mediaInfo", new e_2.a_2("mediaInfo", "TEXT", false, 0, null, 1));
        _columnsMediaFile.put("connection", new e_2.a_2("connection", "TEXT", false, 0, null, 1));
        _columnsMediaFile.put("type", new e_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsMediaFile.put("isDirectory", new e_2.a_2("isDirectory", "INTEGER", true, 0, null, 1));
        _columnsMediaFile.put("length", new e_2.a_2("length", "INTEGER", true, 0, null, 1));
        _columnsMediaFile.put("lastModified", new e_2.a_2("lastModified", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysMediaFile = new HashSet(0);
        final HashSet _indicesMediaFile = new HashSet(0);
        final e_2 _infoMediaFile = new e_2("MediaFile", _columnsMediaFile, _foreignKeysMediaFile, _indicesMediaFile);
        final e_2 _existingMediaFile = e_2.a(_db, "MediaFile");
        if (! _infoMediaFile.equals(_existingMediaFile)) {
          return new RoomOpenHelper.ValidationResult(false, "MediaFile(com.tordaza.player.data.MediaFile).\n"
                  + " Expected:\n" + _infoMediaFile + "\n"
                  + " Found:\n" + _existingMediaFile);
        }
        final HashMap<String, e_2.a_2> _columnsPlaylist = new HashMap<String, e_2.a_2>(3);
        _columnsPlaylist.put("name", new e_2.a_2("name", "TEXT", true, 1, null, 1));
        _columnsPlaylist.put("type", new e_2.a_2("type", "INTEGER", true, 2, null, 1));
        _columnsPlaylist.put("size", new e_2.a_2("size", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysPlaylist = new HashSet(0);
        final HashSet _indicesPlaylist = new HashSet(0);
        final e_2 _infoPlaylist = new e_2("Playlist", _columnsPlaylist, _foreignKeysPlaylist, _indicesPlaylist);
        final e_2 _existingPlaylist = e_2.a(_db, "Playlist");
        if (! _infoPlaylist.equals(_existingPlaylist)) {
          return new RoomOpenHelper.ValidationResult(false, "Playlist(com.tordaza.player.data.Playlist).\n"
                  + " Expected:\n" + _infoPlaylist + "\n"
                  + " Found:\n" + _existingPlaylist);
        }
        final HashMap<String, e_2.a_2> _columnsPlayHistory = new HashMap<String, e_2.a_2>(8);
        _columnsPlayHistory.put("url", new e_2.a_2("url", "TEXT", true, 1, null, 1));
        _columnsPlayHistory.put("audioTrack", new e_2.a_2("audioTrack", "INTEGER", true, 0, null, 1));
        _columnsPlayHistory.put("videoTrack", new e_2.a_2("videoTrack", "INTEGER", true, 0, null, 1));
        _columnsPlayHistory.put("subtitleTrack", new e_2.a_2("subtitleTrack", "INTEGER", true, 0, null, 1));
        _columnsPlayHistory.put("subtitleFile", new e_2.a_2("subtitleFile", "TEXT", false, 0, null, 1));
        _columnsPlayHistory.put("duration", new e_2.a_2("duration", "INTEGER", true, 0, null, 1));
        _columnsPlayHistory.put("time", new e_2.a_2("time", "INTEGER", true, 0, null, 1));
        _columnsPlayHistory.put("lastModified", new e_2.a_2("lastModified", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysPlayHistory = new HashSet(0);
        final HashSet _indicesPlayHistory = new HashSet(0);
        final e_2 _infoPlayHistory = new e_2("PlayHistory", _columnsPlayHistory, _foreignKeysPlayHistory, _indicesPlayHistory);
        final e_2 _existingPlayHistory = e_2.a(_db, "PlayHistory");
        if (! _infoPlayHistory.equals(_existingPlayHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "PlayHistory(com.tordaza.player.data.PlayHistory).\n"
                  + " Expected:\n" + _infoPlayHistory + "\n"
                  + " Found:\n" + _existingPlayHistory);
        }
        final HashMap<String, e_2.a_2> _columnsConnection = new HashMap<String, e_2.a_2>(6);
        _columnsConnection.put("protocol", new e_2.a_2("protocol", "TEXT", true, 1, null, 1));
        _columnsConnection.put("host", new e_2.a_2("host", "TEXT", true, 2, null, 1));
        _columnsConnection.put("port", new e_2.a_2("port", "INTEGER", true, 0, null, 1));
        _columnsConnection.put("username", new e_2.a_2("username", "TEXT", false, 0, null, 1));
        _columnsConnection.put("password", new e_2.a_2("password", "TEXT", false, 0, null, 1));
        _columnsConnection.put("lastConnected", new e_2.a_2("lastConnected", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysConnection = new HashSet(0);
        final HashSet _indicesConnection = new HashSet(0);
        final e_2 _infoConnection = new e_2("Connection", _columnsConnection, _foreignKeysConnection, _indicesConnection);
        final e_2 _existingConnection = e_2.a(_db, "Connection");
        if (! _infoConnection.equals(_existingConnection)) {
          return new RoomOpenHelper.ValidationResult(false, "Connection(com.tordaza.player.data.Connection).\n"
                  + " Expected:\n" + _infoConnection + "\n"
                  + " Found:\n" + _existingConnection);
        }
        final HashMap<String, e_2.a_2> _columnsStreaming = new HashMap<String, e_2.a_2>(2);
        _columnsStreaming.put("name", new e_2.a_2("name", "TEXT", true, 1, null, 1));
        _columnsStreaming.put("url", new e_2.a_2("url", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysStreaming = new HashSet(0);
        final HashSet _indicesStreaming = new HashSet(0);
        final e_2 _infoStreaming = new e_2("Streaming", _columnsStreaming, _foreignKeysStreaming, _indicesStreaming);
        final e_2 _existingStreaming = e_2.a(_db, "Streaming");
        if (! _infoStreaming.equals(_existingStreaming)) {
          return new RoomOpenHelper.ValidationResult(false, "Streaming(com.tordaza.player.data.Streaming).\n"
                  + " Expected:\n" + _infoStreaming + "\n"
                  + " Found:\n" + _existingStreaming);
        }
        // Reached only when all five tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "19fa03bdc72efcf1c59b65f066dd240e", "6e55f140275fad53aaf86b79ab36f8c0");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a).c(configuration.b).b(_openCallback).a();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views; the tracker watches the five entity tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MediaFile","Playlist","PlayHistory","Connection","Streaming");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().F();
    try {
      // The five deletes commit together or not at all.
      super.beginTransaction();
      _db.n("DELETE FROM `MediaFile`");
      _db.n("DELETE FROM `Playlist`");
      _db.n("DELETE FROM `PlayHistory`");
      _db.n("DELETE FROM `Connection`");
      _db.n("DELETE FROM `Streaming`");
      super.setTransactionSuccessful();
    } finally {
      // Checkpoint and VACUUM follow endTransaction because VACUUM cannot run inside a
      // transaction; they run even if a delete failed.
      super.endTransaction();
      _db.G("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.S()) {
        _db.n("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // None of the DAOs needs a type converter, but each is still listed.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MediaFileDao.class, MediaFileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlaylistDao.class, PlaylistDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlayHistoryDao.class, PlayHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConnectionDao.class, ConnectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StreamingDao.class, StreamingDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist at version 1.
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<u1.a_2> getAutoMigrations(
      Map<Class<Object>, Object> autoMigrationSpecsMap) {
    final List<u1.a_2> _autoMigrations = new ArrayList<u1.a_2>();
    return _autoMigrations;
  }

  @Override
  public MediaFileDao getMediaFileDao() {
    // Lazy creation: the volatile field allows the unlocked first read, and the second null check
    // under the lock stops two threads from each building a DAO.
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
    // Same lazy creation as getMediaFileDao.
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
    // Same lazy creation as getMediaFileDao.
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
    // Same lazy creation as getMediaFileDao.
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
    // Same lazy creation as getMediaFileDao.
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
