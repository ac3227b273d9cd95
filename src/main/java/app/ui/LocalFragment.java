/*
 * Shows the media files under a folder path in a scrolling list, with an optional toolbar whose
 * menu reloads that list. onCreateView reads the path and hideToolbar arguments, loads the files
 * into the shared files field and wires the adapter. FileAdapter and FileViewHolder read that same
 * field whenever rows are bound, so replacing it and calling notifyDataSetChanged is how the list
 * refreshes. Tapping a folder row navigates into it. Tapping a file row hands a playlist of the
 * folder's playable entries to FileRepository and opens PlayerActivity, and the add icon opens
 * FileActionDialog.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.view.browse.LocalActivity;
import com.tordaza.player.view.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

import dialog.FileActionDialog;
import app.media.FileRepository;
import app.media.MediaFormatter;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Local path fragment.
 */
public class LocalFragment extends Fragment {

    /**
     * Assigned in onCreateView. The sort handler relies on it being set, which holds because
     * toolbar clicks can only arrive after onCreateView has returned.
     */
    public FileAdapter adapter; // recycler view的Adapter
    /**
     * Current folder contents, read by the adapter on every bind. It stays null until arguments
     * supply a path, and the adapter treats null as zero rows.
     */
    public List<MediaFile> files; // 文件夹下的文件列表


    /**
     * 监听toolbar的导航点击，关闭当前Activity
     */
    private void onNavigateUpClick(View view) {
        // Finishes the whole host activity instead of popping a fragment back stack entry, so the
        // entire screen closes.
        requireActivity().finish();
    }


    /**
     * 监听toolbar的更多菜单
     */
    public final boolean onSortMenuItemClick(final String path, MenuItem item) {
        // Each sort item rescans the same path with its own mode value (0 for the name item, 1 for
        // time, 2 for size) and swaps the new list into files. Returning true marks the click as
        // handled, and false reports any other item as not handled.
        if (item.getItemId() == ViewIds.sort_by_name) {
            // 重新排序并刷新列表
            files = FileRepository.listFiles(path, 0);
            // A full refresh is needed because the whole list object is replaced rather than
            // edited in place.
            adapter.notifyDataSetChanged();
            return true;
        }

        if (item.getItemId() == ViewIds.sort_by_time) {
            // 重新排序并刷新列表
            files = FileRepository.listFiles(path, 1);
            adapter.notifyDataSetChanged();
            return true;
        }

        if (item.getItemId() == ViewIds.sort_by_size) {
            // 重新排序并刷新列表
            files = FileRepository.listFiles(path, 2);
            adapter.notifyDataSetChanged();
            return true;
        }

        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(LayoutIds.fragment_local, container, false);

        MaterialToolbar toolbar = layout.findViewById(ViewIds.toolbar);
        TextView emptyTextView = layout.findViewById(ViewIds.empty_tv);
        RecyclerView recyclerView = layout.findViewById(ViewIds.recycler_view);

        // With no arguments, no path is scanned and files keeps its previous value, so on a first
        // creation the empty label is shown.
        Bundle bundle = getArguments();
        if (null != bundle) {
            final String path = bundle.getString("path");
            boolean hideToolbar = bundle.getBoolean("hideToolbar", false);
            // The path doubles as the toolbar title and is captured by the menu listener, so later
            // sort clicks rescan the same folder.
            if (!hideToolbar) {
                // 显示Toolbar
                toolbar.setTitle(path);
                // 监听导航点击事件
                toolbar.setNavigationOnClickListener(view -> onNavigateUpClick(view));
                // 监听排序点击
                toolbar.setOnMenuItemClickListener(menuItem -> onSortMenuItemClick(path, menuItem));
            } else {
                // 隐藏Toolbar
                layout.findViewById(ViewIds.toolbar_container).setVisibility(View.GONE);
            }

            // 扫描指定路径, 获取媒体文件列表
            files = FileRepository.listFiles(path, 0);
        }


        if (null != files && !files.isEmpty()) {
            emptyTextView.setVisibility(View.GONE);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
        }


        // The adapter is created after files is loaded, so its first layout pass already sees the
        // scanned rows.
        adapter = new FileAdapter(); // Recycler view的adapter
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return layout;

    }


    /**
     * Adapter
     */
    public class FileAdapter extends RecyclerView.Adapter<FileViewHolder> {

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View itemView = layoutInflater.inflate(LayoutIds.item_file, parent, false);
            return new FileViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            holder.bind(files.get(position));
        }

        @Override
        public int getItemCount() {
            // Null-safe, so a fragment created without arguments shows an empty list instead of
            // failing.
            return files != null ? files.size() : 0;
        }
    }


    /**
     * ViewHolder
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final ImageView addButton;
        public final TextView nameView;
        public final TextView descView;


        public FileViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.filetype_img);
            addButton = itemView.findViewById(ViewIds.playlist_add_img);
            nameView = itemView.findViewById(ViewIds.filename_tv);
            descView = itemView.findViewById(ViewIds.file_desc_tv);
        }


        /**
         * 打开子文件，进入子文件路径列表
         */
        private void openFile(final MediaFile file, View view) {

            // Inside LocalActivity the folder opens in the same screen. From any other host, a new
            // LocalActivity is started with the folder URL as its intent data.
            FragmentActivity activity = getActivity();
            if (activity instanceof LocalActivity) {
                ((LocalActivity) activity).openLocalPath(file.getUrl());
            } else {
                Intent intent = new Intent(getContext(), LocalActivity.class);
                intent.setData(Uri.parse(file.getUrl()));
                startActivity(intent);
            }

        }


        /**
         * 播放文件
         */
        private void playFile(final MediaFile file, View view) {

            // 添加到播放列表并播放
            List<MediaFile> tempList = new ArrayList<MediaFile>();
            // Keeps only entries that are not folders and whose type is 0 or greater. For example,
            // [subdir, a.mp4, x.bin of type -1] yields [a.mp4]. The clicked file itself travels
            // separately as the intent data.
            if (null != files && !files.isEmpty()) {
                for (MediaFile f : files) {
                    if (f.isDirectory() || f.getType() < 0) {
                        continue;
                    }
                    tempList.add(f);
                }
            }
            // Stored on the repository singleton before the player starts, so it is in place when
            // the player screen launches.
            FileRepository.getInstance().setPlaylist(tempList);

            Intent intent = new Intent(getContext(), PlayerActivity.class);
            intent.setData(Uri.parse(file.getUrl()));
            startActivity(intent);

        }


        public final void showFileOptions(final int type, final MediaFile file, View view) {

            FileActionDialog dialog = new FileActionDialog(requireContext(), type, file);
            dialog.show();

        }


        /**
         * 绑定
         */
        public void bind(final MediaFile file) {

            // Holders are reused across rows, so each branch sets its own icon and add-button
            // visibility rather than keeping a previous row's state.
            if (file.isDirectory()) {

                // 文件夹样式
                icon.setImageResource(DrawableIds.ic_folder);
                addButton.setVisibility(View.INVISIBLE); // 文件夹不需要添加到播放列表选择项
                nameView.setText(file.getName());

                // (修改日期 | 文件个数)
                int count = FileRepository.countFiles(file.getPath());
                // Folder rows show the modified date and a child count, and the count is
                // recomputed each time the row is bound.
                descView.setText(
                        MediaFormatter.formatDateTime(file.getLastModified())
                                + " | " + count);

                // 点击事件
                itemView.setOnClickListener(view -> openFile(file, view));

            } else {

                // 文件样式
                final int type = file.getType();
                // Types 0, 1 and 2 get their own icon and a visible add button, while 3 and any
                // other value hide it. INVISIBLE keeps the button's space, so names stay aligned
                // across rows.
                if (type == 0) {
                    icon.setImageResource(DrawableIds.ic_movie);
                    addButton.setVisibility(View.VISIBLE);
                } else if (type == 1) {
                    icon.setImageResource(DrawableIds.ic_music);
                    addButton.setVisibility(View.VISIBLE);
                } else if (type == 2) {
                    icon.setImageResource(DrawableIds.ic_image);
                    addButton.setVisibility(View.VISIBLE);
                } else if (type == 3) {
                    icon.setImageResource(DrawableIds.ic_subtitle);
                    addButton.setVisibility(View.INVISIBLE); // 字幕不需要添加播放列表选择项
                } else {
                    // 文件类型未知
                    icon.setImageResource(DrawableIds.ic_unknown_file);
                    addButton.setVisibility(View.INVISIBLE);
                }
                nameView.setText(file.getName());

                // (修改日期 | 文件大小)
                descView.setText(
                        MediaFormatter.formatDateTime(file.getLastModified())
                                + " | " + MediaFormatter.formatSize(file.getLength()));

                // 添加到播放列表
                addButton.setOnClickListener(view -> showFileOptions(type, file, view));

                // 播放视频、音频、图片
                itemView.setOnClickListener(view -> playFile(file, view));

            }
        }

    }


}
