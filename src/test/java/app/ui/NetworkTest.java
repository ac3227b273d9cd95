package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.tordaza.core.InkPlayer;
import com.tordaza.player.data.Connection;
import com.tordaza.player.data.ConnectionDao;
import com.tordaza.player.data.InkDatabase;
import com.tordaza.player.view.MainActivity;
import com.tordaza.player.view.browse.FTPActivity;
import com.tordaza.player.view.browse.SMBActivity;
import com.tordaza.player.view.player.PlayerActivity;

import org.apache.ftpserver.FtpServer;
import app.Await;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.media.TestMedia;
import app.resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static FtpServer ftp;
    private static int ftpPort;
    private static Process smbd;
    private static File song;
    private static File smbSong;

    @BeforeClass
    public static void startServers() throws Exception {
        File root = folder.newFolder("served");
        new File(root, "music").mkdirs();
        song = TestMedia.wav(new File(root, "music/song.wav"), 1500, "Song");
        smbSong = TestMedia.wav(new File(root, "music/song #1.wav"), 1500, "Song");
        ftpPort = TestServers.freePort();
        ftp = TestServers.startFtp(root, ftpPort);
        smbd = TestServers.startSamba(folder.newFolder("samba"), root);
    }

    @AfterClass
    public static void stopServers() {
        ftp.stop();
        smbd.destroy();
    }


    private static RecyclerView list(Activity activity) {
        Await.idle();
        return Await.laidOut(activity.findViewById(ViewIds.recycler_view));
    }

    /** Clicks the row whose title is name, once it is listed. */
    private static void open(Activity activity, int titleId, String name) throws InterruptedException {
        Await.until(() -> row(activity, titleId, name) != null);
        row(activity, titleId, name).performClick();
    }

    private static View row(Activity activity, int titleId, String name) {
        RecyclerView recyclerView = list(activity);
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            View row = recyclerView.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(titleId)).getText().toString())) return row;
        }
        return null;
    }

    private AppCompatActivity host;
    private NetworkFragment fragment;

    private void showNetwork() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new NetworkFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private AlertDialog addConnection(int protocol, String hostName, int port, String password) {
        fragment.getView().findViewById(ViewIds.add_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(ViewIds.protocol_spinner)).setSelection(protocol);
        ((EditText) dialog.findViewById(ViewIds.host_et)).setText(hostName);
        ((EditText) dialog.findViewById(ViewIds.port_et)).setText(String.valueOf(port));
        ((EditText) dialog.findViewById(ViewIds.username_et)).setText(TestServers.USER);
        ((EditText) dialog.findViewById(ViewIds.password_et)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        Await.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void ftpServerIsSavedListedBrowsedAndPlayedByItsUrl() throws Exception {
        showNetwork();
        addConnection(0, "127.0.0.1", ftpPort, TestServers.PASSWORD);
        Intent browse = awaitStarted(host);
        assertEquals(FTPActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals("ftp://127.0.0.1:" + ftpPort + "/", browse.getData().toString());
        Connection saved = InkDatabase.getInstance(host).getConnectionDao().getList().get(0);
        assertEquals("ftp", saved.getProtocol());
        assertTrue(saved.getLastConnected() > 0);

        FTPActivity ftpActivity = Robolectric.buildActivity(FTPActivity.class, browse).setup().get();
        open(ftpActivity, ViewIds.filename_tv, "music");
        open(ftpActivity, ViewIds.filename_tv, "song.wav");
        Intent play = awaitStarted(ftpActivity);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        String url = play.getData().toString();
        assertEquals("ftp://tester:pa%24%24%407@127.0.0.1:" + ftpPort + "/music/song.wav", url);
        assertEquals(1500, InkPlayer.getMediaInfo(url, false).duration);
    }

    @Test
    public void smbServerIsBrowsedAndPlayedThroughTheProxy() throws Exception {
        showNetwork();
        addConnection(1, "127.0.0.1", TestServers.SMB_PORT, TestServers.PASSWORD);
        Intent browse = awaitStarted(host);
        assertEquals(SMBActivity.class.getName(), browse.getComponent().getClassName());

        SMBActivity smbActivity = Robolectric.buildActivity(SMBActivity.class, browse).setup().get();
        open(smbActivity, ViewIds.filename_tv, "media");
        open(smbActivity, ViewIds.filename_tv, "music");
        open(smbActivity, ViewIds.filename_tv, "song #1.wav");
        String url = awaitStarted(smbActivity).getData().toString();
        assertEquals("http://127.0.0.1:60809/smb/tester:pa%2524%2524%25407@127.0.0.1:445/media/music/song%20%231.wav", url);
        // Turning the phone on the main screen leaves the proxy running.
        Robolectric.buildActivity(MainActivity.class).setup().recreate();

        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        get.setRequestProperty("Range", "bytes=10-19");
        assertEquals(206, get.getResponseCode());
        byte[] part;
        try (InputStream in = get.getInputStream()) {
            part = in.readAllBytes();
        }
        assertArrayEquals(Arrays.copyOfRange(Files.readAllBytes(smbSong.toPath()), 10, 20), part);
        assertEquals(1500, InkPlayer.getMediaInfo(url, false).duration);
    }

    @Test
    public void aWrongPasswordShowsConnectFailed() throws Exception {
        showNetwork();
        addConnection(0, "127.0.0.1", ftpPort, "wrong");
        Await.until(() -> "Could not connect".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(InkDatabase.getInstance(host).getConnectionDao().getList().isEmpty());
    }

    @Test
    public void anEmptyHostOrABadPortKeepsTheDialogOpen() {
        showNetwork();
        AlertDialog dialog = addConnection(0, "", 21, "x");
        assertTrue(dialog.isShowing());
        assertEquals("Enter a host", ((TextInputLayout) dialog.findViewById(ViewIds.host_container)).getError().toString());
        ((EditText) dialog.findViewById(ViewIds.host_et)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(ViewIds.port_et)).setText("99999999999");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Enter a port from 1 to 65535", ((TextInputLayout) dialog.findViewById(ViewIds.port_container)).getError().toString());
    }

    @Test
    public void savedConnectionsListNewestFirstAndCanBeDeleted() throws Exception {
        ConnectionDao dao = InkDatabase.getInstance(RuntimeEnvironment.getApplication()).getConnectionDao();
        Connection old = new Connection("ftp", "old.example", 21, "u", "p");
        old.setLastConnected(1000);
        Connection recent = new Connection("smb", "new.example", 0, "u", "p");
        recent.setLastConnected(2000);
        dao.insert(old, recent);
        showNetwork();
        Await.until(() -> fragment.connections != null && fragment.connections.size() == 2);
        RecyclerView recyclerView = list(host);
        View first = recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("new.example", ((TextView) first.findViewById(ViewIds.name_tv)).getText().toString());
        assertEquals("SMB", ((TextView) first.findViewById(ViewIds.desc_tv)).getText().toString());

        first.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Await.until(() -> fragment.connections.size() == 1);
        List<Connection> left = dao.getList();
        assertEquals("old.example", left.get(0).getHost());
    }
}
