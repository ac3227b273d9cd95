package com.tordaza.player.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * StreamingDao_Impl implements database access methods for managing Streaming entities.
 * It supports insertion, deletion, update, and querying the full list ordered by name.
 */
public final class StreamingDao_Impl implements StreamingDao {
  /**
   * Database reference for managing transactions and executing queries.
   */
  private final RoomDatabase __db;

  /**
   * Insertion adapter for inserting Streaming entities into the database.
   */
  private final EntityInsertionAdapter<Streaming> __insertionAdapterOfStreaming;

  /**
   * Deletion adapter for deleting Streaming entities from the database.
   */
  private final EntityDeletionOrUpdateAdapter<Streaming> __deletionAdapterOfStreaming;

  /**
   * Update adapter for updating existing Streaming entities in the database.
   */
  private final EntityDeletionOrUpdateAdapter<Streaming> __updateAdapterOfStreaming;

  /**
   * Constructs the Streaming Data Access Object (DAO) implementation.
   * @param __db The database reference for performing database operations.
   */
  public StreamingDao_Impl(RoomDatabase __db) {
    this.__db = __db;    
    // Initializes the insertion adapter to insert or replace a Streaming entity in the database.
    this.__insertionAdapterOfStreaming = new EntityInsertionAdapter<Streaming>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE only takes effect when an insert breaks a uniqueness constraint on the table;
        // the conflicting row is deleted and the new one written. Without such a constraint, a
        // duplicate name is simply added.
        return "INSERT OR REPLACE INTO `Streaming` (`name`,`url`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Streaming entity) {
        // Placeholders are 1-based and follow the column order in createQuery: 1 is name, 2 is
        // url.
        if (entity.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getName());
        }
        if (entity.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getUrl());
        }
      }
    };
    // Initializes the deletion adapter for deleting Streaming entities based on their name
    this.__deletionAdapterOfStreaming = new EntityDeletionOrUpdateAdapter<Streaming>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on name alone, so the url of the passed entity is ignored. A null name
        // binds NULL, and `name = NULL` is never true in SQLite, so nothing is deleted.
        return "DELETE FROM `Streaming` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Streaming entity) {
        if (entity.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getName());
        }
      }
    };
    // Initializes the update adapter for updating existing Streaming entities in the database.
    this.__updateAdapterOfStreaming = new EntityDeletionOrUpdateAdapter<Streaming>(__db) {
      @Override
      public String createQuery() {
        // The same getName() feeds both SET and WHERE, so this can change url but never rename a
        // row. A null name matches no row. OR ABORT rolls back the statement and throws on a
        // constraint violation.
        return "UPDATE OR ABORT `Streaming` SET `name` = ?,`url` = ? WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Streaming entity) {
        if (entity.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getName());
        }
        if (entity.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getUrl());
        }
        // Placeholder 3 is the WHERE key and must stay bound to the same name as placeholder 1.
        if (entity.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getName());
        }
      }
    };
  }

  /**
   * Deletes a Streaming entity from the database.
   * @param streaming The Streaming entity to delete.
   */
  @Override
  public void delete(Streaming streaming) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes the Streaming entity
      __deletionAdapterOfStreaming.handle(streaming);
      // Without this call, endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Retrieves all Streaming entities ordered by name.
   * @return A list of Streaming entities.
   */
  @Override
  public List<Streaming> getList() {
    final String _sql = "SELECT * FROM Streaming ORDER BY name";
    // There are no placeholders, so the argument count is 0. The statement is released in finally
    // so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Retrieve streaming data from the database
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Get column indexes for name and url fields
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // Presized to the row count. An empty table gives an empty list, never null.
      final List<Streaming> _result = new ArrayList<Streaming>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Streaming _item;
        final String _tmpName;
        // NULL columns become null fields instead of being read through getString.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        // Create a new Streaming entity from the query result
        _item = new Streaming(_tmpName,_tmpUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, on both success and exception.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts the given Streaming entities into the database, replacing conflicting rows.
   * @param streamings The Streaming entities to insert.
   */
  @Override
  public void insert(Streaming... streamings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the Streaming entities
      __insertionAdapterOfStreaming.insert(streamings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  /**
   * Updates an existing Streaming entity in the database.
   * @param streaming The Streaming entity to update.
   */
  public void update(Streaming streaming) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates the Streaming entity in the database
      __updateAdapterOfStreaming.handle(streaming);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * No type converters are needed because both columns are plain strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
