/*
 * Drives StreamingFragment inside a bare Robolectric activity to check that stream urls are saved,
 * listed, edited, deleted and played once. setUp attaches the fragment and waits until its
 * streamings list has loaded. The add, list, rowText and longPress helpers then work the
 * fragment's views as a user would. Each test checks the resulting rows, dialog state, started
 * intent or stored DAO rows.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.tordaza.player.data.InkDatabase;
import com.tordaza.player.data.MediaFile;
import com.tordaza.player.view.player.PlayerActivity;

import app.Await;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.media.FileRepository;
import app.resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class StreamingTest {

    /**
     * Used to reach the InkDatabase singleton, so tests can check what was actually stored and not
     * just what the fragment shows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppCompatActivity activity;
    private StreamingFragment fragment;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so its content view can
        // host the fragment.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new StreamingFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null by the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Tests call streamings.size() and streamings.get(), which would throw until the fragment
        // has filled the field.
        Await.until(() -> fragment.streamings != null);
    }


    /**
     * Opens the add dialog, fills both fields and presses the positive button. It returns the
     * dialog so callers can see whether validation kept it open.
     */
    private AlertDialog add(String url, String name) {
        fragment.getView().findViewById(ViewIds.add_btn).performClick();
        // The latest dialog is the one the add button just showed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.url_et)).setText(url);
        ((EditText) dialog.findViewById(ViewIds.name_et)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /**
     * Idling first lets pending adapter updates reach the RecyclerView.
     * findViewHolderForAdapterPosition returns null for rows that have no bound holder yet.
     */
    private RecyclerView list() {
        Await.idle();
        return Await.laidOut(fragment.getView().findViewById(ViewIds.recycler_view));
    }

    /**
     * Reads the text of one child view in the row at index; a row that isn't bound yet makes this
     * throw.
     */
    private String rowText(int index, int viewId) {
        return ((TextView) list().findViewHolderForAdapterPosition(index).itemView.findViewById(viewId)).getText().toString();
    }

    /**
     * A long press on a row opens its edit dialog, which this returns.
     */
    private AlertDialog longPress(int index) {
        list().findViewHolderForAdapterPosition(index).itemView.performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Bravo is added before Alpha, yet Alpha is row 0, so rows are ordered by name and not by
     * insertion. Tapping row 1 (Bravo) plays its url and sets the playlist to every saved stream
     * in list order.
     */
    @Test
    public void savedStreamsListInNameOrderAndATapPlaysThemAsPlaylist() throws Exception {
        assertEquals(View.VISIBLE, fragment.tipView.getVisibility());
        add("http://b.example/live", "Bravo");
        // Waiting between adds makes each insert land before the next dialog opens.
        Await.until(() -> fragment.streamings.size() == 1);
        add("http://a.example/live", "Alpha");
        Await.until(() -> fragment.streamings.size() == 2);
        assertEquals("Alpha", rowText(0, ViewIds.streaming_name_tv));
        assertEquals("http://b.example/live", rowText(1, ViewIds.streaming_url_tv));
        assertEquals(View.GONE, fragment.tipView.getVisibility());

        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://b.example/live", play.getData().toString());
        List<String> names = new ArrayList<>();
        for (MediaFile f : FileRepository.getInstance().playlist) names.add(f.getName());
        assertEquals(List.of("Alpha", "Bravo"), names);
    }

    /**
     * In the edit dialog the name field is disabled, so only the url can change. The neutral
     * button deletes the entry from the list and from the DAO.
     */
    @Test
    public void aLongPressEditsTheUrlOrDeletes() throws Exception {
        add("http://a.example/live", "Alpha");
        Await.until(() -> fragment.streamings.size() == 1);
        AlertDialog edit = longPress(0);
        assertTrue(!edit.findViewById(ViewIds.name_et).isEnabled());
        ((EditText) edit.findViewById(ViewIds.url_et)).setText("http://a.example/other");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> "http://a.example/other".equals(fragment.streamings.get(0).getUrl()));

        longPress(0).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Await.until(() -> fragment.streamings.isEmpty());
        assertTrue(InkDatabase.getInstance(app).getStreamingDao().getList().isEmpty());
    }

    /**
     * An empty url shows "Enter a url", and a 101-character name exceeds the 100-character limit.
     * Either one leaves the dialog showing and stores nothing.
     */
    @Test
    public void anEmptyUrlOrALongNameKeepsTheDialogOpen() throws Exception {
        AlertDialog dialog = add("", "Alpha");
        assertTrue(dialog.isShowing());
        assertEquals("Enter a url", ((TextInputLayout) dialog.findViewById(ViewIds.url_container)).getError().toString());
        dialog = add("http://a.example/live", "x".repeat(101));
        assertTrue(dialog.isShowing());
        assertEquals("The name is longer than 100 characters",
                ((TextInputLayout) dialog.findViewById(ViewIds.name_container)).getError().toString());
        assertTrue(InkDatabase.getInstance(app).getStreamingDao().getList().isEmpty());
    }

    /**
     * A url with an empty name is played straight away: the dialog closes and the player gets the
     * url.
     */
    @Test
    public void anUnnamedUrlPlaysOnceWithoutBeingSaved() throws Exception {
        AlertDialog dialog = add("http://a.example/once", "");
        assertTrue(!dialog.isShowing());
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://a.example/once", play.getData().toString());
        // Gives any background insert time to run, so the empty check can't pass just because a
        // write hasn't landed yet.
        Thread.sleep(100);
        assertTrue(InkDatabase.getInstance(app).getStreamingDao().getList().isEmpty());
    }
}
