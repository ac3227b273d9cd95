package app.storage;

import android.content.Context;

import com.tordaza.player.data.InkDatabase;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.MediaFileDao;

/**
 * Writes a probed file's media info back to its MediaFile row.
 */
public class MediaInfoStore {

    public final MediaFileDao dao;

    public MediaInfoStore(Context context) {
        dao = InkDatabase.getInstance(context).getMediaFileDao();
    }

    /**
     * Updates the row of the file's url and playlist; a file in no playlist changes nothing.
     */
    public void save(MediaFile mediaFile) {
        dao.update(mediaFile);
    }
}
