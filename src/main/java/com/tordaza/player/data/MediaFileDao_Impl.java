/*
 * Persists MediaFile rows in the MediaFile table through a Room database, treating the url and
 * playlist pair as the key that delete and update match on. The constructor builds three entity
 * adapters and one shared statement once, and each write method runs one of them inside its own
 * transaction on __db. That transaction commits only when no exception escapes. The two read
 * methods borrow a pooled RoomSQLiteQuery, bind playlist and type, and turn the cursor into
 * MediaFile objects or a count, closing the cursor and releasing the query in a finally block.
 * Every DAO method first asserts it is not called inside a suspending transaction.
 */
package com.tordaza.player.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class MediaFileDao_Impl implements MediaFileDao {
    /**
     * Shared by every adapter and statement below; all transactions in this class are begun and
     * ended on it.
     */
    private final RoomDatabase __db;

    /**
     * Inserts with INSERT OR IGNORE, so a row that breaks a uniqueness constraint is skipped
     * without an error and the stored row keeps its old values.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMediaFile;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMediaFile;

    /**
     * Rewrites all eleven columns of the row whose url and playlist equal the entity's.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfMediaFile;

    /**
     * Serves the bulk delete by playlist and type, reused across calls through acquire and release
     * rather than compiled again each time.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public MediaFileDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMediaFile = new EntityInsertionAdapter<MediaFile>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The column order fixes the bind positions 1 to 11 used in bind below, so a new
                // column must be added here and there at the same position.
                return "INSERT OR IGNORE INTO `MediaFile` (`url`,`playlist`,`protocol`,`path`,`name`,`mediaInfo`,`connection`,`type`,`isDirectory`,`length`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final MediaFile item) {
                // A null text field is stored as SQL NULL rather than passed to bindString; the
                // same pattern repeats for every String column.
                if (item.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, item.getUrl());
                }
                if (item.getPlaylist() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, item.getPlaylist());
                }
                if (item.getProtocol() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, item.getProtocol());
                }
                if (item.getPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, item.getPath());
                }
                if (item.getName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, item.getName());
                }
                if (item.getMediaInfo() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, item.getMediaInfo());
                }
                if (item.getConnection() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, item.getConnection());
                }
                // type, length and lastModified are primitives, so they are bound directly with no
                // null check.
                statement.bindLong(8, item.getType());
                // SQLite has no boolean type: isDirectory is stored as 1 or 0, and getList turns
                // any non-zero value back into true.
                final int _tmp = item.isDirectory() ? 1 : 0;
                statement.bindLong(9, _tmp);
                statement.bindLong(10, item.getLength());
                statement.bindLong(11, item.getLastModified());
            }
        };
        this.__deletionAdapterOfMediaFile = new EntityDeletionOrUpdateAdapter<MediaFile>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Only the key columns are bound, so other fields of the passed MediaFile don't
                // affect which row goes; the same url in another playlist is a separate row and
                // survives.
                return "DELETE FROM `MediaFile` WHERE `url` = ? AND `playlist` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final MediaFile item) {
                if (item.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, item.getUrl());
                }
                if (item.getPlaylist() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, item.getPlaylist());
                }
            }
        };
        this.__updateAdapterOfMediaFile = new EntityDeletionOrUpdateAdapter<MediaFile>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // OR ABORT makes a constraint violation throw; because update() has not yet marked
                // the transaction successful, endTransaction then rolls it back.
                return "UPDATE OR ABORT `MediaFile` SET `url` = ?,`playlist` = ?,`protocol` = ?,`path` = ?,`name` = ?,`mediaInfo` = ?,`connection` = ?,`type` = ?,`isDirectory` = ?,`length` = ?,`lastModified` = ? WHERE `url` = ? AND `playlist` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final MediaFile item) {
                if (item.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, item.getUrl());
                }
                if (item.getPlaylist() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, item.getPlaylist());
                }
                if (item.getProtocol() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, item.getProtocol());
                }
                if (item.getPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, item.getPath());
                }
                if (item.getName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, item.getName());
                }
                if (item.getMediaInfo() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, item.getMediaInfo());
                }
                if (item.getConnection() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, item.getConnection());
                }
                statement.bindLong(8, item.getType());
                final int _tmp = item.isDirectory() ? 1 : 0;
                statement.bindLong(9, _tmp);
                statement.bindLong(10, item.getLength());
                statement.bindLong(11, item.getLastModified());
                // Positions 12 and 13 bind url and playlist again for the WHERE clause, so the row
                // is found by the entity's current key; changing url or playlist on the object
                // before update() matches no stored row instead of renaming one.
                if (item.getUrl() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, item.getUrl());
                }
                if (item.getPlaylist() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, item.getPlaylist());
                }
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Clears one kind of entry from one playlist, e.g. delete("Movies", 1) removes
                // only rows with playlist 'Movies' and type 1; entries of other types stay.
                final String _query = "DELETE FROM MediaFile WHERE playlist = ? AND type = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final MediaFile... values) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole varargs batch runs in one transaction: if one row throws, none of the
            // batch is kept; rows skipped by OR IGNORE do not count as failures, and an empty
            // array commits nothing.
            __insertionAdapterOfMediaFile.insert(values);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final MediaFile file) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A file with no matching url and playlist deletes nothing and raises no error.
            __deletionAdapterOfMediaFile.handle(file);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final MediaFile file) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // As with delete, no matching row means no change and no error.
            __updateAdapterOfMediaFile.handle(file);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final String playlist, final int type) {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the cached compiled statement; the outer finally releases it even if
        // the delete throws, so later calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        // With a null playlist the WHERE clause compares playlist = NULL, which SQL never treats
        // as true, so nothing is deleted; getList and getSize likewise return an empty list and 0
        // for null.
        if (playlist == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, playlist);
        }
        _stmt.bindLong(2, type);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public List<MediaFile> getList(final String playlist, final int type) {
        // Borrowed from Room's query pool with two parameters; ORDER BY name uses SQLite's default
        // binary collation, so uppercase names sort before lowercase ones ("Zebra" before
        // "apple").
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MediaFile WHERE playlist = ? AND type = ? ORDER BY name", 2);
        int _argIndex = 1;
        if (playlist == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, playlist);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once before the loop; getColumnIndexOrThrow
            // throws if the result set lacks a column, e.g. when the table schema and this mapping
            // disagree.
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfPlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
            final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfMediaInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaInfo");
            final int _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIsDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirectory");
            final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
            // Sized to the row count; when nothing matches the method returns this empty list,
            // never null.
            final List<MediaFile> _result = new ArrayList<MediaFile>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MediaFile _item;
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                // url is the one constructor argument; every other column is copied in through
                // setters.
                _item = new MediaFile(_tmpUrl);
                final String _tmpPlaylist;
                if (_cursor.isNull(_cursorIndexOfPlaylist)) {
                    _tmpPlaylist = null;
                } else {
                    _tmpPlaylist = _cursor.getString(_cursorIndexOfPlaylist);
                }
                _item.setPlaylist(_tmpPlaylist);
                final String _tmpProtocol;
                if (_cursor.isNull(_cursorIndexOfProtocol)) {
                    _tmpProtocol = null;
                } else {
                    _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
                }
                _item.setProtocol(_tmpProtocol);
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                _item.setPath(_tmpPath);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpMediaInfo;
                if (_cursor.isNull(_cursorIndexOfMediaInfo)) {
                    _tmpMediaInfo = null;
                } else {
                    _tmpMediaInfo = _cursor.getString(_cursorIndexOfMediaInfo);
                }
                _item.setMediaInfo(_tmpMediaInfo);
                final String _tmpConnection;
                if (_cursor.isNull(_cursorIndexOfConnection)) {
                    _tmpConnection = null;
                } else {
                    _tmpConnection = _cursor.getString(_cursorIndexOfConnection);
                }
                _item.setConnection(_tmpConnection);
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                final boolean _tmpIsDirectory;
                final int _tmp = _cursor.getInt(_cursorIndexOfIsDirectory);
                // Any non-zero stored value becomes true, matching the 1/0 written by the
                // adapters.
                _tmpIsDirectory = _tmp != 0;
                _item.setDirectory(_tmpIsDirectory);
                _item.setLength(_cursor.getLong(_cursorIndexOfLength));
                _item.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and returning the query to the pool happen on both normal return
            // and exception.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getSize(final String playlist, final int type) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM MediaFile WHERE playlist = ? AND type = ?", 2);
        int _argIndex = 1;
        if (playlist == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, playlist);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) always yields exactly one row, so the 0 fallback is reached only if the
            // cursor comes back empty.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empty because every column maps directly to a text or integer value, so no type converters
     * are needed.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
