/*
 * Runs an InkPlayer inside an Android service and turns start intents, bind intents, media-button
 * events, audio focus changes and bound-client calls into player actions. Player messages come
 * back through onMessage, which rebroadcasts each one to the app and reacts to state changes. On
 * OPENED it starts playback, restores a saved position and subtitle file, and publishes session
 * metadata. On FINISHED it saves history and follows the play order, and on PLAYING and CLOSED it
 * requests or abandons audio focus. The shared player field is created lazily by openMedia and
 * released in onDestroy. History is read when opening media to choose tracks, and written by
 * saveHistory before skipping or after finishing.
 */
package com.tordaza.player.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.media.AppSettings;
import app.media.FileRepository;
import app.media.PlayerContext;

import app.resources.StringIds;

import com.tordaza.core.InkPlayer;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.PlayHistory;

import androidx.core.app.NotificationCompat;

import java.util.List;

import app.history.HistoryManager;

public class PlayerService extends Service implements InkPlayer.MessageListener,
        AudioManager.OnAudioFocusChangeListener {
    /**
     * Null until the first openMedia call and again after onDestroy, which is why nearly every
     * method checks it first.
     */
    public InkPlayer player;
    public MediaSessionCompat mediaSession;
    public AudioManager audioManager;
    /**
     * Built once in onCreate, so the same request object is passed to requestAudioFocus and
     * abandonAudioFocusRequest.
     */
    public AudioFocusRequest audioFocusRequest;
    /**
     * Keeps startForeground to a single call and lets onDestroy call stopForeground only when it
     * was started.
     */
    public boolean isForeground;
    public HistoryManager historyManager;

    /**
     * setPackage limits delivery to this app's own receivers, which read the extras "code",
     * "extra" and "msg" for category, type and text.
     */
    public final void broadcastMessage(int category, int type, String msg) {
        Intent intent = new Intent("com.tordaza.player.message");
        intent.setPackage(getPackageName());
        intent.putExtra("code", category);
        intent.putExtra("extra", type);
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
    }

    //停止播放
    public final void closePlayer() {
        if (player != null) player.close();
    }

    public final void resetHistory(String url) {
        // Relies on historyManager, which is set in onCreate.
        historyManager.resetHistory(url);
    }

    public final PlayHistory getPlayHistory(String url) {
        return historyManager.getPlayHistory(url);
    }

    public final void handleIntent(Intent intent) {
        // Intents without a data URI, including a null intent, open nothing.
        if (intent == null || intent.getData() == null) return;
        String url = FileRepository.resolvePath(this, intent.getData());
        if (url == null) return;
        boolean replay = intent.getBooleanExtra("replay", false);
        // Clearing history before openMedia means openMedia falls back to track 0 and the OPENED
        // handler finds no position to seek to.
        if (replay) resetHistory(url);
        openMedia(url);
    }

    //打开媒体
    public final void openMedia(String url) {
        if (player == null) {
            // The listener and hardware acceleration option are set only here, when the player is
            // created; later changes to hardware acceleration go through setHardwareAccel.
            player = new InkPlayer(PlayerContext.wrap(this));
            player.setMessageListener(this);
            player.setOption("hwaccel", AppSettings.getInstance().isHardwareAcceleration() ? "1" : "0");
        }
        // Every track index stays 0 when resume is off or the URL has no history.
        int track = 0, subtidx = 0, videoidx = 0;
        boolean resume = AppSettings.getInstance().isResumePlayback();
        if (resume) {
            PlayHistory history = getPlayHistory(url);
            if (history != null) {
                track = history.getAudioTrack();
                subtidx = history.getSubtitleTrack();
                videoidx = history.getVideoTrack();
            }
        }
        // The argument order is audio, video, subtitle, which differs from the order the locals
        // are declared in.
        player.open(url, track, videoidx, subtidx);
    }

    //焦点变化
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Both kinds of loss pause playback, and a later GAIN unpauses it. Any other focus
                // value, such as a duck request, is ignored.
                if (player != null) player.pause(true);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (player != null) player.pause(false);
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A client can start playback by binding with a data URI. Each bind returns a new
        // PlayerBinder.
        handleIntent(intent);
        return new PlayerBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, "com.tordaza.player.mediasession");
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Only ACTION_DOWN is handled, so one press toggles once instead of once on the
                // key going down and again on it coming up.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            if (player != null) {
                                boolean paused = player.getState() == InkPlayer.State.PAUSED;
                                player.pause(!paused);
                            }
                            // The key is reported as handled even when no player exists.
                            return true;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            // The current position is saved before playNext replaces the open
                            // file.
                            saveHistory();
                            playNext(true);
                            return true;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            saveHistory();
                            playNext(false);
                            return true;
                    }
                }
                // Other keys, and events without a key, go to the default session handling.
                return super.onMediaButtonEvent(mediaButtonEvent);
            }
        });
        mediaSession.setActive(true);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(this)
                .build();
        historyManager = new HistoryManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileRepository.getInstance().setCallback(null);
        if (player != null) {
            player.close();
            // The player is closed before release and then nulled, so later calls see no player.
            player.release();
            player = null;
        }
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
        if (isForeground) {
            stopForeground(true);
            isForeground = false;
        }
    }

    @Override
    public void onMessage(int category, int type, String msg) {
        // Every message is rebroadcast, including messages that are not state changes.
        broadcastMessage(category, type, msg);
        if (category == InkPlayer.MESSAGE_PLAYER_STATE_CHANGED) {
            // The type code is compared with enum ordinals, so this depends on InkPlayer.State
            // keeping its order.
            if (type == InkPlayer.State.OPENED.ordinal()) {
                if (player == null) return;
                FileRepository.getInstance().setCurrentUrl(player.getUrl());
                player.start();
                if (AppSettings.getInstance().isResumePlayback()) {
                    PlayHistory history = getPlayHistory(player.getUrl());
                    if (history != null) {
                        // resume only when at least 10 seconds had been played
                        if (history.getDuration() > history.getTime() && history.getTime() >= 10000L)
                            player.seek(history.getTime());
                        if (history.getSubtitleFile() != null)
                            player.openSubtitleFile(history.getSubtitleFile());
                    }
                }
                if (mediaSession != null) {
                    InkPlayer.Metadata metadata = player.getMetadata();
                    // The title comes from the repository. Artist, album, genre and date are null
                    // when the player has no metadata.
                    MediaMetadataCompat mediametadata = new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, FileRepository.getInstance().getTitle(player.getUrl()))
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, metadata != null ? metadata.artist : null)
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, metadata != null ? metadata.album : null)
                            .putString(MediaMetadataCompat.METADATA_KEY_GENRE, metadata != null ? metadata.genre : null)
                            .putString(MediaMetadataCompat.METADATA_KEY_DATE, metadata != null ? metadata.date : null)
                            .build();
                    mediaSession.setMetadata(mediametadata);
                }
            } else if (type == InkPlayer.State.FINISHED.ordinal()) {
                // Media shorter than 1000 ms is neither recorded nor advanced past.
                if (player == null || player.getUrl() == null || player.getDuration() < 1000)
                    return;
                saveHistory();
                int playOrder = AppSettings.getInstance().getPlayOrder();
                // order 1 replays the current file, order 3 stops after it
                if (playOrder == 1) {
                    // Reopens with the single-argument open, so saved track choices are not
                    // applied.
                    player.open(player.getUrl());
                } else if (playOrder != 3) {
                    playNext(true);
                }
            } else if (type == InkPlayer.State.PLAYING.ordinal()) {
                // Focus is requested only when audio coexistence is off and an audio track is
                // selected. An audio track index of -1 skips the request.
                if (!AppSettings.getInstance().isAudioCoexistence() && audioManager != null && player != null && player.getAudioTrack() != -1)
                    audioManager.requestAudioFocus(audioFocusRequest);
            } else if (type == InkPlayer.State.CLOSED.ordinal()) {
                // Clears the repository's current URL, and the focus is given up under the same
                // setting that requested it.
                FileRepository.getInstance().setCurrentUrl(null);
                if (!AppSettings.getInstance().isAudioCoexistence() && audioManager != null) {
                    audioManager.abandonAudioFocusRequest(audioFocusRequest);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service goes foreground only once, and only when background playback is enabled;
        // otherwise it runs as an ordinary background service.
        if (!isForeground && AppSettings.getInstance().isBackgroundPlayback()) {
            Notification notification = new NotificationCompat.Builder(this, "com.tordaza.player.notification")
                    .setContentTitle(getString(StringIds.app_name))
                    .build();
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists does not duplicate it, so repeating this is
            // harmless.
            manager.createNotificationChannel(new NotificationChannel(
                    "com.tordaza.player.notification",
                    getString(StringIds.app_name), NotificationManager.IMPORTANCE_HIGH));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android Q onward, the service is declared as media playback through the
                // typed overload.
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(1, notification);
            }
            isForeground = true;
        }
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    //播放暂停
    public final void togglePause() {
        // Pauses when playing and resumes when paused, using the same state test as the
        // media-button handler.
        if (player != null) player.pause(player.getState() != InkPlayer.State.PAUSED);
    }

    //下一个
    public final void playNext(boolean next) {
        if (player == null || player.getUrl() == null) return;
        int order = AppSettings.getInstance().getPlayOrder();
        // The repository chooses the next or previous file from the current URL, the play order
        // and the direction. If it returns no file, or a file with an empty URL, nothing happens.
        MediaFile mediafile = FileRepository.getInstance().findNextFile(player.getUrl(), order, next);
        if (mediafile != null && !TextUtils.isEmpty(mediafile.getUrl())) openMedia(mediafile.getUrl());
    }

    //设置硬解
    public final void setHardwareAccel(boolean accel) {
        if (player != null) {
            // The current URL is reopened so the new decoder option takes effect. Reopening goes
            // through openMedia, so saved tracks are reapplied.
            player.setOption("hwaccel", accel ? "1" : "0");
            openMedia(player.getUrl());
        }
    }

    //保存播放历史记录
    public final void saveHistory() {
        if (player == null || player.getUrl() == null) return;
        if (player.getDuration() < 1000) return;
        // Files whose type is positive (audio, image, subtitle) are not recorded.
        if (FileRepository.getFileType(player.getUrl()) > 0) return;
        InkPlayer.State state = player.getState();
        // Only these four states are recorded; any other state leaves history untouched.
        if (state == InkPlayer.State.PLAYING || state == InkPlayer.State.LOADING ||
                state == InkPlayer.State.PAUSED || state == InkPlayer.State.FINISHED) {
            // A finished file stores time 0, so the next OPENED handling starts it from the
            // beginning.
            long playing = state == InkPlayer.State.FINISHED ? 0 : player.getPlayingTime();
            PlayHistory history = new PlayHistory(player.getUrl());
            history.setAudioTrack(player.getAudioTrack());
            // When no video track is selected, 0 is stored if the file has video streams and -1 if
            // it has none.
            int videotrack = player.getVideoTrack();
            if (videotrack >= 0) history.setVideoTrack(videotrack);
            else {
                List<InkPlayer.Stream> streams = player.getVideoStreams();
                if (streams != null && !streams.isEmpty()) history.setVideoTrack(0);
                else history.setVideoTrack(-1);
            }
            history.setSubtitleTrack(player.getSubtitleTrack());
            history.setSubtitleFile(player.getSubtitleFile());
            history.setDuration(player.getDuration());
            history.setTime(playing);
            history.setLastModified(System.currentTimeMillis());
            historyManager.saveHistory(history);
        }
    }

    public void seekTo(long time) {
        if (player != null) player.seek(time);
    }

    /**
     * Gives bound clients the service's operations; every method delegates to the service.
     */
    public class PlayerBinder extends Binder {
        public void closePlayer() {
            PlayerService.this.closePlayer();
        }

        public void resetHistory(String url) {
            PlayerService.this.resetHistory(url);
        }

        public PlayHistory getPlayHistory(String url) {
            return PlayerService.this.getPlayHistory(url);
        }

        public InkPlayer getPlayer() {
            // Hands out the live player, which may be null before media is opened or after
            // destruction.
            return player;
        }

        public void openMedia(String url) {
            PlayerService.this.openMedia(url);
        }

        public void togglePause() {
            PlayerService.this.togglePause();
        }

        public void playNext(boolean next) {
            // Like the media-button path, it saves the current position before switching files.
            saveHistory();
            PlayerService.this.playNext(next);
        }

        public void setHardwareAccel(boolean accel) {
            PlayerService.this.setHardwareAccel(accel);
        }

        public void saveHistory() {
            PlayerService.this.saveHistory();
        }

        public void seekTo(long time) {
            PlayerService.this.seekTo(time);
        }
    }
}
