/*
 * Shows the image tab as a grid of media files from the playlist named in AppSettings, loaded
 * through the shared MediaRepository with media type 2. onCreateView wires the views, picks 2 or 4
 * grid columns by orientation, registers this fragment as a repository listener and starts the
 * first load unless a scan is running. Loaded lists come back through onMediaLoaded, are posted
 * via handler and end in showMediaList, which swaps mediaList and refreshes ImageAdapter.
 * Pull-to-refresh rescans storage for the default playlist or reloads another one, and the
 * floating button opens the playlist picker handled by ImagePlaylistCallback. Tapping a cell plays
 * the file; its more button opens the action menu.
 */
package app.ui.media;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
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
import androidx.recyclerview.widget.GridLayoutManager;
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

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import repository.MediaRepository;
import listener.MediaListListener;
import dialog.FileActionDialog;
import dialog.MediaActionDialog;

public class ImageListFragment extends Fragment implements MediaListListener {

    // media type used for this tab's playlists (image)
    public final int mediaType = 2;

    /**
     * Shows the scanning, scan tip or empty text; hidden by showMediaList when the list has items.
     */
    public TextView statusText;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Hidden while scrolling toward the end of the grid, shown on scroll up and after any menu
     * action.
     */
    public FloatingActionButton playlistButton;

    public ImageAdapter adapter;

    /**
     * Kept so onConfigurationChanged can change the column count without replacing the layout
     * manager.
     */
    public GridLayoutManager gridLayoutManager;

    /**
     * Null until the first load; read by index with a cast to MediaFile and passed whole to
     * FileRepository as the player's playlist.
     */
    public List mediaList;

    /**
     * Bound to the looper of the thread that constructs the fragment, so queued showMediaList
     * calls run there.
     */
    public final Handler handler = new Handler();

    /**
     * Created per view in onCreateView and shut down in onDestroy; cells load their cover images
     * through it.
     */
    public ImageLoader thumbnailLoader;

    public MediaRepository mediaRepository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_image, container, false);

        statusText = view.findViewById(ViewIds.scan_tv);
        refreshLayout = view.findViewById(ViewIds.swipe_refresh_layout);
        recyclerView = view.findViewById(ViewIds.recycler_view);
        playlistButton = view.findViewById(ViewIds.playlist_btn);

        mediaRepository = MediaRepository.getInstance(getContext());
        thumbnailLoader = new ImageLoader(requireContext());

        refreshLayout.setOnRefreshListener(this::reloadMedia);

        // getItemCount returns 0 while mediaList is null, so the grid starts empty.
        recyclerView.setAdapter(adapter = new ImageAdapter());

        // Portrait uses 2 columns and landscape 4; for example 9 images take 5 rows in portrait
        // and 3 in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(
                gridLayoutManager = new GridLayoutManager(getContext(), 2));
        } else {
            recyclerView.setLayoutManager(
                gridLayoutManager = new GridLayoutManager(getContext(), 4));
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 means the grid moved toward its end, hiding the button; dy < 0 shows it.
                // The checks avoid setting the same visibility on every event.
                if (dy > 0 && playlistButton.getVisibility() == View.VISIBLE) {
                    playlistButton.setVisibility(View.GONE);
                } else if (dy < 0 && playlistButton.getVisibility() == View.GONE) {
                    playlistButton.setVisibility(View.VISIBLE);
                }
            }
        });

        playlistButton.setOnClickListener(this::showPlaylistDialog);

        // Registered before the first load so later repository changes reach onMediaChanged;
        // during a scan no load starts here and onResume shows the scanning state.
        mediaRepository.addListener(this);
        if (!mediaRepository.isScanning()) {
            mediaRepository.loadMedia(this, AppSettings.getInstance().getPlaylistImage(), mediaType);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop the loader, unregister from the repository, then drop any queued showMediaList so
        // none runs after destruction.
        thumbnailLoader.shutdown();
        mediaRepository.removeListener(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the spinner when leaving; onResume turns it back on if a scan is still running.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets only the text, never visibility, so a status hidden by a non-empty grid stays
        // hidden.
        if (mediaRepository.isScanning()) {
            refreshLayout.setRefreshing(true);
            statusText.setText(getString(StringIds.scanning));
        } else {
            // Default playlist gets the scan tip because pull-to-refresh scans storage for it; any
            // other gets the empty text.
            if (requireContext().getString(StringIds.playlist_default).
                    equals(AppSettings.getInstance().getPlaylistImage())) {
                statusText.setText(getString(StringIds.scan_tip));
            } else {
                statusText.setText(getString(StringIds.empty));
            }
        }
    }

    @Override
    public void onMediaLoaded(List list) {
        // Defers the view update to the handler's thread instead of the caller's.
        handler.post(() -> showMediaList(list));
    }

    @Override
    public void onMediaChanged() {
        // Reads the active playlist from settings when the change arrives.
        mediaRepository.loadMedia(this, AppSettings.getInstance().getPlaylistImage(), mediaType);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the same layout manager and only changes its columns: 2 in portrait, 4 otherwise,
        // matching the choice made in onCreateView.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridLayoutManager.setSpanCount(2);
        } else {
            gridLayoutManager.setSpanCount(4);
        }
    }

    /**
     * For the default playlist a scan of the external storage root starts unless one is running;
     * nothing here reloads the grid afterwards, so the pull's spinner stays until showMediaList or
     * onPause clears it. Other playlists are simply reloaded.
     */
    private void reloadMedia() {
        if (requireContext().getString(StringIds.playlist_default).
                equals(AppSettings.getInstance().getPlaylistImage())) {
            if (!mediaRepository.isScanning()) {
                mediaRepository.scan(Environment.getExternalStorageDirectory().getAbsolutePath());
                statusText.setText(getString(StringIds.scanning));
            }
        } else {
            mediaRepository.loadMedia(this, AppSettings.getInstance().getPlaylistImage(), mediaType);
        }
    }

    private void showPlaylistDialog(View view) {
        // The callback keeps this fragment so a chosen or removed playlist can be loaded into it.
        new FileActionDialog(requireContext(), mediaType, new ImagePlaylistCallback(this)).show();
    }

    /**
     * Null and empty lists are treated alike. mediaList is replaced before
     * adapter.notifyDataSetChanged() so the adapter reads the new list.
     */
    private void showMediaList(List list) {
        // Any delivered result stops the spinner, an empty list included.
        refreshLayout.setRefreshing(false);
        mediaList = list;
        if (mediaList == null || mediaList.isEmpty()) {
            if (requireContext().getString(StringIds.playlist_default).
                    equals(AppSettings.getInstance().getPlaylistImage())) {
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

    public class ImageAdapter
        extends RecyclerView.Adapter<ImageViewHolder> {
        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ImageViewHolder(LayoutInflater.from(getContext()).
                inflate(LayoutIds.item_image, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ImageViewHolder imageViewHolder, int i) {
            // The cast requires each element to be a MediaFile; i lies in 0 to size - 1 because of
            // getItemCount.
            imageViewHolder.bind((MediaFile) mediaList.get(i));
        }

        @Override
        public int getItemCount() {
            return (mediaList == null) ? 0 : mediaList.size();
        }
    }

    /**
     * Grid cell for one image: cover, name and a more button.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public final ImageView coverView;
        public final TextView nameView;
        public final ImageView moreButton;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(ViewIds.cover_img);
            nameView = itemView.findViewById(ViewIds.name_tv);
            moreButton = itemView.findViewById(ViewIds.more_img);
        }

        public void bind(MediaFile mediaFile) {
            // Files whose media info is present go to loadThumbnail, others to
            // loadWithPlaceholder; both are given ic_placeholder.
            if (mediaFile.getMediaInfo() != null) {
                thumbnailLoader.loadThumbnail(mediaFile, coverView, DrawableIds.ic_placeholder);
            } else {
                thumbnailLoader.loadWithPlaceholder(mediaFile, coverView, DrawableIds.ic_placeholder);
            }
            nameView.setText(mediaFile.getName());
            // Listeners are reset on each bind because recycled cells are rebound to other files
            // and each lambda captures the current one.
            moreButton.setOnClickListener(view -> showMoreMenu(mediaFile, view));
            itemView.setOnClickListener(view -> playMedia(mediaFile, view));
        }

        private void showMoreMenu(MediaFile mediaFile, View view) {
            // Menu choices arrive as integers and go to handleMenuAction with this cell's file.
            new MediaActionDialog(requireContext(), mediaFile.getName(),
                action -> handleMenuAction(mediaFile, action)).show();
        }

        /**
         * Actions: 0 play, 1 play with the replay extra, 2 info dialog, 3 share, 4 a file-action
         * dialog for this file, 5 remove through the repository; other values do nothing. Every
         * path ends by showing the playlist button.
         */
        private void handleMenuAction(MediaFile mediaFile, int action) {
            switch (action) {
            // 0 and 1 start playback, 1 with the replay flag
            case 0:
            case 1:
                // The full current list becomes the player's playlist before launch, with the
                // chosen file's URL as intent data.
                FileRepository.getInstance().setPlaylist(mediaList);
                Intent intent = new Intent(getContext(), PlayerActivity.class);
                intent.setData(Uri.parse(mediaFile.getUrl()));
                if (action == 1) {
                    intent.putExtra("replay", true);
                }
                startActivity(intent);
                break;
            case 2:
                // Inflated without a parent because the dialog provides the container; hence the
                // suppressed lint warning.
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
                // The outer fragment is given as the listener for the removal.
                mediaRepository.removeMedia(ImageListFragment.this, mediaFile);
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
