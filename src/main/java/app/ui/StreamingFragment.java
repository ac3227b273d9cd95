/*
 * Lists saved streaming addresses and lets the user add, edit, delete and play them, or play an
 * unsaved address directly. StreamingPresenter does the loading and saving: the fragment calls
 * load, add, update and delete. The presenter reports the resulting list through
 * onStreamingsChanged, which is posted to the handler and applied by setStreamings.
 * StreamingAdapter and StreamingViewHolder read the shared streamings field at bind time, send
 * taps to playUrl and send long presses to showEditDialog. Both dialogs validate on their own
 * confirm button, so invalid input keeps them open.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.data.Streaming;
import com.tordaza.player.view.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

import app.media.FileRepository;
import app.presenter.StreamingPresenter;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.view.StreamingView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Streaming fragment.
 */
public class StreamingFragment extends Fragment implements StreamingView {

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. Presenter callbacks pass through it before they touch views.
     */
    public final Handler handler = new Handler();
    public TextView tipView;

    public StreamingAdapter adapter; // recycler view的Adapter
    /**
     * Replaced as a whole by setStreamings and never edited in place here. It is null until the
     * presenter first reports, and the adapter treats null as empty.
     */
    public List<Streaming> streamings; // Streaming 列表
    public StreamingPresenter presenter; // Streaming逻辑

    /**
     * Presenter callback. The list is applied through a post, so adapter and tip view updates run
     * on the handler's thread whatever thread the call arrives on.
     */
    @Override
    public void onStreamingsChanged(final List<Streaming> streamingsList) {
        // 更新Streaming列表
        handler.post(() -> setStreamings(streamingsList));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and drops any setStreamings posts still queued, so they do not
        // run against views after the fragment is destroyed.
        presenter.release();
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(LayoutIds.fragment_streaming, container, false);

        tipView = layout.findViewById(ViewIds.tip_tv);
        RecyclerView recyclerView = layout.findViewById(ViewIds.recycler_view);
        FloatingActionButton addButton = layout.findViewById(ViewIds.add_btn);
        // The adapter and tipView are assigned before the presenter is created and loaded, because
        // setStreamings uses both when the list arrives.
        adapter = new StreamingAdapter(); // Recycler view的adapter
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 添加按钮点击事件
        addButton.setOnClickListener(view -> onAddClick(view));

        presenter = new StreamingPresenter(this);
        presenter.load();

        return layout;

    }


    /**
     * 添加按钮的点击
     */
    public final void onAddClick(View view) {
        // 显示对话框
        showAddDialog();
    }


    /**
     * 添加对话框的确认
     */
    public final void onAddConfirmed(EditText urlEdit,
                                TextInputLayout urlEditContainer,
                                EditText nameEdit,
                                TextInputLayout nameEditContainer,
                                AlertDialog dialog,
                                View view) {
        // 校验地址
        String url = urlEdit.getText().toString();
        // An empty URL shows an error and returns without dismissing, so the dialog stays open for
        // correction.
        if (TextUtils.isEmpty(url)) {
            urlEditContainer.setError(getString(StringIds.url_empty));
            return;
        }

        // 名称最长100个字符
        String name = nameEdit.getText().toString();
        // Same limit of 100 as nameMax in showAddDialog. The counter only warns, so this check is
        // what blocks an over-long name, and both values must change together.
        if (name.length() > 100) {
            nameEditContainer.setError(getString(StringIds.name_too_long));
            return;
        }

        // 关闭对话框
        dialog.dismiss();

        // 流地址
        if (!TextUtils.isEmpty(name)) {
            // 保存
            Streaming streaming = new Streaming(name, url);
            // A named entry is handed to the presenter to save, and the refreshed list comes back
            // through onStreamingsChanged. With an empty name, for example name "" and a typed
            // URL, the address is played once without being stored.
            presenter.add(streaming);
        } else {
            // 播放
            playUrl(url);
        }

    }


    /**
     * 编辑对话框的删除
     */
    public final void onDeleteConfirmed(Streaming streaming, DialogInterface dialog, int which) {
        // Reached from the edit dialog's neutral button, which also dismisses the dialog. The list
        // refresh comes back from the presenter.
        presenter.delete(streaming);
    }


    /**
     * 编辑对话框的确认
     */
    public final void onEditConfirmed(EditText urlEdit,
                                 TextInputLayout urlEditContainer,
                                 Streaming streaming,
                                 AlertDialog dialog,
                                 View view) {

        // 校验地址
        String url = urlEdit.getText().toString();
        // An empty URL keeps the dialog open. Otherwise the Streaming passed in is the very
        // instance held in streamings, so mutating it here changes the listed entry before update
        // is called.
        if (TextUtils.isEmpty(url)) {
            urlEditContainer.setError(getString(StringIds.url_empty));
            return;
        }

        // 编辑保存
        streaming.setUrl(url);

        // 关闭对话框
        dialog.dismiss();

        // 保存
        presenter.update(streaming);
    }


    /**
     * 设置streamings
     */
    public final void setStreamings(List<Streaming> streamings) {
        this.streamings = streamings;
        // The tip shows for both null and empty lists. The adapter refreshes in full because the
        // list reference itself changes.
        if (null != streamings && !streamings.isEmpty()) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 播放地址
     */
    public final void playUrl(String url) {

        // 加入本地播放列表, 到时可以选择的列 表
        List<MediaFile> tempLists = new ArrayList<MediaFile>();
        // The playlist is built from every saved entry, marked with the "streaming" protocol,
        // independent of the URL being played. For example, two saved streams plus an unsaved
        // typed URL give a two-item playlist while the typed URL plays.
        if (null != streamings && !streamings.isEmpty()) {
            for (Streaming s : streamings) {
                MediaFile file = new MediaFile(s.getUrl());
                file.setProtocol("streaming");
                file.setName(s.getName());
                tempLists.add(file);
            }
        }
        // Set before PlayerActivity starts, so it is in place when the player opens.
        FileRepository.getInstance().setPlaylist(tempLists);

        // 播放地址
        Intent intent = new Intent(getContext(), PlayerActivity.class);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    /**
     * 添加对话框
     */
    public final void showAddDialog() {

        // 根据布局文件，生成View对象
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_streaming, null);

        // 获取view中的控件
        final TextInputLayout urlEditContainer = view.findViewById(ViewIds.url_container);
        final TextInputLayout nameEditContainer = view.findViewById(ViewIds.name_container);
        final EditText urlEdit = view.findViewById(ViewIds.url_et);
        final EditText nameEdit = view.findViewById(ViewIds.name_et);

        // Error display and the counter are enabled up front. The counter shows the length against
        // nameMax but does not stop further input.
        urlEditContainer.setErrorEnabled(true);
        nameEditContainer.setErrorEnabled(true);
        nameEditContainer.setCounterEnabled(true);
        // Local and effectively final, so the anonymous TextWatcher below can capture it.
        int nameMax = 100;
        nameEditContainer.setCounterMaxLength(nameMax);

        // 地址输入框获取控制权
        urlEditContainer.requestFocus();

        // 地址输入框监听内容变化
        urlEdit.addTextChangedListener(new TextWatcher() {
            // Clears the URL error on every edit, so a message from a failed confirm disappears
            // once the user types.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 清除错误提示
                urlEditContainer.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 名称输入控件监听内容变化
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 清除错误提示
                nameEditContainer.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Flags over-long names while typing. A 101-character name sets the error; the next
            // edit clears it in beforeTextChanged, and this check sets it again if the name is
            // still too long.
            @Override
            public void afterTextChanged(Editable editable) {
                // 最长100个字符
                if (editable.toString().length() > nameMax) {
                    nameEditContainer.setError(getString(StringIds.name_too_long));
                }
            }
        });

        // 对话框
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        // The positive button gets a null listener here so its default click does not dismiss the
        // dialog. The real listener is attached after show, because getButton returns null before
        // the dialog is shown.
        AlertDialog dialog = builder
                .setTitle(StringIds.streaming_add)
                .setView(view)
                .setPositiveButton(StringIds.confirm, null)
                .setNegativeButton(StringIds.cancel, null)
                .create();

        // 弹出对话框
        dialog.show();

        // 对话框确认按钮点击事件
        Button confirmBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmBtn.setOnClickListener(
                v -> onAddConfirmed(
                        urlEdit,
                        urlEditContainer,
                        nameEdit,
                        nameEditContainer,
                        dialog,
                        v));

    }


    /**
     * 编辑对话框。编辑和删除
     */
    public final void showEditDialog(Streaming streaming) {

        // A null streaming opens no dialog.
        if (null == streaming) {
            return;
        }

        // 根据布局文件，生成View对象
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_streaming, null);

        // 获取view中的控件
        final TextInputLayout urlEditContainer = view.findViewById(ViewIds.url_container);
        final TextInputLayout nameEditContainer = view.findViewById(ViewIds.name_container);
        final EditText urlEdit = view.findViewById(ViewIds.url_et);
        final EditText nameEdit = view.findViewById(ViewIds.name_et);

        urlEditContainer.setErrorEnabled(true);
        nameEditContainer.setErrorEnabled(true);
        nameEditContainer.setCounterEnabled(true);
        int nameMax = 100;
        nameEditContainer.setCounterMaxLength(nameMax);

        urlEdit.setText(streaming.getUrl());
        nameEdit.setText(streaming.getName());
        // The name is shown but disabled, so only the URL can change, and onEditConfirmed never
        // reads the name field.
        nameEdit.setEnabled(false); // 不能编辑

        // 地址输入框获取控制权
        urlEdit.requestFocus();

        // 地址输入事件
        urlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 清除错误提示
                urlEditContainer.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 对话框
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        // Delete uses a builder listener and closes the dialog right away. Confirm is wired after
        // show, as in the add dialog, so a failed URL check leaves the dialog open.
        AlertDialog dialog = builder
                .setTitle(StringIds.streaming_edit)
                .setView(view)
                .setNeutralButton(StringIds.delete,
                        (dialog1, which1) -> onDeleteConfirmed(streaming, dialog1, which1))
                .setPositiveButton(StringIds.confirm, null)
                .setNegativeButton(StringIds.cancel, null)
                .create();

        dialog.show();

        // 对话框确认按钮点击事件
        Button confirmBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmBtn.setOnClickListener(v -> onEditConfirmed(urlEdit, urlEditContainer, streaming, dialog, v));

    }


    /**
     * Adapter
     */
    public class StreamingAdapter extends RecyclerView.Adapter<StreamingViewHolder> {

        @Override
        public StreamingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View itemView = layoutInflater.inflate(LayoutIds.item_streaming, parent, false);
            return new StreamingViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(StreamingViewHolder holder, int position) {
            holder.bind(streamings.get(position));
        }

        @Override
        public int getItemCount() {
            // Null-safe, so the list is empty until the presenter's first report arrives.
            return streamings == null ? 0 : streamings.size();
        }
    }


    /**
     * ViewHolder
     */
    public class StreamingViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView urlView;

        public StreamingViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewIds.streaming_name_tv);
            urlView = itemView.findViewById(ViewIds.streaming_url_tv);
        }

        /**
         * 单击播放视频、音频、图片
         */
        public final void openStreaming(Streaming streaming, View view) {

            // 播放
            String url = streaming.getUrl();
            playUrl(url);

        }


        /**
         * 长按弹出编辑对话框
         */
        public final boolean onStreamingLongClick(Streaming streaming, View view) {
            // Returning true consumes the long press, so the click listener does not also fire and
            // start playback.
            showEditDialog(streaming);
            return true;
        }

        /**
         * 绑定
         */
        public void bind(Streaming streaming) {
            // Listeners are set again on every bind because holders are recycled, and each
            // listener captures the Streaming for this position.
            nameView.setText(streaming.getName());
            urlView.setText(streaming.getUrl());

            // 单击播放视频、音频、图片
            itemView.setOnClickListener(
                    view -> openStreaming(streaming, view));
            // 长按弹出编辑对话框
            itemView.setOnLongClickListener(
                    view -> onStreamingLongClick(streaming, view));
        }
    }


}
