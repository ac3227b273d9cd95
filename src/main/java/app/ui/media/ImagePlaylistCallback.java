/*
 * Receives the image tab's playlist picker result and keeps AppSettings and the fragment's grid in
 * step: a selection loads the playlist and stores its name, and removing the active one falls back
 * to the default playlist.
 */
package app.ui.media;

import app.media.AppSettings;

import com.tordaza.player.data.Playlist;

import dialog.FileActionDialog;

import app.resources.StringIds;

public class ImagePlaylistCallback implements FileActionDialog.PlaylistSelectListener {

    public final ImageListFragment fragment;

    public ImagePlaylistCallback(ImageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlaylistSelected(Playlist playlist) {
        // The list is loaded before the choice is saved.
        fragment.mediaRepository.loadMedia(fragment, playlist.getName(), fragment.mediaType);
        // Saved after loadMedia is called, so the load gets the name directly rather than from
        // settings.
        AppSettings.getInstance().setPlaylistImage(playlist.getName());
    }

    @Override
    public void onPlaylistRemoved(Playlist playlist) {
        // Only the active playlist matters: removing the shown "Trips" resets settings to default
        // and reloads; removing another playlist, or a null one, changes nothing.
        if ((playlist != null) && playlist.getName().equals(AppSettings.getInstance().getPlaylistImage())) {
            AppSettings.getInstance().setPlaylistImage(fragment.requireContext().getString(StringIds.playlist_default));
            fragment.mediaRepository.loadMedia(fragment, AppSettings.getInstance().getPlaylistImage(), fragment.mediaType);
        }
    }
}
