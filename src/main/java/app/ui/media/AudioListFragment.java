/*
 * Shows the audio tab: a list of media files from the playlist named in AppSettings, loaded
 * through the shared MediaRepository with media type 1. onCreateView wires the views, registers
 * this fragment as a repository listener and asks for the first load unless a scan is running.
 * Results arrive in onMediaLoaded, are posted through handler and end in showMediaList, which
 * swaps mediaList and refreshes MediaAdapter. Pull-to-refresh either rescans external storage
 * (default playlist) or reloads the chosen playlist. The floating button opens the playlist
 * picker, whose outcome comes back through AudioPlaylistCallback, and each row plays its file on
 * click or opens an action menu from its more button.
 */
package app.ui.media;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.AppSettings;
import app.media.FileRepository;
import app.media.ImageLoader;
import app.media.MediaFormatter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.view.player.PlayerActivity;

import java.util.List;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import repository.MediaRepository;
import listener.MediaListListener;
import dialog.FileActionDialog;
import dialog.MediaActionDialog;

public class AudioListFragment extends Fragment implements MediaListListener {

    // media type used for this tab's playlists (audio)
    public final int mediaType = 1;

    /**
     * Set in onCreateView; shows the scanning, scan tip or empty text, and is hidden once
     * showMediaList receives a non-empty list.
     */
    public TextView statusText;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Hidden while the list scrolls toward its end, and shown again on scroll up or after any menu
     * action.
     */
    public FloatingActionButton playlistButton;

    public MediaAdapter adapter;

    /**
     * Raw list that is null until the first load arrives; the adapter reads it by index and casts
     * each element to MediaFile, and the whole list is handed to FileRepository as the player's
     * playlist.
     */
    public List mediaList;

    /**
     * Created with the looper of the thread that constructs the fragment, so showMediaList runs on
     * that thread whichever thread calls onMediaLoaded.
     */
    public final Handler handler = new Handler();

    /**
     * Created in onCreateView and shut down in onDestroy; rows call preload on it for files whose
     * getMediaInfo() is null.
     */
    public ImageLoader thumbnailLoader;

    /**
     * Singleton from MediaRepository.getInstance; AudioPlaylistCallback also loads through this
     * field directly.
     */
    public MediaRepository mediaRepository;

    @Override
    public void onDestroy()  {
        super.onDestroy();
        // Teardown order: stop the loader, unregister so the repository stops calling
        // onMediaChanged here, then drop any showMediaList still queued on the handler so it
        // cannot touch the views after destruction.
        thumbnailLoader.shutdown();
        mediaRepository.removeListener(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The spinner is cleared when leaving the screen; onResume switches it back on if a scan
        // is still running.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the text is set here, not its visibility, so a status already hidden by a non-empty
        // list stays hidden.
        if (mediaRepository.isScanning()) {
            refreshLayout.setRefreshing(true);
            statusText.setText(getString(StringIds.scanning));
        } else {
            // The default playlist gets the scan tip because pull-to-refresh scans storage for it;
            // any other playlist gets the empty text.
            if (requireContext().getString(StringIds.playlist_default).
                    equals(AppSettings.getInstance().getPlaylistAudio())) {
                statusText.setText(getString(StringIds.scan_tip));
            } else {
                statusText.setText(getString(StringIds.empty));
            }
        }
    }

    @Override
    public void onMediaLoaded(List list) {
        // Posting defers the view update to the handler's thread instead of the caller's.
        handler.post(() -> showMediaList(list));
    }

    @Override
    public void onMediaChanged() {
        // Reads the playlist from settings at call time, so the reload targets whichever playlist
        // is active at that moment.
        mediaRepository.loadMedia(this, AppSettings.getInstance().getPlaylistAudio(), mediaType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_audio, container, false);
        statusText = view.findViewById(ViewIds.scan_tv);
        refreshLayout = view.findViewById(ViewIds.swipe_refresh_layout);
        recyclerView = view.findViewById(ViewIds.recycler_view);
        playlistButton = view.findViewById(ViewIds.playlist_btn);

        mediaRepository = MediaRepository.getInstance(getContext());
        thumbnailLoader = new ImageLoader(requireContext());

        refreshLayout.setOnRefreshListener(this::reloadMedia);

        // The adapter exists before any data arrives; getItemCount returns 0 while mediaList is
        // null, so the list starts empty.
        recyclerView.setAdapter(adapter = new MediaAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 means the content moved toward its end, which hides the button; dy < 0
                // shows it. The visibility checks keep the same state from being set again on
                // every scroll event.
                if (dy > 0 && playlistButton.getVisibility() == View.VISIBLE) {
                    playlistButton.setVisibility(View.GONE);
                } else if (dy < 0 && playlistButton.getVisibility() == View.GONE) {
                    playlistButton.setVisibility(View.VISIBLE);
                }
            }
        });

        playlistButton.setOnClickListener(this::showPlaylistDialog);

        // Registered before the first load so later repository changes trigger onMediaChanged.
        // While a scan runs no load is started here, and onResume shows the scanning state instead.
        mediaRepository.addListener(this);
        if (!mediaRepository.isScanning()) {
            mediaRepository.loadMedia(this, AppSettings.getInstance().getPlaylistAudio(), mediaType);
        }

        return view;
    }

    /**
     * Pull-to-refresh handler. For the default playlist it starts a scan of the external storage
     * root unless one is running; nothing here reloads the list afterwards, so the spinner the
     * pull switched on stays until showMediaList or onPause clears it. For any other playlist it
     * just reloads that playlist.
     */
    public final void reloadMedia() {
        if (requireContext().getString(StringIds.playlist_default).
                equals(AppSettings.getInstance().getPlaylistAudio())) {
            if (!mediaRepository.isScanning()) {
                mediaRepository.scan(Environment.getExternalStorageDirectory().getAbsolutePath());
                statusText.setText(getString(StringIds.scanning));
            }
        } else {
            mediaRepository.loadMedia(this, AppSettings.getInstance().getPlaylistAudio(), mediaType);
        }
    }

    public final void showPlaylistDialog(View view) {
        // The callback holds this fragment so a picked or removed playlist can be reloaded into
        // it.
        new FileActionDialog(requireContext(), mediaType, new AudioPlaylistCallback(this)).show();
    }

    /**
     * Null and empty lists are treated alike: the status text is shown with the scan tip for the
     * default playlist, or the empty text for others. mediaList is replaced before
     * adapter.notifyDataSetChanged() so the adapter reads the new list.
     */
    public final void showMediaList(List list) {
        // Any delivered result ends the refresh spinner, an empty one included.
        refreshLayout.setRefreshing(false);
        mediaList = list;
        if (mediaList == null || mediaList.isEmpty()) {
            if (requireContext().getString(StringIds.playlist_default).
                    equals(AppSettings.getInstance().getPlaylistAudio())) {
                statusText.setText(getString(StringIds.scan_tip));
            } else {
                statusText.setText(getString(StringIds.empty));
            }
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {

        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new MediaViewHolder(LayoutInflater.from(getContext()).inflate(LayoutIds.item_audio, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(MediaViewHolder mediaViewHolder, int i) {
            // The cast requires every element of mediaList to be a MediaFile; i stays within 0 to
            // size - 1 because of getItemCount.
            mediaViewHolder.bind((MediaFile) mediaList.get(i));
        }

        @Override
        public int getItemCount() {
            return (mediaList == null)? 0 : mediaList.size();
        }
    }

    /**
     * Row for one audio file: title, a date and size line, and a more button.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView descView;
        public final ImageView moreButton;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.name_tv);
            descView = itemView.findViewById(ViewIds.desc_tv);
            moreButton = itemView.findViewById(ViewIds.more_img);
        }

        /**
         * Listeners are set again on each bind because recycled holders are rebound to other
         * files, and each lambda captures the file of the current bind.
         */
        public void bind(MediaFile mediaFile) {
            if (mediaFile.getMediaInfo() == null) {
                // Files without media info yet are passed to the loader; the row itself shows only
                // name, date and size.
                thumbnailLoader.preload(mediaFile);
            }
            titleView.setText(mediaFile.getName());
            // The second line reads as the formatted modification time, then " | ", then the
            // formatted byte length.
            descView.setText(MediaFormatter.formatDateTime(mediaFile.getLastModified())
                + " | " + MediaFormatter.formatSize(mediaFile.getLength()));
            moreButton.setOnClickListener(view -> showMoreMenu(mediaFile, view));
            itemView.setOnClickListener(view -> playMedia(mediaFile, view));
        }

        public final void showMoreMenu(MediaFile mediaFile, View view) {
            // Menu choices arrive as integers and are routed to handleMenuAction together with
            // this row's file.
            new MediaActionDialog(
                requireContext(), mediaFile.getName(),
                action -> handleMenuAction(mediaFile, action)
            ).show();
        }

        /**
         * Actions: 0 play, 1 play with the replay extra, 2 info dialog, 3 share, 4 a file-action
         * dialog for this file, 5 remove through the repository; other values do nothing. Every
         * path, unknown ones included, ends by showing the playlist button again.
         */
        public final void handleMenuAction(MediaFile mediaFile, int action) {
            switch (action) {
            // 0 and 1 start playback, 1 with the replay flag
            case 0:
            case 1:
                // The whole current list becomes the player's playlist before launch, and the
                // chosen file's URL is the intent data.
                FileRepository.getInstance().setPlaylist(mediaList);
                Intent intent = new Intent(getContext(), PlayerActivity.class);
                intent.setData(Uri.parse(mediaFile.getUrl()));
                if (action == 1) {
                    intent.putExtra("replay", true);
                }
                startActivity(intent);
                break;
            case 2:
                // Inflated without a parent because the dialog supplies the container, which is
                // why the lint warning is suppressed.
                @SuppressLint("InflateParams") View dialogView =
                    LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_info, null);
                ((TextView) dialogView.findViewById(ViewIds.info_tv)).
                    setText(MediaFormatter.describeMedia(getContext(), mediaFile));
                new MaterialAlertDialogBuilder(requireContext()).
                    setTitle(StringIds.info).
                    setView(dialogView).
                    setPositiveButton(StringIds.confirm, null).
                    create().show();
                break;
            case 3:
                FileRepository.shareFile(getContext(), mediaFile);
                break;
            case 4:
                new FileActionDialog(requireContext(), mediaType, mediaFile).show();
                break;
            case 5:
                // The outer fragment is passed as the listener for the removal.
                mediaRepository.removeMedia(AudioListFragment.this, mediaFile);
                break;
            default:
                break;
            }
            playlistButton.setVisibility(View.VISIBLE);
        }

        private void playMedia(MediaFile mediaFile, View view) {
            // Same launch as action 0, without the replay extra.
            FileRepository.getInstance().setPlaylist(mediaList);
            Intent intent = new Intent(getContext(), PlayerActivity.class);
            intent.setData(Uri.parse(mediaFile.getUrl()));
            startActivity(intent);
        }
    }
}
