/*
 * Stores PlayHistory rows in the PlayHistory table through a Room database, with url as the value
 * every lookup and delete matches on. Saving uses INSERT OR REPLACE, so a save that conflicts with
 * an existing row overwrites it instead of being skipped. Single deletes and the pruning delete
 * reuse shared statements that are acquired, run in their own transaction and released in a
 * finally block. get borrows a pooled query and maps at most one row.
 */
package com.tordaza.player.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class PlayHistoryDao_Impl implements PlayHistoryDao {
    private final RoomDatabase __db;

    /**
     * Unlike the MediaFile and Playlist inserts, which ignore conflicts, this one replaces: SQLite
     * deletes the conflicting row and inserts the new one, so when url is the conflicting key,
     * re-saving state overwrites all eight columns.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPlayHistory;

    private final SharedSQLiteStatement __preparedStmtOfDelete;

    private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

    public PlayHistoryDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlayHistory = new EntityInsertionAdapter<PlayHistory>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Column order fixes bind positions 1 to 8 in bind below.
                return "INSERT OR REPLACE INTO `PlayHistory` (`url`,`audioTrack`,`videoTrack`,`subtitleTrack`,`subtitleFile`,`duration`,`time`,`lastModified`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final PlayHistory entity) {
                if (entity.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getUrl());
                }
                statement.bindLong(2, entity.getAudioTrack());
                statement.bindLong(3, entity.getVideoTrack());
                statement.bindLong(4, entity.getSubtitleTrack());
                // Besides url, subtitleFile is the only text column; a null value is stored as SQL
                // NULL.
                if (entity.getSubtitleFile() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSubtitleFile());
                }
                statement.bindLong(6, entity.getDuration());
                statement.bindLong(7, entity.getTime());
                statement.bindLong(8, entity.getLastModified());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The path argument is matched against the url column.
                final String _query = "DELETE FROM PlayHistory WHERE url = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Keeps the 100 rows with the largest lastModified and deletes the rest: with 130
                // rows the 30 oldest go, and with 100 or fewer none go. Among rows tied at the
                // cutoff, SQLite chooses which survive. If a kept row has a NULL url, NOT IN
                // evaluates to NULL for every other row and nothing is deleted.
                final String _query = "DELETE FROM PlayHistory WHERE url NOT IN (SELECT url FROM PlayHistory ORDER BY lastModified DESC LIMIT 100)";
                return _query;
            }
        };
    }

    @Override
    public void insert(final PlayHistory playHistory) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One transaction per entry; an exception skips setTransactionSuccessful, so
            // endTransaction rolls back.
            __insertionAdapterOfPlayHistory.insert(playHistory);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final String path) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        // A null path binds NULL, and url = NULL never matches, so nothing is deleted.
        if (path == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, path);
        }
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
    public void deleteExpired() {
        __db.assertNotSuspendingTransaction();
        // There are no parameters, so the acquired statement runs as is; the release in the
        // finally makes it reusable.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteExpired.release(_stmt);
        }
    }

    @Override
    public PlayHistory get(final String path) {
        // Borrowed from Room's query pool with one parameter; a null path again matches no row.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PlayHistory WHERE url = ?", 1);
        int _argIndex = 1;
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfAudioTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "audioTrack");
            final int _cursorIndexOfVideoTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "videoTrack");
            final int _cursorIndexOfSubtitleTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleTrack");
            final int _cursorIndexOfSubtitleFile = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFile");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
            final PlayHistory _result;
            // Only the first row is read; when no row matches the result is null, so callers must
            // check for it.
            if (_cursor.moveToFirst()) {
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                // The url comes from the stored row, not from the argument.
                _result = new PlayHistory(_tmpUrl);
                _result.setAudioTrack(_cursor.getInt(_cursorIndexOfAudioTrack));
                _result.setVideoTrack(_cursor.getInt(_cursorIndexOfVideoTrack));
                _result.setSubtitleTrack(_cursor.getInt(_cursorIndexOfSubtitleTrack));
                final String _tmpSubtitleFile;
                if (_cursor.isNull(_cursorIndexOfSubtitleFile)) {
                    _tmpSubtitleFile = null;
                } else {
                    _tmpSubtitleFile = _cursor.getString(_cursorIndexOfSubtitleFile);
                }
                _result.setSubtitleFile(_tmpSubtitleFile);
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setTime(_cursor.getLong(_cursorIndexOfTime));
                _result.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Runs on both return and exception, so the pooled query goes back even when mapping
            // fails.
            _statement.release();
        }
    }

    /**
     * Empty because every column maps directly to text or integer values.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
