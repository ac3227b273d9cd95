/*
 * Loads the app version and the player preferences from the private "SP_SETTINGS"
 * SharedPreferences into fields, once, when the lazily created singleton is built. Getters return
 * only those in-memory fields. Each setter first updates its field, then writes the same value to
 * its key with apply(), so the getters show the change at once and storage catches up in the
 * background. Reads never touch storage after construction.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.tordaza.player.App;

import app.resources.StringIds;

/**
 * @description: app settings
 */
public class AppSettings {

    /**
     * volatile makes the double-checked locking in getInstance work: another thread cannot see the
     * reference before the constructor has finished filling the fields.
     */
    public static volatile AppSettings instance;

    public int versionCode;
    public String versionName;

    public String playlistVideo; //默认播放列表
    public String playlistAudio; //默认播放列表
    public String playlistImage; //默认播放列表
    public int theme;
    public int playOrder;
    public float subtitleFontSize; //字幕大小
    public boolean hardwareAcceleration; //硬件加速
    public boolean backgroundPlayback; // 后台播放
    public boolean resumePlayback; // 记忆播放
    public boolean audioCoexistence; // 与其他音频共存

    /**
     * These key strings are the identifiers under which values are stored. Renaming one leaves
     * earlier saved values unread, and the field falls back to its default.
     */
    public final SharedPreferences prefs;
    public final String keyPlaylistVideo = "SP_SETTINGS_PLAYLIST_VIDEO";
    public final String keyPlaylistAudio = "SP_SETTINGS_PLAYLIST_AUDIO";
    public final String keyPlaylistImage = "SP_SETTINGS_PLAYLIST_IMAGE";
    public final String keyTheme = "SP_SETTINGS_THEME";
    public final String keyPlayOrder = "SP_SETTINGS_PLAY_ORDER";
    public final String keySubtitleFontSize = "SP_SETTINGS_SUBTITLE_FONT_SIZE";
    public final String keyHardwareAcceleration = "SP_SETTINGS_HARDWARE_ACCELERATION";
    public final String keyBackgroundPlayback = "SP_SETTINGS_BACKGROUND_PLAYBACK";
    public final String keyResumePlayback = "SP_SETTINGS_RESUME_PLAYBACK";
    public final String keyAudioCoexistence = "SP_SETTINGS_AUDIO_COEXISTENCE";


    /**
     * If the package lookup throws, the error is printed and swallowed, so versionCode stays 0 and
     * versionName stays null.
     */
    public AppSettings(Context context) {
        try {
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                versionCode = pi.versionCode;
                versionName = pi.versionName;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        prefs = context.getSharedPreferences("SP_SETTINGS", Context.MODE_PRIVATE);
        // When a key is absent, the defaults are: all three playlists use the localized default
        // playlist name, theme and play order are 0, subtitle size is 25, hardware acceleration,
        // background playback and resume playback are on, and audio coexistence is off.
        playlistVideo = prefs.getString(keyPlaylistVideo, context.getString(StringIds.playlist_default));
        playlistAudio = prefs.getString(keyPlaylistAudio, context.getString(StringIds.playlist_default));
        playlistImage = prefs.getString(keyPlaylistImage, context.getString(StringIds.playlist_default));
        theme = prefs.getInt(keyTheme, 0);
        playOrder = prefs.getInt(keyPlayOrder, 0);
        subtitleFontSize = prefs.getFloat(keySubtitleFontSize, 25);
        hardwareAcceleration = prefs.getBoolean(keyHardwareAcceleration, true);
        backgroundPlayback = prefs.getBoolean(keyBackgroundPlayback, true);
        resumePlayback = prefs.getBoolean(keyResumePlayback, true);
        audioCoexistence = prefs.getBoolean(keyAudioCoexistence, false);
    }

    public static AppSettings getInstance() {
        // Checks once without the lock for speed, then again inside it, so two threads racing on
        // the first call still build only one instance.
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    // The singleton reads its preferences through the context returned by
                    // App.getAppContext(), not through a caller's context.
                    instance = new AppSettings(App.getAppContext());
                }
            }
        }
        return instance;
    }

    public int getPlayOrder() {
        return playOrder;
    }

    public String getPlaylistAudio() {
        return playlistAudio;
    }

    public String getPlaylistImage() {
        return playlistImage;
    }

    public String getPlaylistVideo() {
        return playlistVideo;
    }

    public float getSubtitleFontSize() {
        return subtitleFontSize;
    }

    public int getTheme() {
        return theme;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isAudioCoexistence() {
        return audioCoexistence;
    }

    public boolean isBackgroundPlayback() {
        return backgroundPlayback;
    }

    public boolean isHardwareAcceleration() {
        return hardwareAcceleration;
    }

    public boolean isResumePlayback() {
        return resumePlayback;
    }

    /**
     * apply() returns at once and writes in the background, while the field already holds the new
     * value. Every setter below follows this pattern.
     */
    public void setAudioCoexistence(boolean audioCoexistence) {
        this.audioCoexistence = audioCoexistence;
        prefs.edit().putBoolean(keyAudioCoexistence, audioCoexistence).apply();
    }

    public void setBackgroundPlayback(boolean backgroundPlayback) {
        this.backgroundPlayback = backgroundPlayback;
        prefs.edit().putBoolean(keyBackgroundPlayback, backgroundPlayback).apply();
    }

    public void setHardwareAcceleration(boolean hardwareAcceleration) {
        this.hardwareAcceleration = hardwareAcceleration;
        prefs.edit().putBoolean(keyHardwareAcceleration, hardwareAcceleration).apply();
    }

    public void setPlayOrder(int order) {
        playOrder = order;
        prefs.edit().putInt(keyPlayOrder, order).apply();
    }

    public void setPlaylistAudio(String playlistAudio) {
        this.playlistAudio = playlistAudio;
        prefs.edit().putString(keyPlaylistAudio, playlistAudio).apply();
    }

    public void setPlaylistImage(String playlistImage) {
        this.playlistImage = playlistImage;
        prefs.edit().putString(keyPlaylistImage, playlistImage).apply();
    }

    public void setPlaylistVideo(String playlistVideo) {
        this.playlistVideo = playlistVideo;
        prefs.edit().putString(keyPlaylistVideo, playlistVideo).apply();
    }

    public void setResumePlayback(boolean resumePlayback) {
        this.resumePlayback = resumePlayback;
        prefs.edit().putBoolean(keyResumePlayback, resumePlayback).apply();
    }

    public void setSubtitleFontSize(float fontSize) {
        subtitleFontSize = fontSize;
        prefs.edit().putFloat(keySubtitleFontSize, fontSize).apply();
    }

    public void setTheme(int mode) {
        theme = mode;
        prefs.edit().putInt(keyTheme, mode).apply();
    }
}
