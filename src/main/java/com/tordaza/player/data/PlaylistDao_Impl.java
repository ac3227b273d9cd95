/*
 * Stores Playlist rows in the Playlist table through a Room database, identifying each playlist by
 * its name and type together. Inserts skip conflicting rows, while delete and update match on both
 * name and type, and each write runs its adapter in its own transaction on __db. getList returns
 * one type's playlists ordered by size, largest first, and exists answers with a single EXISTS
 * query. Both reads borrow a pooled query and release it with the cursor in a finally block.
 */
package com.tordaza.player.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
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
public final class PlaylistDao_Impl implements PlaylistDao {
    private final RoomDatabase __db;

    /**
     * INSERT OR IGNORE: inserting a playlist that conflicts with a stored one keeps the stored row
     * and its size; exists() tells whether such a row is already there.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPlaylist;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPlaylist;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfPlaylist;

    public PlaylistDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Column order fixes bind positions 1 to 3 in bind below.
                return "INSERT OR IGNORE INTO `Playlist` (`name`,`type`,`size`) VALUES (?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Playlist item) {
                if (item.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, item.getName());
                }
                statement.bindLong(2, item.getType());
                statement.bindLong(3, item.getSize());
            }
        };
        this.__deletionAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // A playlist with the same name but another type is a separate row and is left
                // alone.
                return "DELETE FROM `Playlist` WHERE `name` = ? AND `type` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Playlist item) {
                if (item.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, item.getName());
                }
                statement.bindLong(2, item.getType());
            }
        };
        this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // OR ABORT makes a constraint violation throw, and update() then rolls back
                // because it never reaches setTransactionSuccessful.
                return "UPDATE OR ABORT `Playlist` SET `name` = ?,`type` = ?,`size` = ? WHERE `name` = ? AND `type` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Playlist item) {
                if (item.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, item.getName());
                }
                statement.bindLong(2, item.getType());
                statement.bindLong(3, item.getSize());
                // Positions 4 and 5 bind the entity's current name and type for the WHERE clause,
                // so in practice this can change only size: Playlist("A", 1) with size set from 5
                // to 8 updates that row, but renaming the object to "B" first matches no row and
                // changes nothing.
                if (item.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, item.getName());
                }
                statement.bindLong(5, item.getType());
            }
        };
    }

    @Override
    public void insert(final Playlist value) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A conflicting insert is skipped silently, so a caller cannot tell from this call
            // whether a row was added.
            __insertionAdapterOfPlaylist.insert(value);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final Playlist value) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfPlaylist.handle(value);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final Playlist value) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfPlaylist.handle(value);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Playlist> getList(final int type) {
        // Largest playlists come first; playlists with equal size come back in no guaranteed
        // order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Playlist WHERE type = ? ORDER BY size DESC", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Looked up once by name; getColumnIndexOrThrow throws if the table lacks a column.
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            // An empty match gives an empty list, never null.
            final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Playlist _item;
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                // name and type go through the constructor, size through its setter.
                _item = new Playlist(_tmpName,_tmpType);
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.setSize(_tmpSize);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean exists(final String name, final int type) {
        // EXISTS always returns one row holding 0 or 1; a null name binds NULL, which never
        // compares equal, so the answer is false.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM Playlist WHERE name = ? AND type = ?)", 2);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            // The false fallback covers only an empty cursor.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed and the query returned to the pool on both return and
            // exception.
            _statement.release();
        }
    }

    /**
     * Empty because all three columns map directly to text or integer values.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
