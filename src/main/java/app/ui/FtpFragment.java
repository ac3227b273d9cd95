/*
 * Shows one FTP directory as a sortable list. onCreateView wires up the toolbar, the list and the
 * presenter, then asks the presenter to load the path argument. The presenter answers through
 * onListed, which turns each entry into a MediaFile and posts showFiles on the handler, so the
 * shared files list is replaced and redrawn on the handler's thread. Sorting reorders that same
 * list in place without another request. A tapped row either asks the hosting activity to open the
 * folder, or puts the listed playable files into the shared playlist before starting the player.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.view.browse.FTPActivity;
import com.tordaza.player.view.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

import dialog.FileActionDialog;
import app.media.FileRepository;
import app.media.FtpConnections;
import app.media.MediaFormatter;
import app.model.FtpFileEntry;
import app.presenter.FtpBrowsePresenter;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.view.FtpListener;

/**
 * FTP 远程目录浏览页，负责展示目录内容和维护当前路径列表。
 */
public class FtpFragment extends Fragment implements FtpListener {
    /**
     * Bound to the looper of the thread that constructs the fragment. onListed posts to it so that
     * view updates run there, not on whichever thread delivered the listing.
     */
    public final Handler handler = new Handler();

    public TextView emptyView;
    public ProgressBar progressBar;

    public FtpFileAdapter adapter;
    /**
     * Holds MediaFile items and is null until the first listing arrives. The adapter, sorting and
     * playback all treat null as an empty list.
     */
    public List files;

    public FtpBrowsePresenter presenter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragment_ftp, container, false);
        MaterialToolbar toolbar = root.findViewById(ViewIds.toolbar);
        progressBar = root.findViewById(ViewIds.progress_bar);
        emptyView = root.findViewById(ViewIds.empty_tv);
        RecyclerView recyclerView = root.findViewById(ViewIds.recycler_view);

        toolbar.setNavigationOnClickListener(this::closeOnNavigate);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);

        adapter = new FtpFileAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        presenter = new FtpBrowsePresenter(this);

        Bundle bundle = getArguments();
        // Without arguments nothing is requested, and the list stays empty.
        if (bundle != null) {
            String path = bundle.getString("path");

            // The title shows the display form of the path, while the presenter receives the raw
            // path.
            toolbar.setTitle(FtpConnections.getInstance().toDisplayPath(path));
            presenter.load(path);
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.release();
        // A null token removes every pending callback, so a showFiles posted by a late listing
        // never touches views that are gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * FTP 工具栏左侧按钮关闭当前页面。
     */
    private void closeOnNavigate(@NonNull View view) {
        requireActivity().finish();
    }

    /**
     * 根据排序菜单重排 FTP 当前目录列表。
     */
    public final boolean onMenuItemClick(@NonNull MenuItem menuItem) {
        // Menu ids map to sort keys: 0 is name, 1 is time, 2 is size. Returning true marks the
        // click as handled; any other item returns false.
        if (menuItem.getItemId() == ViewIds.sort_by_name) {
            sortFiles(0);
            return true;
        }
        if (menuItem.getItemId() == ViewIds.sort_by_time) {
            sortFiles(1);
            return true;
        }
        if (menuItem.getItemId() == ViewIds.sort_by_size) {
            sortFiles(2);
            return true;
        }
        return false;
    }

    /**
     * 与 SMB 相同的排序规则：目录始终排在文件前，文件按菜单选项排序。
     */
    public static int compareFiles(int selected, @NonNull MediaFile f1, @NonNull MediaFile f2) {
        // Directories always come before files, whatever the key, so in effect each group is
        // ordered separately.
        if (f1.isDirectory() && !f2.isDirectory()) return -1;
        if (!f1.isDirectory() && f2.isDirectory()) return 1;

        if (selected == 0) {
            // Key 0 orders by name ascending. When f1's name is empty, f1 is placed first.
            return (!TextUtils.isEmpty(f1.getName())) ? f1.getName().compareTo(f2.getName()) : -1;
        } else if (selected == 1) {
            // The arguments are swapped so newer entries come first. For times 100 and 200,
            // Long.compare(200, 100) = 1, which puts the older f1 after f2.
            return Long.compare(f2.getLastModified(), f1.getLastModified());
        } else if (selected == 2) {
            // Swapped the same way, so larger files come first.
            return Long.compare(f2.getLength(), f1.getLength());
        }
        return -1;
    }

    /**
     * 排序已加载的 FTP 列表，不重新连接服务器。
     */
    public final void sortFiles(int selected) {
        // There is nothing to reorder before a listing arrives or when the folder is empty.
        if (files == null || files.isEmpty()) return;

        // Sorts the very list the adapter reads, then redraws every row, since any row may have
        // moved.
        files.sort((f1, f2) -> compareFiles(selected, (MediaFile) f1, (MediaFile) f2));
        adapter.notifyDataSetChanged();
    }

    /**
     * 在 UI 线程刷新目录列表，并根据是否为空切换空状态文字。
     */
    public final void showFiles(@NonNull List fs) {
        // The progress bar is hidden for empty results too, and the new list becomes the adapter's
        // source.
        progressBar.setVisibility(View.GONE);
        files = fs;

        // An empty folder shows the empty text instead of a blank list.
        if (!files.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListed(@Nullable FtpFileEntry[] ftpFiles) {
        List folders = new ArrayList<>();
        // A null array leaves the list empty, which showFiles turns into the empty state.
        if (ftpFiles != null) {
            for (FtpFileEntry ff : ftpFiles) {
                String name = ff.getName();

                // The URL and path come from the FtpConnections singleton given only the entry
                // name, so they depend on whatever state that singleton currently holds.
                MediaFile file = new MediaFile(FtpConnections.getInstance().toUrl(name));
                file.setProtocol("ftp");
                file.setPath(FtpConnections.getInstance().toPath(name));
                file.setName(name);
                file.setType(FileRepository.getFileType(name));
                // Entry type 1 marks a directory; every other type is treated as a file.
                file.setDirectory(ff.getType() == 1);
                file.setLength(ff.getSize());
                // Stored as epoch milliseconds taken from the entry's Date.
                file.setLastModified(ff.getModifiedDate().getTime());
                folders.add(file);
            }
        }

        // The list is built here, then handed to showFiles only through the handler.
        handler.post(() -> showFiles(folders));
    }

    /**
     * FTP 文件列表适配器。
     */
    public class FtpFileAdapter extends RecyclerView.Adapter<FtpFileHolder> {
        @Override
        public int getItemCount() {
            // Reports no rows until files is first set.
            return (FtpFragment.this.files != null) ? FtpFragment.this.files.size() : 0;
        }

        @NonNull
        @Override
        public FtpFileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FtpFileHolder(LayoutInflater.from(getContext()).inflate(LayoutIds.item_file, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FtpFileHolder holder, int position) {
            // Rows follow the current order of files, so a sort is visible on the next refresh.
            holder.bind((MediaFile) FtpFragment.this.files.get(position));
        }
    }

    /**
     * FTP 文件项，支持进入目录和播放普通文件。
     */
    public class FtpFileHolder extends RecyclerView.ViewHolder {
        public final ImageView typeIcon;
        public final TextView nameView;
        public final TextView descView;
        public final ImageView playlistAddButton;

        public FtpFileHolder(@NonNull View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(ViewIds.filetype_img);
            playlistAddButton = itemView.findViewById(ViewIds.playlist_add_img);
            nameView = itemView.findViewById(ViewIds.filename_tv);
            descView = itemView.findViewById(ViewIds.file_desc_tv);
        }

        /**
         * 绑定 FTP 项，目录入口跳转到目录页，文件入口交给播放器处理。
         */
        public void bind(MediaFile file) {
            // Each branch sets the icon, the button visibility and the row click listener, because
            // a recycled holder keeps whatever a previous bind left.
            if (file.isDirectory()) {
                typeIcon.setImageResource(DrawableIds.ic_folder);
                // INVISIBLE rather than GONE keeps the row layout the same as for files.
                playlistAddButton.setVisibility(View.INVISIBLE);
                nameView.setText(file.getName());

                descView.setText(MediaFormatter.formatDateTime(file.getLastModified()));
                itemView.setOnClickListener(v -> openFolder(file, v));
            } else {
                int type = file.getType();
                // Types 0, 1 and 2 get their own icon and a visible add button. Type 3 gets an
                // icon but no button. Any other type shows the unknown-file icon.
                if (type == 0) {
                    typeIcon.setImageResource(DrawableIds.ic_movie);
                    playlistAddButton.setVisibility(View.VISIBLE);
                } else if (type == 1) {
                    typeIcon.setImageResource(DrawableIds.ic_music);
                    playlistAddButton.setVisibility(View.VISIBLE);
                } else if (type == 2) {
                    typeIcon.setImageResource(DrawableIds.ic_image);
                    playlistAddButton.setVisibility(View.VISIBLE);
                } else if (type == 3) {
                    typeIcon.setImageResource(DrawableIds.ic_subtitle);
                    playlistAddButton.setVisibility(View.INVISIBLE);
                } else {
                    typeIcon.setImageResource(DrawableIds.ic_unknown_file);
                    playlistAddButton.setVisibility(View.INVISIBLE);
                }

                nameView.setText(file.getName());

                // Files show the date and the size joined by a bar; directories show only the
                // date.
                String desc = MediaFormatter.formatDateTime(file.getLastModified())
                        + " | "
                        + MediaFormatter.formatSize(file.getLength());
                descView.setText(desc);
                playlistAddButton.setOnClickListener(v -> addToPlaylist(file, type, v));
                itemView.setOnClickListener(v -> play(file, v));
            }
        }

        public final void openFolder(MediaFile file, View view) {
            FragmentActivity activity = getActivity();
            // Folder navigation is left to the host activity. Outside FTPActivity, tapping a
            // folder does nothing.
            if (activity instanceof FTPActivity) {
                ((FTPActivity) activity).openFtpPath(file.getPath());
            }
        }

        public final void addToPlaylist(MediaFile file, int type, View view) {
            // The current connection is serialized to JSON with Gson and stored on the file, so
            // the file handed to the dialog carries the connection details along with its path.
            String json = new Gson().toJson(FtpConnections.getInstance().toConnection());
            file.setConnection(json);

            FileActionDialog dialog = new FileActionDialog(requireContext(), type, file);
            dialog.show();
        }

        public final void play(MediaFile file, View view) {
            // The playlist holds every non-directory entry with a non-negative type, in the list's
            // current order, so the chosen sort also sets the play order.
            List playlist = new ArrayList<>();
            if (files != null && !files.isEmpty()) {
                for (MediaFile f : (List<MediaFile>) files) {
                    if (!f.isDirectory() && f.getType() >= 0) {
                        playlist.add(f);
                    }
                }
            }
            // The playlist is stored in the shared FileRepository before the player starts; the
            // intent itself carries only the tapped file's URL.
            FileRepository.getInstance().setPlaylist(playlist);

            Intent intent = new Intent(getContext(), PlayerActivity.class);
            intent.setData(Uri.parse(file.getUrl()));
            startActivity(intent);
        }
    }
}
