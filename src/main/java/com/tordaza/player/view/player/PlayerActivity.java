package com.tordaza.player.view.player;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordaza.core.InkPlayer;
import com.tordaza.player.service.PlayerService;

import app.media.AppSettings;
import app.media.FileRepository;
import app.media.MediaFormatter;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Plays the url of its intent's data through PlayerService, and shows the title, the play state
 * and the position that the service's "com.tordaza.player.message" broadcasts report.
 */
public class PlayerActivity extends AppCompatActivity {

    /** Icons of the play orders 0 to 3: in order, repeat one, shuffle, stop after the file. */
    public static final int[] PLAY_ORDER_ICONS = {DrawableIds.ic_repeat, DrawableIds.ic_repeat_one,
            DrawableIds.ic_shuffle, DrawableIds.ic_repeat_disabled};

    public final Handler handler = new Handler();
    public PlayerService.PlayerBinder binder;
    public SurfaceView surfaceView;
    /** The SurfaceView's surface while it exists. */
    public Surface surface;
    public TextView titleView;
    public TextView playingTimeView;
    public TextView durationView;
    public SeekBar seekBar;
    public ImageView pausePlayButton;
    public ImageView playOrderButton;
    /** The url that onStop closed, opened again when the screen comes back. */
    public String closedUrl;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (PlayerService.PlayerBinder) service;
            attachSurface();
            showPlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    public final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPlayerMessage(intent.getIntExtra("code", 0), intent.getIntExtra("extra", 0));
        }
    };

    /** Refreshes the position twice a second while playing. */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            showProgress();
            InkPlayer player = player();
            if (player != null && player.getState() == InkPlayer.State.PLAYING) {
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_player);
        surfaceView = findViewById(ViewIds.surface_view);
        titleView = findViewById(ViewIds.title_tv);
        playingTimeView = findViewById(ViewIds.playing_time_tv);
        durationView = findViewById(ViewIds.duration_tv);
        seekBar = findViewById(ViewIds.seek_bar);
        pausePlayButton = findViewById(ViewIds.pause_play_img);
        playOrderButton = findViewById(ViewIds.play_order_img);

        pausePlayButton.setOnClickListener(view -> {
            if (binder != null) binder.togglePause();
        });
        findViewById(ViewIds.previous_img).setOnClickListener(view -> {
            if (binder != null) binder.playNext(false);
        });
        findViewById(ViewIds.next_img).setOnClickListener(view -> {
            if (binder != null) binder.playNext(true);
        });
        playOrderButton.setOnClickListener(this::onPlayOrderClick);
        playOrderButton.setImageResource(PLAY_ORDER_ICONS[AppSettings.getInstance().getPlayOrder()]);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) playingTimeView.setText(MediaFormatter.formatDuration(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (binder != null) binder.seekTo(bar.getProgress());
            }
        });
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder.getSurface();
                attachSurface();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surface = null;
                InkPlayer player = player();
                if (player != null) player.setSurface(null);
            }
        });

        IntentFilter filter = new IntentFilter("com.tordaza.player.message");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, filter);
        }
        // onStartCommand opens the url (and goes foreground with background playback on); the bind
        // intent carries no data, so binding opens nothing a second time. A recreated screen (a
        // rotation) sends nothing: the service goes on with what it plays.
        Intent intent = new Intent(getIntent()).setClass(this, PlayerService.class);
        if (savedInstanceState == null) startService(intent);
        bindService(new Intent(this, PlayerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** The service's player, or null while unbound or before the first open. */
    public final InkPlayer player() {
        return binder != null ? binder.getPlayer() : null;
    }

    public final void attachSurface() {
        InkPlayer player = player();
        if (player != null && surface != null) player.setSurface(surface);
    }

    /**
     * code 101 carries the player's State ordinal in extra.
     */
    public final void onPlayerMessage(int code, int extra) {
        if (code != InkPlayer.MESSAGE_PLAYER_STATE_CHANGED) return;
        if (extra == InkPlayer.State.OPENED.ordinal()) attachSurface();
        showPlayer();
    }

    /** Shows the title, the play or pause button, and the position of the player's url. */
    public final void showPlayer() {
        InkPlayer player = player();
        if (player == null) return;
        String url = player.getUrl();
        if (url != null) titleView.setText(FileRepository.getInstance().getTitle(url));
        boolean playing = player.getState() == InkPlayer.State.PLAYING;
        pausePlayButton.setImageResource(playing ? DrawableIds.ic_pause : DrawableIds.ic_play);
        long duration = player.getDuration();
        seekBar.setMax((int) duration);
        durationView.setText(MediaFormatter.formatDuration(duration));
        handler.removeCallbacks(progressUpdater);
        progressUpdater.run();
    }

    public final void showProgress() {
        InkPlayer player = player();
        if (player == null) return;
        long time = player.getPlayingTime();
        seekBar.setProgress((int) time);
        playingTimeView.setText(MediaFormatter.formatDuration(time));
    }

    /** Steps the play order 0 → 1 → 2 → 3 → 0 and shows it. */
    public final void onPlayOrderClick(View view) {
        int order = (AppSettings.getInstance().getPlayOrder() + 1) % PLAY_ORDER_ICONS.length;
        AppSettings.getInstance().setPlayOrder(order);
        playOrderButton.setImageResource(PLAY_ORDER_ICONS[order]);
    }

    /**
     * Leaving saves the history; with background playback off the player is closed too, but not
     * while the screen is only recreated.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (binder != null) {
            binder.saveHistory();
            if (!AppSettings.getInstance().isBackgroundPlayback() && !isChangingConfigurations()) {
                InkPlayer player = player();
                closedUrl = player != null ? player.getUrl() : null;
                binder.closePlayer();
            }
        }
    }

    /** Coming back opens the file that leaving closed; the service resumes it from its history. */
    @Override
    public void onRestart() {
        super.onRestart();
        if (binder != null && closedUrl != null) binder.openMedia(closedUrl);
        closedUrl = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(messageReceiver);
        unbindService(connection);
    }
}
