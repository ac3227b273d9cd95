package repository;

import android.content.Context;

import com.tordaza.player.data.InkDatabase;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.MediaFileDao;
import com.tordaza.player.data.Playlist;
import com.tordaza.player.data.PlaylistDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.FileRepository;
import app.media.TaskExecutor;
import app.resources.StringIds;
import listener.MediaListListener;

/**
 * The media of the playlists: a scan of the device fills the default playlist of each type, and
 * loads and removals run off the main thread, answering their listener.
 */
public class MediaRepository {

    public static MediaRepository instance;

    public final Context context;
    public final MediaFileDao mediaFileDao;
    public final PlaylistDao playlistDao;
    public final List<MediaListListener> listeners = new CopyOnWriteArrayList<>();
    public volatile boolean scanning;

    public MediaRepository(Context context) {
        this.context = context.getApplicationContext();
        InkDatabase db = InkDatabase.getInstance(context);
        mediaFileDao = db.getMediaFileDao();
        playlistDao = db.getPlaylistDao();
    }

    public static synchronized MediaRepository getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MediaRepository(context);
        }
        return instance;
    }

    public void addListener(MediaListListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(MediaListListener listener) {
        listeners.remove(listener);
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Walks the folder tree under root and puts each video, audio and image file into the default
     * playlist of its type; rows that exist keep their media info. Every listener is told when
     * done.
     */
    public void scan(String root) {
        scanning = true;
        TaskExecutor.getInstance().execute(() -> {
            try {
                String playlist = context.getString(StringIds.playlist_default);
                List<MediaFile> found = new ArrayList<>();
                collect(new File(root), playlist, found);
                mediaFileDao.insert(found.toArray(new MediaFile[0]));
                for (int type = 0; type < 3; type++) {
                    updateSize(playlist, type);
                }
            } finally {
                scanning = false;
            }
            for (MediaListListener listener : listeners) {
                listener.onMediaChanged();
            }
        });
    }

    public void collect(File folder, String playlist, List<MediaFile> found) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, playlist, found);
                continue;
            }
            int type = FileRepository.getFileType(file.getName());
            if (type < 0 || type > 2) continue;
            MediaFile mediaFile = new MediaFile(file.getAbsolutePath());
            mediaFile.setPlaylist(playlist);
            mediaFile.setProtocol("local");
            mediaFile.setPath(file.getAbsolutePath());
            mediaFile.setName(file.getName());
            mediaFile.setType(type);
            mediaFile.setLength(file.length());
            mediaFile.setLastModified(file.lastModified());
            found.add(mediaFile);
        }
    }

    /** Stores the playlist's file count as its size. */
    public void updateSize(String playlist, int type) {
        Playlist stored = new Playlist(playlist, type);
        stored.setSize(mediaFileDao.getSize(playlist, type));
        playlistDao.update(stored);
    }

    public void loadMedia(MediaListListener listener, String playlist, int type) {
        TaskExecutor.getInstance().execute(() -> listener.onMediaLoaded(mediaFileDao.getList(playlist, type)));
    }

    /** Deletes the file's row from its playlist, then reloads that playlist for the listener. */
    public void removeMedia(MediaListListener listener, MediaFile file) {
        TaskExecutor.getInstance().execute(() -> {
            mediaFileDao.delete(file);
            updateSize(file.getPlaylist(), file.getType());
            listener.onMediaLoaded(mediaFileDao.getList(file.getPlaylist(), file.getType()));
        });
    }
}
