package com.tordaza.player.data;

import androidx.room.RoomDatabase;

/**
 * Each accessor returns the DAO for one of five tables.
 */
public abstract class InkDatabase extends RoomDatabase
{
	public abstract MediaFileDao getMediaFileDao();

	public abstract PlaylistDao getPlaylistDao();

	public abstract PlayHistoryDao getPlayHistoryDao();

	public abstract ConnectionDao getConnectionDao();

	public abstract StreamingDao getStreamingDao();
}
