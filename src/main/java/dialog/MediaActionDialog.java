/*
 * Shows the labels of ACTIONS as a tappable list under the given title and passes the tapped
 * position to the listener; choosing an item closes the dialog.
 */
package dialog;

import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tordaza.player.R;

import app.resources.StringIds;

/**
 * The actions on one file of a list, numbered as the list fragments handle them: 0 play,
 * 1 replay, 2 info, 3 share, 4 add to playlist, 5 delete.
 */
public class MediaActionDialog {

    public interface OnActionSelectedListener {
        void onActionSelected(int action);
    }

    /**
     * The position in this array is the action number the listener receives, so reordering it
     * changes what each number means.
     */
    public static final int[] ACTIONS = {StringIds.play, StringIds.replay, StringIds.info, R.string.share,
            StringIds.playlist_add, StringIds.delete};

    public final Context context;
    public final String title;
    public final OnActionSelectedListener listener;

    public MediaActionDialog(Context context, String title, OnActionSelectedListener listener) {
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[ACTIONS.length];
        for (int i = 0; i < ACTIONS.length; i++) {
            // Labels are resolved from the given context each time show runs.
            labels[i] = context.getString(ACTIONS[i]);
        }
        new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setItems(labels, (dialog, which) -> listener.onActionSelected(which))
                .show();
    }
}
