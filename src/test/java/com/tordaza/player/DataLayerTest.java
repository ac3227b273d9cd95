/*
 * Checks the DAOs of InkDatabase, and HistoryManager and MediaInfoStore on top of them, against
 * the database of Robolectric's application. Each test inserts rows and reads them back to pin
 * down the row keys, list order and replace-or-ignore behaviour of one table. The file helper
 * builds MediaFile rows whose directory flag and length can be checked after a round trip.
 */
package com.tordaza.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;



import com.tordaza.player.data.Connection;
import com.tordaza.player.data.ConnectionDao;
import com.tordaza.player.data.InkDatabase;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.MediaFileDao;
import com.tordaza.player.data.PlayHistory;
import com.tordaza.player.data.Playlist;
import com.tordaza.player.data.PlaylistDao;
import com.tordaza.player.data.Streaming;
import com.tordaza.player.data.StreamingDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.history.HistoryManager;
import app.storage.MediaInfoStore;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The cast holds only when Robolectric's application is App.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final InkDatabase db = InkDatabase.getInstance(app);

    @Test
    public void appCreatesEachDefaultPlaylistOnce() {
        // Robolectric already ran onCreate once, so this second call shows the defaults are not
        // duplicated: each of types 0, 1 and 2 still has exactly one Default, and type 3 has none.
        app.onCreate();
        PlaylistDao playlists = db.getPlaylistDao();
        for (int type = 0; type < 3; type++) {
            List<Playlist> list = playlists.getList(type);
            assertEquals(1, list.size());
            assertEquals("Default", list.get(0).getName());
        }
        assertFalse(playlists.exists("Default", 3));
    }

    /**
     * The second "Big" insert is ignored, so the stored size stays 7. Lists run largest size
     * first: Big 7 before Small 3, and Small tops the list once updated to 9. Deleting a fresh
     * Playlist("Small", 0) works, so name and type identify the row.
     */
    @Test
    public void playlistInsertKeepsTheStoredRowAndListsLargestFirst() {
        PlaylistDao playlists = db.getPlaylistDao();
        Playlist big = new Playlist("Big", 0);
        big.setSize(7);
        playlists.insert(big);
        Playlist again = new Playlist("Big", 0);
        again.setSize(1);
        playlists.insert(again);
        Playlist small = new Playlist("Small", 0);
        small.setSize(3);
        playlists.insert(small);

        List<Playlist> list = playlists.getList(0);
        assertEquals("Big", list.get(0).getName());
        assertEquals(7, list.get(0).getSize());
        assertEquals("Small", list.get(1).getName());

        small.setSize(9);
        playlists.update(small);
        assertEquals("Small", playlists.getList(0).get(0).getName());
        playlists.delete(new Playlist("Small", 0));
        assertFalse(playlists.exists("Small", 0));
        assertTrue(playlists.exists("Big", 0));
    }

    @Test
    public void mediaFileRowsAreKeyedByUrlAndPlaylist() {
        MediaFileDao files = db.getMediaFileDao();
        MediaFile b = file("/m/b.mp4", "P", "b.mp4");
        MediaFile a = file("/m/a.mp4", "P", "a.mp4");
        files.insert(b, a, file("/m/a.mp4", "Q", "a.mp4"));
        assertEquals(2, files.getSize("P", 0));

        // OR IGNORE: a second insert does not overwrite; update through MediaInfoStore does.
        MediaFile changed = file("/m/a.mp4", "P", "renamed");
        files.insert(changed);
        assertEquals("a.mp4", files.getList("P", 0).get(0).getName());
        a.setMediaInfo("{\"duration\":5}");
        // Saving through MediaInfoStore writes media info onto the existing row, which the earlier
        // insert could not change.
        new MediaInfoStore(app).save(a);

        // a.mp4 lists before b.mp4 although b was inserted first.
        List<MediaFile> list = files.getList("P", 0);
        assertEquals("a.mp4", list.get(0).getName());
        assertEquals("{\"duration\":5}", list.get(0).getMediaInfo());
        assertEquals("b.mp4", list.get(1).getName());
        assertTrue(list.get(1).isDirectory());
        assertEquals(42L, list.get(1).getLength());

        // delete(a) removes only P's row for that url; delete("P", 0) clears the rest of P and
        // leaves Q alone.
        files.delete(a);
        assertEquals(1, files.getSize("P", 0));
        assertEquals(1, files.getSize("Q", 0));
        files.delete("P", 0);
        assertEquals(0, files.getSize("P", 0));
        assertEquals(1, files.getSize("Q", 0));
    }

    /**
     * 105 saves with lastModified 1000 to 1104 keep the 100 newest, so u0 to u4 go and u5 keeps
     * time 5. Saving u5 again replaces its row, and resetHistory removes it.
     */
    @Test
    public void historyKeepsTheNewest100AndReplacesByUrl() {
        HistoryManager history = new HistoryManager(app);
        for (int i = 0; i < 105; i++) {
            PlayHistory h = new PlayHistory("u" + i);
            h.setTime(i);
            h.setLastModified(1000 + i);
            history.saveHistory(h);
        }
        for (int i = 0; i < 5; i++) {
            assertNull(history.getPlayHistory("u" + i));
        }
        assertEquals(5, history.getPlayHistory("u5").getTime());

        PlayHistory replaced = new PlayHistory("u5");
        replaced.setTime(77);
        replaced.setSubtitleFile("/s.srt");
        replaced.setLastModified(5000);
        history.saveHistory(replaced);
        assertEquals(77, history.getPlayHistory("u5").getTime());
        assertEquals("/s.srt", history.getPlayHistory("u5").getSubtitleFile());

        history.resetHistory("u5");
        assertNull(history.getPlayHistory("u5"));
    }

    /**
     * ftp on h1 with port 2121 replaces the port-21 row, so protocol and host identify a
     * connection. Lists are newest lastConnected first: 30 before 20.
     */
    @Test
    public void connectionsAreOnePerProtocolAndHostNewestFirst() {
        ConnectionDao connections = db.getConnectionDao();
        Connection old = new Connection("ftp", "h1", 21, "u", "p");
        old.setLastConnected(10);
        Connection other = new Connection("smb", "h1", 445, "u", "p");
        other.setLastConnected(20);
        connections.insert(old, other);
        Connection sameKey = new Connection("ftp", "h1", 2121, "v", "q");
        sameKey.setLastConnected(30);
        connections.insert(sameKey);

        List<Connection> list = connections.getList();
        assertEquals(2, list.size());
        assertEquals(2121, list.get(0).getPort());
        assertEquals("v", list.get(0).getUsername());
        assertEquals("smb", list.get(1).getProtocol());

        connections.delete(other);
        assertEquals(1, connections.getList().size());
    }

    /**
     * Reinserting "b" replaces its url, so the name identifies a stream; rows list by name, so a
     * before b.
     */
    @Test
    public void streamingsListByNameAndReplaceByName() {
        StreamingDao streamings = db.getStreamingDao();
        streamings.insert(new Streaming("b", "http://b"), new Streaming("a", "http://a"));
        streamings.insert(new Streaming("b", "http://b2"));
        List<Streaming> list = streamings.getList();
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).getName());
        assertEquals("http://b2", list.get(1).getUrl());

        Streaming a = list.get(0);
        a.setUrl("http://a2");
        streamings.update(a);
        streamings.delete(list.get(1));
        list = streamings.getList();
        assertEquals(1, list.size());
        assertEquals("http://a2", list.get(0).getUrl());
    }

    /**
     * Names starting with 'b' are marked as directories, and every file gets length 42, so reads
     * can show these fields were stored.
     */
    private static MediaFile file(String url, String playlist, String name) {
        MediaFile f = new MediaFile(url);
        f.setPlaylist(playlist);
        f.setName(name);
        f.setDirectory(name.startsWith("b"));
        f.setLength(42);
        return f;
    }
}
