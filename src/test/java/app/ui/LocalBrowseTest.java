package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.view.browse.LocalActivity;
import com.tordaza.player.view.player.PlayerActivity;

import app.Await;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.media.FileRepository;
import app.resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class LocalBrowseTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalActivity activity;

    @Before
    public void setUp() throws Exception {
        File sub = folder.newFolder("sub");
        new File(sub, "inside.mkv").createNewFile();
        file("b.mp4", 300, 1000_000L);
        file("a.wav", 100, 3000_000L);
        file("c.png", 200, 2000_000L);
        file("notes.txt", 50, 4000_000L);
        activity = open(folder.getRoot().getAbsolutePath());
    }

    private void file(String name, int size, long modified) throws Exception {
        File f = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(modified);
    }

    private static LocalActivity open(String path) {
        Intent intent = new Intent().setData(Uri.parse(path));
        return Robolectric.buildActivity(LocalActivity.class, intent).setup().get();
    }

    private RecyclerView list() {
        Await.idle();
        return Await.laidOut(activity.findViewById(ViewIds.recycler_view));
    }

    private List<String> names() {
        RecyclerView recyclerView = list();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            View row = recyclerView.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) row.findViewById(ViewIds.filename_tv)).getText().toString());
        }
        return names;
    }

    private void sort(int itemId) {
        MaterialToolbar toolbar = activity.findViewById(ViewIds.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    public void listsFoldersFirstAndSortsByNameTimeAndSize() {
        assertEquals(List.of("sub", "a.wav", "b.mp4", "c.png", "notes.txt"), names());
        View folderRow = list().findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) folderRow.findViewById(ViewIds.file_desc_tv)).getText().toString().endsWith(" | 1"));
        assertEquals(View.INVISIBLE, folderRow.findViewById(ViewIds.playlist_add_img).getVisibility());
        sort(ViewIds.sort_by_time);
        assertEquals(List.of("sub", "notes.txt", "a.wav", "c.png", "b.mp4"), names());
        sort(ViewIds.sort_by_size);
        assertEquals(List.of("sub", "b.mp4", "c.png", "a.wav", "notes.txt"), names());
        sort(ViewIds.sort_by_name);
        assertEquals("a.wav", names().get(1));
    }

    @Test
    public void aFolderOpensInsideTheActivity() {
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(List.of("inside.mkv"), names());
        MaterialToolbar toolbar = activity.findViewById(ViewIds.toolbar);
        assertEquals(new File(folder.getRoot(), "sub").getAbsolutePath(), toolbar.getTitle().toString());
    }

    @Test
    public void aFilePlaysWithTheListingAsPlaylist() {
        list().findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(folder.getRoot(), "b.mp4").getAbsolutePath(), play.getData().toString());
        List<String> playlist = new ArrayList<>();
        for (MediaFile f : FileRepository.getInstance().playlist) playlist.add(f.getName());
        assertEquals(List.of("a.wav", "b.mp4", "c.png"), playlist);
    }

    @Test
    public void theAddButtonOffersThePlaylistsOfTheFilesType() {
        list().findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.playlist_add_img).performClick();
        Await.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView playlists = dialog.findViewById(ViewIds.recycler_view);
        assertEquals(1, playlists.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyText() throws Exception {
        activity = open(folder.newFolder("empty").getAbsolutePath());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.empty_tv).getVisibility());
        assertEquals(0, list().getAdapter().getItemCount());
    }
}
