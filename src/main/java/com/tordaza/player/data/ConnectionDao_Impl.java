/*
 * Implements ConnectionDao on Room's RoomDatabase by turning each Connection into bound SQL
 * against the Connection table, whose key is protocol plus host. The constructor builds one
 * reusable adapter per write statement. insert, update and delete each run their adapter inside a
 * transaction on the shared database. getList runs a plain query and copies the cursor rows back
 * into Connection objects. The column order in each SQL string must match the bind indexes in the
 * matching bind method.
 */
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

@SuppressWarnings("unchecked")
public final class ConnectionDao_Impl implements ConnectionDao {
  /**
   * Shared database that runs the transactions and queries for every method here.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused; insert(...) hands all of its arguments to this adapter.
   */
  private final EntityInsertionAdapter<Connection> __insertionAdapterOfConnection;

  /**
   * Deletes by key only, so every field of the passed Connection other than protocol and host is
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Connection> __deletionAdapterOfConnection;

  /**
   * Rewrites every column of the row whose key matches the passed Connection.
   */
  private final EntityDeletionOrUpdateAdapter<Connection> __updateAdapterOfConnection;

  public ConnectionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each adapter is tied to the same database, so its statements run inside the transactions
    // opened by the methods below.
    this.__insertionAdapterOfConnection = new EntityInsertionAdapter<Connection>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert with an existing protocol and host overwrite that row instead
        // of failing. For example, saving the same host again with a new password still leaves one
        // row.
        return "INSERT OR REPLACE INTO `Connection` (`protocol`,`host`,`port`,`username`,`password`,`lastConnected`) VALUES (?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column list above, and null strings are bound as
      // SQL NULL. protocol and host are NOT NULL with no default in the table, so SQLite rejects a
      // null in either of them.
      @Override
      public void bind(SupportSQLiteStatement stmt, Connection value) {
        if (value.getProtocol() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProtocol());
        }
        if (value.getHost() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHost());
        }
        // port and lastConnected come from primitive getters, so they are bound as numbers and
        // never as NULL.
        stmt.bindLong(3, value.getPort());
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPassword());
        }
        stmt.bindLong(6, value.getLastConnected());
      }
    };
    this.__deletionAdapterOfConnection = new EntityDeletionOrUpdateAdapter<Connection>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Connection` WHERE `protocol` = ? AND `host` = ?";
      }

      // The DELETE has only placeholders 1 and 2, so only the key columns are bound.
      @Override
      public void bind(SupportSQLiteStatement stmt, Connection value) {
        if (value.getProtocol() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProtocol());
        }
        if (value.getHost() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHost());
        }
      }
    };
    this.__updateAdapterOfConnection = new EntityDeletionOrUpdateAdapter<Connection>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1-6 carry the new values and 7-8 the WHERE key. Both sets come from the
        // same object, so the update only finds a row whose key already equals the object's
        // current protocol and host. OR ABORT stops the statement on a constraint conflict.
        return "UPDATE OR ABORT `Connection` SET `protocol` = ?,`host` = ?,`port` = ?,`username` = ?,`password` = ?,`lastConnected` = ? WHERE `protocol` = ? AND `host` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Connection value) {
        if (value.getProtocol() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProtocol());
        }
        if (value.getHost() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHost());
        }
        stmt.bindLong(3, value.getPort());
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPassword());
        }
        stmt.bindLong(6, value.getLastConnected());
        // The key is bound a second time, this time for the WHERE clause.
        if (value.getProtocol() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProtocol());
        }
        if (value.getHost() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getHost());
        }
      }
    };
  }

  @Override
  public void insert(final Connection... connections) {
    // Room's check against mixing this blocking call with an active suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // All passed connections are written in one transaction. If any bind or insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
    try {
      __insertionAdapterOfConnection.insert(connections);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Connection con) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, and this void method drops it, so an update
      // that matches no row passes silently.
      __updateAdapterOfConnection.handle(con);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Connection con) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting a Connection whose protocol and host are not stored changes nothing and raises no
      // error.
      __deletionAdapterOfConnection.handle(con);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Connection> getList() {
    // Rows come out with the highest lastConnected value first.
    final String _sql = "SELECT * FROM Connection ORDER BY lastConnected DESC";
    // The query has zero arguments. The statement comes from Room's pool and is released again in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read in place rather than copied first, so it has to stay open
    // until the loop ends.
    Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter; a missing
      // column throws.
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfLastConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "lastConnected");
      // The list is sized to the row count up front. An empty table gives an empty list, never
      // null.
      final List<Connection> _result = new ArrayList<Connection>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpProtocol;
        if (_cursor.isNull(_cursorIndexOfProtocol)) {
          _tmpProtocol = null;
        } else {
          _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
        }
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        final int _tmpPort;
        _tmpPort = _cursor.getInt(_cursorIndexOfPort);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        // lastConnected is not a constructor argument, so it is set on the new object right after
        // it is built.
        final Connection _item = new Connection(_tmpProtocol,_tmpHost,_tmpPort,_tmpUsername,_tmpPassword);
        final long _tmpLastConnected;
        _tmpLastConnected = _cursor.getLong(_cursorIndexOfLastConnected);
        _item.setLastConnected(_tmpLastConnected);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement returned even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty, because every Connection column maps straight to a String, int or long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
