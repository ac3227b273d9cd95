/*
 * Shows a dialog listing one type's playlists, read through a PlaylistStore, and sends each tap
 * either into the store or out to the listener. show must run first: it creates adapter and
 * dialog, which refresh, onPlaylistClick and onDeleteClick then use. Every change rereads the
 * whole list from the store and rebinds all rows. Which constructor is used decides whether
 * mediaFile or listener is null, and that picks the mode.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.Playlist;

import java.util.List;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import playlist.PlaylistStore;

/**
 * The playlists of one type. With a PlaylistSelectListener a tap selects a playlist and the delete
 * button removes one with its files; with a MediaFile a tap adds that file to the playlist. Either
 * way a new named playlist can be created.
 */
public class FileActionDialog {

    public interface PlaylistSelectListener {
        void onPlaylistSelected(Playlist playlist);

        void onPlaylistRemoved(Playlist playlist);
    }

    public final Context context;
    public final int type;
    public final MediaFile mediaFile;
    public final PlaylistSelectListener listener;
    public final PlaylistStore store;
    /**
     * Replaced, not edited, by show and refresh; the adapter reads it on every bind, so it must be
     * set before notifyDataSetChanged.
     */
    public List<Playlist> playlists;
    public PlaylistAdapter adapter;
    /**
     * Null until show runs; onPlaylistClick dismisses it.
     */
    public AlertDialog dialog;

    public FileActionDialog(Context context, int type, PlaylistSelectListener listener) {
        this(context, type, null, listener);
    }

    public FileActionDialog(Context context, int type, MediaFile mediaFile) {
        this(context, type, mediaFile, null);
    }

    /**
     * If both mediaFile and listener are null, a tap only closes the dialog.
     */
    public FileActionDialog(Context context, int type, MediaFile mediaFile, PlaylistSelectListener listener) {
        this.context = context;
        this.type = type;
        this.mediaFile = mediaFile;
        this.listener = listener;
        this.store = new PlaylistStore(context);
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_playlist, null);
        RecyclerView recyclerView = view.findViewById(ViewIds.recycler_view);
        TextInputLayout nameContainer = view.findViewById(ViewIds.name_container);
        EditText nameEdit = view.findViewById(ViewIds.name_et);
        playlists = store.getList(type);
        adapter = new PlaylistAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The name field and its container are captured so onAddClick reads and flags the same
        // views.
        view.findViewById(ViewIds.add_btn).setOnClickListener(v -> onAddClick(nameEdit, nameContainer));
        // The title tells the mode apart; besides a playlist tap, only Cancel closes the dialog.
        dialog = new MaterialAlertDialogBuilder(context)
                .setTitle(mediaFile != null ? StringIds.playlist_add : StringIds.playlist)
                .setView(view)
                .setNegativeButton(StringIds.cancel, null)
                .create();
        dialog.show();
    }

    /**
     * Creates the named playlist; an empty, taken or over-long name shows its error instead.
     */
    public final void onAddClick(EditText nameEdit, TextInputLayout nameContainer) {
        // Trimmed first, so " ab " is checked and stored as "ab", and a name of spaces alone
        // counts as empty.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameContainer.setError(context.getString(StringIds.name_empty));
        } else if (name.length() > 100) {
            nameContainer.setError(context.getString(StringIds.name_too_long));
        } else if (store.exists(name, type)) {
            nameContainer.setError(context.getString(StringIds.name_exits));
        } else {
            nameContainer.setError(null);
            // Clearing the field and the error leaves the form ready for another name.
            nameEdit.setText("");
            store.add(new Playlist(name, type));
            // The new row shows where the store's order puts it, not at the end.
            refresh();
        }
    }

    public final void onPlaylistClick(Playlist playlist) {
        if (mediaFile != null) {
            // The store inserts a copy and stores the new size; the dialog closes without
            // refreshing the list.
            store.addFile(playlist, mediaFile);
        } else if (listener != null) {
            listener.onPlaylistSelected(playlist);
        }
        // Runs in every mode, so dialog must already have been set by show.
        dialog.dismiss();
    }

    public final void onDeleteClick(Playlist playlist) {
        // Deleted before the listener hears of it, so the listener sees the store without that
        // playlist.
        store.remove(playlist);
        if (listener != null) listener.onPlaylistRemoved(playlist);
        refresh();
    }

    public final void refresh() {
        playlists = store.getList(type);
        // A full rebind; no per-item change is reported.
        adapter.notifyDataSetChanged();
    }

    public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistViewHolder> {
        @Override
        public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlaylistViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_playlist, parent, false));
        }

        @Override
        public void onBindViewHolder(PlaylistViewHolder holder, int position) {
            holder.bind(playlists.get(position));
        }

        @Override
        public int getItemCount() {
            // Guards the count while playlists is still null before show.
            return playlists == null ? 0 : playlists.size();
        }
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView sizeView;
        public final View deleteButton;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewIds.name_tv);
            sizeView = itemView.findViewById(ViewIds.size_tv);
            deleteButton = itemView.findViewById(ViewIds.delete_btn);
        }

        public void bind(Playlist playlist) {
            nameView.setText(playlist.getName());
            // The stored file count, shown as a plain number.
            sizeView.setText(String.valueOf(playlist.getSize()));
            // Files are added in the MediaFile form only; the default playlist is what the lists
            // fall back to, so it is never deleted.
            boolean deletable = mediaFile == null
                    && !context.getString(StringIds.playlist_default).equals(playlist.getName());
            deleteButton.setVisibility(deletable ? View.VISIBLE : View.GONE);
            // Both click listeners are set again on each bind, so a recycled row acts on the
            // playlist it now shows.
            deleteButton.setOnClickListener(v -> onDeleteClick(playlist));
            itemView.setOnClickListener(v -> onPlaylistClick(playlist));
        }
    }
}
