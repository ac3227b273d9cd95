/*
 * Runs PlayerService under Robolectric on short generated audio files. It checks opening, pausing,
 * seeking, what plays after a file finishes, resuming from saved history and which media keep
 * history. setUp resets AppSettings and FileRepository's playlist and writes a 1500 ms song. start
 * builds a service for a url and replay flag and calls onStartCommand by hand. state reads the
 * player's state, which tests poll with Await.until because playback moves on by itself.
 */
package com.tordaza.player.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tordaza.core.InkPlayer;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.PlayHistory;

import app.Await;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.Arrays;

import app.history.HistoryManager;
import app.media.AppSettings;
import app.media.FileRepository;
import app.media.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private PlayerService service;
    private File song;

    @Before
    public void setUp() throws Exception {
        AppSettings.instance = null;
        // Clears the playlist so a list set in an earlier test can't decide what plays next.
        FileRepository.getInstance().setPlaylist(null);
        song = TestMedia.wav(folder.newFile("song.wav"), 1500, "Song");
    }

    /**
     * create() runs onCreate, and onStartCommand then gets the same intent with flags 0 and start
     * id 1. The service is kept in a field for state().
     */
    private PlayerService start(String url, boolean replay) {
        Intent intent = new Intent(app, PlayerService.class).setData(Uri.parse(url)).putExtra("replay", replay);
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class, intent);
        service = controller.create().get();
        service.onStartCommand(intent, 0, 1);
        return service;
    }


    private InkPlayer.State state() {
        return service.player.getState();
    }

    @Test
    public void openedFilePlaysWithItsClockRunningAndIsRebroadcast() throws Exception {
        start(song.getAbsolutePath(), false);
        Await.until(() -> state() == InkPlayer.State.PLAYING);
        assertEquals(1500, service.player.getDuration());
        assertEquals(song.getAbsolutePath(), FileRepository.getInstance().currentUrl);
        assertTrue(service.isForeground);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The notification has no small icon of its own: Android shows the app's in its place.
        assertNotNull(app.getDrawable(app.getApplicationInfo().icon));
        assertNotNull(shadowOf(app.getSystemService(android.media.AudioManager.class)).getLastAudioFocusRequest());
        long first = service.player.getPlayingTime();
        // The playing time must grow across 200 ms, showing the clock runs while playing.
        Thread.sleep(200);
        assertTrue(service.player.getPlayingTime() > first);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.tordaza.player.message".equals(i.getAction())
                        && i.getIntExtra("code", 0) == InkPlayer.MESSAGE_PLAYER_OPEN_SUCCESS));

        // The binder's togglePause pauses and resumes the player. A seek to 1000 while paused
        // lands at exactly 1000 ms.
        PlayerService.PlayerBinder binder = (PlayerService.PlayerBinder) service.onBind(new Intent());
        binder.togglePause();
        Await.until(() -> state() == InkPlayer.State.PAUSED);
        binder.seekTo(1000);
        Await.until(() -> service.player.getPlayingTime() == 1000);
        binder.togglePause();
        Await.until(() -> state() == InkPlayer.State.PLAYING);
    }

    /**
     * A missing file broadcasts ERROR_DEMUXER_OPEN_FAILED, then the player closes and clears its
     * url.
     */
    @Test
    public void unopenableUrlReportsTheDemuxerError() throws Exception {
        start(new File(folder.getRoot(), "missing.mp4").getAbsolutePath(), false);
        Await.until(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> i.getIntExtra("code", 0) == InkPlayer.ERROR_DEMUXER_OPEN_FAILED));
        Await.until(() -> state() == InkPlayer.State.CLOSED);
        assertNull(service.player.getUrl());
    }

    /**
     * The song ends after 1500 ms. With the default order 0, other.wav plays next; order 1 replays
     * it; order 3 leaves the player FINISHED. Order 2 picks one of the two playlist urls.
     */
    @Test
    public void finishedFollowsThePlayOrder() throws Exception {
        File other = TestMedia.wav(folder.newFile("other.wav"), 1200, "Other");
        MediaFile a = new MediaFile(song.getAbsolutePath());
        MediaFile b = new MediaFile(other.getAbsolutePath());
        FileRepository.getInstance().setPlaylist(Arrays.asList(a, b));
        start(song.getAbsolutePath(), false);

        // 0: the next file
        Await.until(() -> state() == InkPlayer.State.PLAYING);
        Await.until(() -> other.getAbsolutePath().equals(service.player.getUrl()) && state() == InkPlayer.State.PLAYING);
        // 1: the same file again
        AppSettings.getInstance().setPlayOrder(1);
        Await.until(() -> state() == InkPlayer.State.FINISHED);
        Await.until(() -> state() == InkPlayer.State.PLAYING && other.getAbsolutePath().equals(service.player.getUrl()));
        // 3: stop
        AppSettings.getInstance().setPlayOrder(3);
        Await.until(() -> state() == InkPlayer.State.FINISHED);
        // Waits and idles so any late start would show before FINISHED is asserted.
        Thread.sleep(300);
        Await.idle();
        assertEquals(InkPlayer.State.FINISHED, state());
        // 2: a file of the playlist, chosen at random
        AppSettings.getInstance().setPlayOrder(2);
        // With order 3 nothing follows on its own, so the next file is requested by hand.
        service.playNext(true);
        Await.until(() -> state() == InkPlayer.State.PLAYING);
        assertTrue(Arrays.asList(a.getUrl(), b.getUrl()).contains(service.player.getUrl()));
    }

    @Test
    public void resumesAtTheSavedTimeUnlessReplayed() throws Exception {
        // A 30000 ms clip with a video extension gets history. It is saved at 20000 ms or later,
        // and the next start without replay resumes there. With replay it starts before 10000 ms
        // and the saved history is removed.
        File clip = TestMedia.wav(folder.newFile("clip.avi"), 30000, "Clip");
        String url = clip.getAbsolutePath();
        start(url, false);
        Await.until(() -> state() == InkPlayer.State.PLAYING);
        service.seekTo(20000);
        Await.until(() -> service.player.getPlayingTime() >= 20000);
        service.saveHistory();
        PlayHistory saved = new HistoryManager(app).getPlayHistory(url);
        assertEquals(30000, saved.getDuration());
        assertTrue(saved.getTime() >= 20000);
        // Ends the first service before the next one is built.
        service.onDestroy();

        start(url, false);
        Await.until(() -> state() == InkPlayer.State.PLAYING && service.player.getPlayingTime() >= 20000);
        service.onDestroy();

        start(url, true);
        Await.until(() -> state() == InkPlayer.State.PLAYING);
        assertTrue(service.player.getPlayingTime() < 10000);
        assertNull(new HistoryManager(app).getPlayHistory(url));
    }

    /**
     * Both files hold the same audio: the .wav gets no history and the .mp4 does. Its audio track
     * is 0 and its video track -1, since the file holds only audio.
     */
    @Test
    public void historyIsKeptForVideoButNotForAudio() throws Exception {
        start(song.getAbsolutePath(), false);
        Await.until(() -> state() == InkPlayer.State.PLAYING);
        service.saveHistory();
        assertNull(new HistoryManager(app).getPlayHistory(song.getAbsolutePath()));

        File clip = TestMedia.wav(folder.newFile("clip.mp4"), 1500, "Clip");
        // openMedia switches the running service to a new url without building a new service.
        service.openMedia(clip.getAbsolutePath());
        Await.until(() -> state() == InkPlayer.State.PLAYING && clip.getAbsolutePath().equals(service.player.getUrl()));
        service.saveHistory();
        PlayHistory history = new HistoryManager(app).getPlayHistory(clip.getAbsolutePath());
        assertEquals(0, history.getAudioTrack());
        assertEquals(-1, history.getVideoTrack());
    }
}
