package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.jakewharton.disklrucache.DiskLruCache;
import com.tordaza.core.InkPlayer;
import com.tordaza.player.data.InkDatabase;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.MediaFileDao;
import com.tordaza.player.data.MediaInfo;

import app.Await;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final MediaFileDao dao = InkDatabase.getInstance(app).getMediaFileDao();

    private MediaInfo probed(File file, int type, ImageLoader loader) throws InterruptedException {
        MediaFile row = new MediaFile(file.getAbsolutePath());
        row.setPlaylist("Default");
        row.setName(file.getName());
        row.setType(type);
        dao.insert(row);
        loader.preload(row);
        Await.until(() -> dao.getList("Default", type).get(0).getMediaInfo() != null);
        return new Gson().fromJson(dao.getList("Default", type).get(0).getMediaInfo(), MediaInfo.class);
    }

    @Test
    public void audioInfoIsProbedAndStoredAsJson() throws Exception {
        File song = TestMedia.wav(folder.newFile("song.wav"), 1500, "Song");
        MediaInfo info = probed(song, 1, new ImageLoader(app));
        assertEquals(1500, info.getDuration());
        assertEquals(64000, info.getBitrate(), 1000);
        assertEquals("Song", info.getMetadata().title);
        assertEquals(1, info.getAudioInfoList().size());
        assertEquals(1, info.getAudioInfoList().get(0).channels);
        assertEquals(8000, info.getAudioInfoList().get(0).sampleRate);
        assertEquals("pcm_u8", info.getAudioInfoList().get(0).audioCodecName);
        assertNull(info.getVideoInfoList());
    }

    @Test
    public void imageInfoAndCoverAreCachedInMemoryAndOnDisk() throws Exception {
        File picture = TestMedia.png(folder.newFile("picture.png"), 40, 30);
        String url = picture.getAbsolutePath();
        ImageLoader loader = new ImageLoader(app);
        MediaInfo info = probed(picture, 2, loader);
        assertEquals(40, info.getVideoInfoList().get(0).width);
        assertEquals(30, info.getVideoInfoList().get(0).height);

        String key = CacheKeyUtils.keyFor(url);
        Await.until(() -> {
            try (DiskLruCache.Snapshot entry = loader.diskCache.get(key)) {
                return entry != null;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // Once the cover is written, no descriptor of this process is left open on its file.
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse(descriptors.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().contains(key);
                } catch (IOException closed) {
                    return false;
                }
            }));
        }
        Bitmap cover = (Bitmap) loader.memoryCache.get(url);
        assertEquals(40, cover.getWidth());

        ImageView view = new ImageView(app);
        MediaFile file = new MediaFile(url);
        file.setType(2);
        loader.loadThumbnail(file, view, 0);
        Await.idle();
        assertEquals(url, view.getTag());
        assertNotNull(view.getDrawable());
    }

    @Test
    public void anUnopenableUrlHasNoMediaInfo() {
        assertNull(InkPlayer.getMediaInfo(new File(folder.getRoot(), "none.mp3").getAbsolutePath(), true));
    }
}
