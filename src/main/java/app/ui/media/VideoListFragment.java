/*
 * Shows video files in a grid, loaded from a shared media repository for the playlist name stored
 * in app settings. onCreateView wires the views, registers the fragment as a repository listener
 * and requests a load unless a scan is running. Loaded lists arrive in onMediaLoaded and are
 * posted through the handler. setMediaList then replaces mediaList, updates the status text and
 * refreshes the adapter. When the stored playlist is the default one, pull-to-refresh scans
 * external storage instead of loading. Each row shows thumbnail, resolution, duration and resume
 * progress, and passes the current list to FileRepository before opening the player.
 */
package app.ui.media;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.AppSettings;
import app.media.ImageLoader;
import app.media.MediaFormatter;
import listener.MediaListListener;
import app.history.HistoryManager;
import repository.MediaRepository;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import dialog.FileActionDialog;
import dialog.MediaActionDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.MediaInfo;
import com.tordaza.player.data.PlayHistory;
import com.tordaza.player.data.Playlist;
import com.tordaza.player.view.player.PlayerActivity;

import java.util.List;

import app.media.FileRepository;

public class VideoListFragment extends Fragment implements MediaListListener {

    /**
     * Passed to every loadMedia call and to each FileActionDialog, so they all work with the same
     * media type.
     */
    public final int mediaType = 0;
    public MediaRepository mediaRepository;
    public HistoryManager historyManager;
    public ImageLoader imageLoader;
    public GridLayoutManager gridLayoutManager;
    public TextView statusText;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public FloatingActionButton playlistButton;
    /**
     * Replaced as a whole by setMediaList and null until the first load arrives. The adapter
     * counts null as zero rows, and playback hands this list to FileRepository.
     */
    public List<MediaFile> mediaList;
    /**
     * onDestroy clears everything still queued here, so a list delivered late is not applied after
     * the fragment is destroyed.
     */
    public final android.os.Handler handler = new android.os.Handler();

    /**
     * Pull-to-refresh callback. With the default playlist it starts a storage scan; with a named
     * playlist it reloads that playlist. The spinner started by the gesture is switched off in
     * setMediaList (or onPause).
     */
    private void loadData() {
        if (requireActivity().getString(StringIds.playlist_default).equals(AppSettings.getInstance().getPlaylistVideo())) {
            String suggestRootPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
            // Skips starting a second scan when the user refreshes while one is still running.
            if (!mediaRepository.isScanning()) {
                mediaRepository.scan(suggestRootPath);
                statusText.setText(getString(StringIds.scanning));
            }
        } else {
            mediaRepository.loadMedia(this, AppSettings.getInstance().getPlaylistVideo(), mediaType);
        }
    }

    /**
     * The picked or removed playlist is handled by PlaylistSelectListenerImpl, which reloads the
     * list and updates the stored name.
     */
    private void showPlayList(View view) {
        FileActionDialog fileActionDialog = new FileActionDialog(requireActivity(), mediaType, new PlaylistSelectListenerImpl(this));
        fileActionDialog.show();
    }

    /**
     * 显示加载完成的媒体列表
     */
    private void setMediaList(List<MediaFile> mediaFile) {
        // The spinner is stopped on every delivery, whether the list is empty or not.
        refreshLayout.setRefreshing(false);
        mediaList = mediaFile;
        // For an empty or null list the hint depends on the playlist. The default playlist
        // suggests scanning; a named playlist just reports that it is empty.
        if (mediaList == null || mediaList.isEmpty()) {
            if (requireActivity().getString(StringIds.playlist_default).equals(AppSettings.getInstance().getPlaylistVideo())) {
                statusText.setText(getString(StringIds.scan_tip));
            } else {
                statusText.setText(getString(StringIds.empty));
            }
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
        // A full data-set notification is used because the whole list object was swapped, not
        // edited in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering the listener stops further repository callbacks. Clearing the handler
        // drops setMediaList posts already queued by onMediaLoaded.
        imageLoader.shutdown();
        mediaRepository.removeListener(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing drops the spinner; onResume turns it back on if a scan is still running.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the status text is updated here; its visibility stays as setMediaList last left it.
        if (mediaRepository.isScanning()) {
            refreshLayout.setRefreshing(true);
            statusText.setText(getString(StringIds.scanning));
        } else {
            if (requireActivity().getString(StringIds.playlist_default).equals(AppSettings.getInstance().getPlaylistVideo())) {
                statusText.setText(getString(StringIds.scan_tip));
            } else {
                statusText.setText(getString(StringIds.empty));
            }
        }
    }

    @Override
    public void onMediaChanged() {
        // Reloads whatever playlist is currently stored, with the result returning through
        // onMediaLoaded.
        mediaRepository.loadMedia(this, AppSettings.getInstance().getPlaylistVideo(), mediaType);
    }

    @Override
    public void onMediaLoaded(List<MediaFile> mediaFile) {
        // Posted instead of called directly, so view updates run on the handler's looper rather
        // than the caller's thread. The list is captured by the lambda.
        handler.post(() -> setMediaList(mediaFile));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the same column rule as onCreateView: 2 columns in portrait, 4 otherwise.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridLayoutManager.setSpanCount(2);
        } else {
            gridLayoutManager.setSpanCount(4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_video, container, false);
        statusText = view.findViewById(ViewIds.scan_tv);
        refreshLayout = view.findViewById(ViewIds.swipe_refresh_layout);
        recyclerView = view.findViewById(ViewIds.recycler_view);
        playlistButton = view.findViewById(ViewIds.playlist_btn);
        // A shared repository instance, so the listener registered below must be removed in
        // onDestroy to release this fragment.
        mediaRepository = MediaRepository.getInstance(getContext());
        historyManager = new HistoryManager(getContext());
        imageLoader = new ImageLoader(requireActivity());
        refreshLayout.setOnRefreshListener(this::loadData);
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridLayoutManager = new GridLayoutManager(getContext(), 2);
        } else {
            gridLayoutManager = new GridLayoutManager(getContext(), 4);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        // Scrolling down (dy > 0) hides the playlist button and scrolling up shows it. The
        // visibility checks avoid setting the same state again on every scroll event.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && playlistButton.getVisibility() == View.VISIBLE) {
                    playlistButton.setVisibility(View.GONE);
                } else if (dy < 0 && playlistButton.getVisibility() == View.GONE) {
                    playlistButton.setVisibility(View.VISIBLE);
                }
            }
        });
        playlistButton.setOnClickListener(this::showPlayList);
        mediaRepository.addListener(this);
        // While a scan is running no load is requested now; onResume shows the scanning state
        // instead.
        if (!mediaRepository.isScanning()) {
            mediaRepository.loadMedia(this, AppSettings.getInstance().getPlaylistVideo(), mediaType);
        }
        return view;
    }

    /**
     * A static nested class, so it reaches the fragment only through the stored reference,
     * including its repository and mediaType.
     */
    public static class PlaylistSelectListenerImpl implements FileActionDialog.PlaylistSelectListener {

        public final VideoListFragment fragment;

        public PlaylistSelectListenerImpl(VideoListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPlaylistRemoved(Playlist playlist) {
            // Acts only when the removed playlist is the one currently shown. It then falls back
            // to the default name and reloads, so the grid never points at a deleted playlist.
            if (playlist != null && playlist.getName().equals(AppSettings.getInstance().getPlaylistVideo())) {
                AppSettings.getInstance().setPlaylistVideo(fragment.requireActivity().getString(StringIds.playlist_default));
                fragment.mediaRepository.loadMedia(fragment, AppSettings.getInstance().getPlaylistVideo(), fragment.mediaType);
            }
        }

        @Override
        public void onPlaylistSelected(Playlist playlist) {
            // The name is passed to loadMedia directly, so saving it to settings afterwards does
            // not change which list is loaded.
            fragment.mediaRepository.loadMedia(fragment, playlist.getName(), fragment.mediaType);
            AppSettings.getInstance().setPlaylistVideo(playlist.getName());
        }
    }

    /**
     * An inner class, because binding and the actions use the fragment's imageLoader,
     * historyManager, mediaList and playlistButton.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public final ImageView coverImage;
        public final ProgressBar progressBar;
        public final TextView resolutionText;
        public final TextView durationText;
        public final TextView nameText;
        public final ImageView moreButton;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(ViewIds.cover_img);
            resolutionText = itemView.findViewById(ViewIds.resolution_tv);
            durationText = itemView.findViewById(ViewIds.duration_tv);
            progressBar = itemView.findViewById(ViewIds.progress_bar);
            nameText = itemView.findViewById(ViewIds.name_tv);
            moreButton = itemView.findViewById(ViewIds.more_img);
        }

        public void bind(MediaFile mediaFile) {
            // Both labels are hidden first because holders are recycled. Without this a row
            // without info would keep the previous item's resolution or duration.
            resolutionText.setVisibility(View.INVISIBLE);
            durationText.setVisibility(View.INVISIBLE);
            // A stored media-info JSON string means the item was probed. Such items get the
            // thumbnail loader and their info is parsed; all others get the placeholder loader.
            if (mediaFile.getMediaInfo() != null) {
                imageLoader.loadThumbnail(mediaFile, coverImage, DrawableIds.ic_placeholder);
                MediaInfo mediaInfo = new Gson().fromJson(mediaFile.getMediaInfo(), MediaInfo.class);
                if (mediaInfo != null) {
                    List<MediaInfo.VideoInfo> videoInfoList = mediaInfo.getVideoInfoList();
                    if (videoInfoList != null && !videoInfoList.isEmpty()) {
                        // Only the first video stream in the list sets the resolution label.
                        MediaInfo.VideoInfo videoInfo = videoInfoList.get(0);
                        if (videoInfo != null) {
                            String resolution = MediaFormatter.resolutionLabel(videoInfo.width, videoInfo.height);
                            // An empty label leaves the resolution view hidden.
                            if (!TextUtils.isEmpty(resolution)) {
                                resolutionText.setText(resolution);
                                resolutionText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // A zero or negative duration leaves the duration label hidden.
                    if (mediaInfo.getDuration() > 0) {
                        durationText.setText(MediaFormatter.formatDuration(mediaInfo.getDuration()));
                        durationText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                imageLoader.loadWithPlaceholder(mediaFile, coverImage, DrawableIds.ic_placeholder);
            }
            PlayHistory history = historyManager.getPlayHistory(mediaFile.getUrl());
            // 只有未播完且已播放至少 10 秒时才显示进度
            if (history != null && history.getDuration() > history.getTime() && history.getTime() >= 10000) {
                progressBar.setMax((int) history.getDuration());
                progressBar.setProgress((int) history.getTime());
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            nameText.setText(mediaFile.getName());
            // Listeners are set again on every bind, so the lambdas capture this row's current
            // file rather than a recycled one.
            moreButton.setOnClickListener(view -> showMoreDialog(mediaFile, view));
            itemView.setOnClickListener(view -> playMedia(mediaFile, view));
        }

        private void showMoreDialog(MediaFile mediaFile, View view) {
            // The dialog reports the chosen option's index, which handleSelect maps to an action.
            MediaActionDialog mediaActionDialog = new MediaActionDialog(requireActivity(), mediaFile.getName(), positionIndex -> handleSelect(mediaFile, positionIndex));
            mediaActionDialog.show();
        }

        private void playMedia(MediaFile mediaFile, View view) {
            // The whole current list is stored in FileRepository before PlayerActivity starts with
            // this item's URL as intent data.
            FileRepository.getInstance().setPlaylist(mediaList);
            Intent intent = new Intent(getContext(), PlayerActivity.class);
            intent.setData(Uri.parse(mediaFile.getUrl()));
            startActivity(intent);
        }

        private void handleSelect(MediaFile mediaFile, int position) {
            // Index mapping: 0 plays; 1 plays with the "replay" extra set to true; 2 shows an info
            // dialog; 3 shares the file; 4 opens the file action dialog for this file; 5 removes
            // it through the repository. Any other index only restores the button.
            switch (position) {
                case 0, 1 -> {
                    FileRepository.getInstance().setPlaylist(mediaList);
                    Intent intent = new Intent(getContext(), PlayerActivity.class);
                    intent.setData(Uri.parse(mediaFile.getUrl()));
                    if (position == 1) {
                        intent.putExtra("replay", true);
                    }
                    startActivity(intent);
                }
                case 2 -> {
                    // Inflated with a null parent because the dialog builder attaches the view
                    // itself.
                    View dialogView = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_info, null);
                    TextView videoInfoText = dialogView.findViewById(ViewIds.info_tv);
                    videoInfoText.setText(MediaFormatter.describeMedia(getContext(), mediaFile));
                    new MaterialAlertDialogBuilder(requireActivity())
                        .setTitle(StringIds.info)
                        .setView(dialogView)
                        .setPositiveButton(StringIds.confirm, null)
                        .create()
                        .show();
                }
                case 3 -> FileRepository.shareFile(getContext(), mediaFile);
                case 4 -> {
                    FileActionDialog fileActionDialog = new FileActionDialog(requireActivity(), mediaType, mediaFile);
                    fileActionDialog.show();
                }
                case 5 -> mediaRepository.removeMedia(VideoListFragment.this, mediaFile);
            }
            // Runs after every option, bringing back the playlist button that scrolling may have
            // hidden.
            playlistButton.setVisibility(View.VISIBLE);
        }
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {
        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(getContext()).inflate(LayoutIds.item_video, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            // Rows are bound straight from mediaList. Because setMediaList notifies the adapter
            // after swapping the list, positions match the current list.
            holder.bind(mediaList.get(position));
        }

        @Override
        public int getItemCount() {
            // Before the first load mediaList is null, so the grid shows no rows instead of
            // failing.
            return mediaList == null ? 0 : mediaList.size();
        }
    }
}
