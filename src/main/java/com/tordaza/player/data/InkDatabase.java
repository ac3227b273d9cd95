package com.tordaza.player.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Each accessor returns the DAO for one of five tables.
 */
public abstract class InkDatabase extends RoomDatabase
{
	private static InkDatabase instance;
	private static Context owner;

	/**
	 * The app's one database. App.onCreate and the list binds query on the main thread, so that
	 * is allowed. A new Application (as each Robolectric test has) gets its own instance.
	 */
	public static synchronized InkDatabase getInstance(Context context)
	{
		Context app = context.getApplicationContext();
		if (instance == null || owner != app)
		{
			instance = Room.databaseBuilder(app, InkDatabase.class, "ink.db")
					.allowMainThreadQueries()
					.build();
			owner = app;
		}
		return instance;
	}

	public abstract MediaFileDao getMediaFileDao();

	public abstract PlaylistDao getPlaylistDao();

	public abstract PlayHistoryDao getPlayHistoryDao();

	public abstract ConnectionDao getConnectionDao();

	public abstract StreamingDao getStreamingDao();
}
