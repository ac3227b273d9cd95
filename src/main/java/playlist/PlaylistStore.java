package playlist;

import android.content.Context;

import com.tordaza.player.data.InkDatabase;
import com.tordaza.player.data.Playlist;
import com.tordaza.player.data.PlaylistDao;

/**
 * Playlists of the app's database, by name and type.
 */
public class PlaylistStore {

    public final PlaylistDao dao;

    public PlaylistStore(Context context) {
        dao = InkDatabase.getInstance(context).getPlaylistDao();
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
