package playlist;

import android.content.Context;

import com.tordaza.player.data.InkDatabase;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.MediaFileDao;
import com.tordaza.player.data.Playlist;
import com.tordaza.player.data.PlaylistDao;

import java.util.List;

/**
 * Playlists of the app's database, by name and type.
 */
public class PlaylistStore {

    public final PlaylistDao dao;
    public final MediaFileDao files;

    public PlaylistStore(Context context) {
        dao = InkDatabase.getInstance(context).getPlaylistDao();
        files = InkDatabase.getInstance(context).getMediaFileDao();
    }

    /** The playlists of one type, largest first. */
    public List<Playlist> getList(int type) {
        return dao.getList(type);
    }

    /** Deletes the playlist and its files. */
    public void remove(Playlist playlist) {
        files.delete(playlist.getName(), playlist.getType());
        dao.delete(playlist);
    }

    /** Puts a copy of the file into the playlist and stores the playlist's new size. */
    public void addFile(Playlist playlist, MediaFile file) {
        MediaFile copy = new MediaFile(file.getUrl());
        copy.setPlaylist(playlist.getName());
        copy.setProtocol(file.getProtocol());
        copy.setPath(file.getPath());
        copy.setName(file.getName());
        copy.setMediaInfo(file.getMediaInfo());
        copy.setConnection(file.getConnection());
        copy.setType(playlist.getType());
        copy.setDirectory(file.isDirectory());
        copy.setLength(file.getLength());
        copy.setLastModified(file.getLastModified());
        files.insert(copy);
        playlist.setSize(files.getSize(playlist.getName(), playlist.getType()));
        dao.update(playlist);
    }

    public boolean exists(String name, int type) {
        return dao.exists(name, type);
    }

    /**
     * A name and type that exist already keep their stored row.
     */
    public void add(Playlist playlist) {
        dao.insert(playlist);
    }
}
