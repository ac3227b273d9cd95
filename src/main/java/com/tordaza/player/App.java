package com.tordaza.player;

import android.app.Application;
import android.content.Context;

import app.media.FileRepository;

import com.google.android.gms.ads.MobileAds;
import com.tordaza.player.data.Playlist;

import app.resources.StringIds;

import playlist.PlaylistStore;

public class App extends Application
{
	public static App instance;

	public static Context getAppContext()
	{
		return instance.getApplicationContext();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set before anything else runs, because getAppContext() dereferences it and throws
		// NullPointerException if called before onCreate.
		instance = this;

		// make sure a default playlist exists for each of the playlist types 0, 1 and 2
		final PlaylistStore ps = new PlaylistStore(this);
		final String defaultName = getString(StringIds.playlist_default);
		if (!ps.exists(defaultName, 0))
			ps.add(new Playlist(defaultName, 0));
		if (!ps.exists(defaultName, 1))
			ps.add(new Playlist(defaultName, 1));
		if (!ps.exists(defaultName, 2))
			ps.add(new Playlist(defaultName, 2));

		// A file repository failure is printed and swallowed so startup carries on.
		try
		{
			FileRepository.getInstance().start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		MobileAds.initialize(this);
	}
}
