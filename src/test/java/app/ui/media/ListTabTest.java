/*
 * Exercises the video, audio and image tabs of MediaPagerFragment against files created on
 * Robolectric's external storage. setUp writes two videos (one in a subfolder), a song, a picture
 * and a text file. It then attaches the pager, starts the first scan through the video tab's
 * refresh listener, and waits for the scan to end with two videos listed. The page, list, count
 * and row helpers switch ViewPager2 to a tab and return its fragment, its laid-out RecyclerView or
 * a row. chooseAction opens a row's more menu and picks an item by index. The tests check scan
 * results, playlist management and every menu action.
 */
package app.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.tordaza.player.data.InkDatabase;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.Playlist;
import com.tordaza.player.view.player.PlayerActivity;

import app.Await;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.media.AppSettings;
import app.media.TestMedia;
import app.resources.ViewIds;
import repository.MediaRepository;

@RunWith(RobolectricTestRunner.class)
public class ListTabTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppCompatActivity activity;
    private MediaPagerFragment pager;

    @Before
    public void setUp() throws Exception {
        // Discards the AppSettings instance left by an earlier test, so settings such as the
        // chosen video playlist don't carry over.
        AppSettings.instance = null;
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Movies/Trips").mkdirs();
        new File(root, "Music").mkdirs();
        new File(root, "Pictures").mkdirs();
        // All three media files hold generated audio. a.mp4 and b.mkv still land on the video tab,
        // so the tab is chosen by file name. 1500 is the length in ms, the same value PlaybackTest
        // reads back as the duration.
        TestMedia.wav(new File(root, "Movies/a.mp4"), 1500, "A");
        TestMedia.wav(new File(root, "Movies/Trips/b.mkv"), 1500, "B");
        TestMedia.wav(new File(root, "Music/song.wav"), 1500, "Song");
        TestMedia.png(new File(root, "Pictures/pic.png"), 20, 10);
        new File(root, "notes.txt").createNewFile();

        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        pager = new MediaPagerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commitNow();
        Await.idle();
        // The first scan is the user's pull to refresh on the video list.
        SwipeRefreshLayout refresh = page(0).getView().findViewById(ViewIds.swipe_refresh_layout);
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly,
        // which is the path a pull takes. This depends on that field name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Two videos means Movies/a.mp4 and Movies/Trips/b.mkv, so subfolders are scanned.
        // notes.txt and pic.png are left off this tab.
        Await.until(() -> !MediaRepository.getInstance(app).isScanning() && count(0) == 2);
    }



    /**
     * Switches without smooth scrolling and idles so the page fragment exists. ViewPager2's
     * FragmentStateAdapter tags each page "f" plus its item id, which here equals the position.
     */
    private Fragment page(int position) {
        ViewPager2 viewPager = pager.getView().findViewById(ViewIds.view_pager);
        viewPager.setCurrentItem(position, false);
        Await.idle();
        return pager.getChildFragmentManager().findFragmentByTag("f" + position);
    }

    private RecyclerView list(int position) {
        return Await.laidOut(page(position).getView().findViewById(ViewIds.recycler_view));
    }

    private int count(int position) {
        return list(position).getAdapter().getItemCount();
    }

    private View row(int position, int index) {
        return list(position).findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * Idles first so a dialog that was just requested has been shown.
     */
    private AlertDialog latestDialog() {
        Await.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * action serves as both position and id. From eachActionReachesItsEffect: 0 plays, 1 replays,
     * 2 shows info, 3 shares, 4 adds to a playlist and 5 deletes.
     */
    private void chooseAction(int position, int index, int action) {
        row(position, index).findViewById(ViewIds.more_img).performClick();
        AlertDialog dialog = latestDialog();
        dialog.getListView().performItemClick(null, action, action);
        Await.idle();
    }

    @Test
    public void scanFillsTheVideoAudioAndImageLists() throws Exception {
        VideoListFragment video = (VideoListFragment) page(0);
        assertEquals("a.mp4", video.mediaList.get(0).getName());
        assertEquals("b.mkv", video.mediaList.get(1).getName());
        Await.until(() -> count(1) == 1);
        assertEquals("song.wav", ((MediaFile) ((AudioListFragment) page(1)).mediaList.get(0)).getName());
        Await.until(() -> count(2) == 1);
        // Playlist type 2 goes with tab 2, images; its Default playlist counts the one picture.
        assertEquals(1, InkDatabase.getInstance(app).getPlaylistDao().getList(2).get(0).getSize());
        // Media info arrives after the scan, so either a visible duration or stored info on the
        // first Default video shows that it did.
        Await.until(() -> ((TextView) row(0, 0).findViewById(ViewIds.duration_tv)).getVisibility() == View.VISIBLE
                || InkDatabase.getInstance(app).getMediaFileDao().getList("Default", 0).get(0).getMediaInfo() != null);
    }

    /**
     * An empty name gets an error. Trips is then added next to Default; Default has no delete
     * button. Tapping Trips switches the video tab to that empty playlist. Deleting Trips falls
     * back to Default with its two files.
     */
    @Test
    public void playlistsAreCreatedSwitchedAndDeleted() throws Exception {
        page(0).getView().findViewById(ViewIds.playlist_btn).performClick();
        AlertDialog dialog = latestDialog();
        EditText name = dialog.findViewById(ViewIds.name_et);
        dialog.findViewById(ViewIds.add_btn).performClick();
        assertEquals("Enter a name", ((com.google.android.material.textfield.TextInputLayout)
                dialog.findViewById(ViewIds.name_container)).getError().toString());
        name.setText("Trips");
        dialog.findViewById(ViewIds.add_btn).performClick();
        RecyclerView playlists = dialog.findViewById(ViewIds.recycler_view);
        // The dialog's RecyclerView gets no layout pass from the activity, so it is measured and
        // laid out by hand to create view holders.
        playlists.measure(0, 0);
        playlists.layout(0, 0, 1000, 1000);
        assertEquals(2, playlists.getAdapter().getItemCount());

        // Default holds two files and lists first; Trips is empty and can be deleted.
        View trips = playlists.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, playlists.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.delete_btn).getVisibility());
        trips.performClick();
        Await.until(() -> count(0) == 0);
        assertEquals("Trips", AppSettings.getInstance().getPlaylistVideo());
        assertEquals("Nothing here", ((TextView) page(0).getView().findViewById(ViewIds.scan_tv)).getText().toString());

        page(0).getView().findViewById(ViewIds.playlist_btn).performClick();
        dialog = latestDialog();
        playlists = dialog.findViewById(ViewIds.recycler_view);
        playlists.measure(0, 0);
        playlists.layout(0, 0, 1000, 1000);
        playlists.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.delete_btn).performClick();
        Await.until(() -> count(0) == 2);
        assertEquals("Default", AppSettings.getInstance().getPlaylistVideo());
        assertFalse(InkDatabase.getInstance(app).getPlaylistDao().exists("Trips", 0));
    }

    @Test
    public void aFileIsAddedToAnotherPlaylist() throws Exception {
        // Best is an audio playlist (type 1), so it appears in the picker for tab 1. Action 4
        // opens the picker and row 1 is Best. Clicking it stores song.wav in Best and raises
        // Best's size to 1.
        InkDatabase.getInstance(app).getPlaylistDao().insert(new Playlist("Best", 1));
        Await.until(() -> count(1) == 1);
        chooseAction(1, 0, 4);
        AlertDialog dialog = latestDialog();
        RecyclerView playlists = dialog.findViewById(ViewIds.recycler_view);
        playlists.measure(0, 0);
        playlists.layout(0, 0, 1000, 1000);
        playlists.findViewHolderForAdapterPosition(1).itemView.performClick();
        List<MediaFile> best = InkDatabase.getInstance(app).getMediaFileDao().getList("Best", 1);
        assertEquals("song.wav", best.get(0).getName());
        assertEquals(1, InkDatabase.getInstance(app).getPlaylistDao().getList(1).get(1).getSize());
    }

    @Test
    public void eachActionReachesItsEffect() throws Exception {
        MediaFile first = ((VideoListFragment) page(0)).mediaList.get(0);
        chooseAction(0, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(first.getUrl(), play.getData().toString());
        assertFalse(play.getBooleanExtra("replay", false));

        chooseAction(0, 0, 1);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("replay", false));

        chooseAction(0, 0, 2);
        TextView info = latestDialog().findViewById(ViewIds.info_tv);
        assertTrue(info.getText().toString().startsWith("URL: " + first.getUrl()));

        chooseAction(0, 0, 3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());

        // Deleting a.mp4 leaves b.mkv as row 0 and one stored row in Default.
        chooseAction(0, 0, 5);
        Await.until(() -> count(0) == 1);
        assertEquals("b.mkv", ((VideoListFragment) page(0)).mediaList.get(0).getName());
        assertEquals(1, InkDatabase.getInstance(app).getMediaFileDao().getSize("Default", 0));
    }
}
