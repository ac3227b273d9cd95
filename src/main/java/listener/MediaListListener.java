package listener;

import com.tordaza.player.data.MediaFile;

import java.util.List;

/**
 * Told by MediaRepository when a playlist it was asked for has loaded, and when a scan or a
 * removal has changed the stored media.
 */
public interface MediaListListener {
    void onMediaLoaded(List<MediaFile> list);

    void onMediaChanged();
}
