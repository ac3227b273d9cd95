/*
 * Tests PlayerActivity against a PlayerService created in the test: open() routes the screen's
 * bind to that service, starts the screen on a file path, and passes the recorded start intent to
 * the service by hand, because Robolectric only records started services. setUp writes two 3000 ms
 * WAV files and sets them as a two-item playlist, giving the first the name First song, so a title
 * shows whether the set name or the file name is used. Playback and screen updates arrive
 * asynchronously, so tests wait on the player state and on texts and icons with Await.until.
 */
package com.tordaza.player.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordaza.core.InkPlayer;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.PlayHistory;
import com.tordaza.player.service.PlayerService;
import com.tordaza.player.view.player.PlayerActivity;

import app.Await;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import app.history.HistoryManager;
import app.media.AppSettings;
import app.media.FileRepository;
import app.media.TestMedia;
import app.resources.DrawableIds;
import app.resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private PlayerService service;
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;
    private File song;
    private File other;

    @Before
    public void setUp() throws Exception {
        // Drops the cached settings so a play order or background-playback value from an earlier
        // test isn't reused.
        AppSettings.instance = null;
        // '#' in the name: a uri's path would end before it.
        song = TestMedia.wav(folder.newFile("song #1.wav"), 3000, "Song");
        other = TestMedia.wav(folder.newFile("other.wav"), 3000, "Other");
        MediaFile named = new MediaFile(song.getAbsolutePath());
        named.setName("First song");
        // This order, the named song and then other, is what the next and previous buttons step
        // through.
        FileRepository.getInstance().setPlaylist(Arrays.asList(named, new MediaFile(other.getAbsolutePath())));
    }

    /** Starts the screen with url as the intent's data, and runs the service it starts and binds. */
    private void open(String url) throws InterruptedException {
        // A fresh service for each open; it is created but not started until onStartCommand below.
        service = Robolectric.buildService(PlayerService.class).create().get();
        // Makes the screen's bindService connect to this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.onBind(new Intent()));
        Intent intent = new Intent(app, PlayerActivity.class).setData(Uri.parse(url));
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        activity = controller.get();
        Intent started = shadowOf(app).getNextStartedService();
        // The screen must pass its data string on to the service unchanged.
        assertEquals(url, started.getData().toString());
        // startId 1 for this first start; the recreate test later passes 2.
        service.onStartCommand(started, 0, 1);
        // Returns only once playback has begun, so each test starts with a playing player.
        Await.until(() -> service.player.getState() == InkPlayer.State.PLAYING);
    }


    /**
     * Gives the resource the image's drawable was created from, so icons can be compared with
     * DrawableIds constants.
     */
    private int icon(int viewId) {
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void openingAFileShowsItsTitleAndDurationAndPlays() throws Exception {
        open(song.getAbsolutePath());
        Await.until(() -> icon(ViewIds.pause_play_img) == DrawableIds.ic_pause);
        assertEquals("First song", text(ViewIds.title_tv));
        // The duration of 3000 ms shows as 00:03, and the seek bar's max is that value in
        // milliseconds.
        assertEquals("00:03", text(ViewIds.duration_tv));
        assertEquals(3000, ((SeekBar) activity.findViewById(ViewIds.seek_bar)).getMax());
    }

    @Test
    public void controlsPauseSeekAndStepThroughThePlaylist() throws Exception {
        open(song.getAbsolutePath());
        activity.findViewById(ViewIds.pause_play_img).performClick();
        Await.until(() -> icon(ViewIds.pause_play_img) == DrawableIds.ic_play);
        assertEquals(InkPlayer.State.PAUSED, service.player.getState());

        SeekBar seekBar = activity.findViewById(ViewIds.seek_bar);
        seekBar.setProgress(2000);
        // setProgress from code reports fromUser as false, so the end of a drag is simulated by
        // calling the listener's stop-tracking callback directly.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Both the player position and the label must follow: 2000 ms shows as 00:02.
        Await.until(() -> service.player.getPlayingTime() == 2000 && "00:02".equals(text(ViewIds.playing_time_tv)));

        activity.findViewById(ViewIds.next_img).performClick();
        // The second item has no name set, so its title is the file name.
        Await.until(() -> other.getAbsolutePath().equals(service.player.getUrl()) && "other.wav".equals(text(ViewIds.title_tv)));
        activity.findViewById(ViewIds.previous_img).performClick();
        Await.until(() -> "First song".equals(text(ViewIds.title_tv)));
    }

    @Test
    public void playOrderButtonStepsThroughFourOrdersAndKeepsThem() throws Exception {
        open(song.getAbsolutePath());
        int[] icons = {DrawableIds.ic_repeat_one, DrawableIds.ic_shuffle, DrawableIds.ic_repeat_disabled, DrawableIds.ic_repeat};
        for (int step = 0; step < 4; step++) {
            activity.findViewById(ViewIds.play_order_img).performClick();
            assertEquals(icons[step], icon(ViewIds.play_order_img));
            // Each click moves the stored order on by one and wraps: clicks 1 to 3 give 1, 2, 3
            // and the fourth gives (3 + 1) % 4 = 0, which is why the icons end on ic_repeat.
            assertEquals((step + 1) % 4, new AppSettings(app).getPlayOrder());
        }
    }

    @Test
    public void leavingSavesHistoryAndClosesWithoutBackgroundPlayback() throws Exception {
        // A 30000 ms clip, long enough for a seek to its midpoint at 15000.
        File clip = TestMedia.wav(folder.newFile("clip.mkv"), 30000, "Clip");
        AppSettings.getInstance().setBackgroundPlayback(false);
        open(clip.getAbsolutePath());
        service.seekTo(15000);
        Await.until(() -> service.player.getPlayingTime() >= 15000);
        // Runs the whole leave sequence in lifecycle order; both history and closing are checked
        // only after destroy.
        controller.pause().stop().destroy();
        PlayHistory history = new HistoryManager(app).getPlayHistory(clip.getAbsolutePath());
        // At least, not exactly, 15000, since playback may go past the seek point before the
        // pause.
        assertTrue(history.getTime() >= 15000);
        assertEquals(InkPlayer.State.CLOSED, service.player.getState());
    }

    @Test
    public void turningThePhoneGoesOnWithTheFileAndComingBackPlaysItAgain() throws Exception {
        AppSettings.getInstance().setBackgroundPlayback(false);
        open(song.getAbsolutePath());
        activity.findViewById(ViewIds.next_img).performClick();
        Await.until(() -> other.getAbsolutePath().equals(service.player.getUrl())
                && service.player.getState() == InkPlayer.State.PLAYING);
        // The new activity was created from the original intent, whose data still points at song.
        controller.recreate();
        activity = controller.get();
        // Passes every start the new screen sent to the service, in order; startId 2 follows the
        // first start's 1.
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(sent, 0, 2);
        }
        // The new screen must show the file that was playing, other, and not the intent's song.
        Await.until(() -> "other.wav".equals(text(ViewIds.title_tv)));
        assertEquals(other.getAbsolutePath(), service.player.getUrl());
        assertEquals(InkPlayer.State.PLAYING, service.player.getState());

        // With background playback off, stopping the screen closes the player.
        controller.pause().stop();
        assertEquals(InkPlayer.State.CLOSED, service.player.getState());
        // Coming back reopens the last file, other, and plays it.
        controller.restart().resume();
        Await.until(() -> other.getAbsolutePath().equals(service.player.getUrl())
                && service.player.getState() == InkPlayer.State.PLAYING);
    }
}
