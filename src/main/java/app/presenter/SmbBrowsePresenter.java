package app.presenter;

import android.net.Uri;

import java.util.Arrays;
import java.util.concurrent.Future;

import app.media.SmbClient;
import app.media.TaskExecutor;
import app.view.SmbListener;
import jcifs.smb.SmbFile;

/**
 * Lists an SMB server's shares at its root and a folder's files below it, off the main thread, for
 * an SmbListener.
 */
public class SmbBrowsePresenter {

    public SmbListener listener;
    public Future<?> task;

    public SmbBrowsePresenter(SmbListener listener) {
        this.listener = listener;
    }

    public void load(String path) {
        cancel();
        task = TaskExecutor.getInstance().executor.submit(() -> {
            SmbFile[] files = list(path);
            SmbListener current = listener;
            if (current != null && !Thread.currentThread().isInterrupted()) current.onListed(files);
        });
    }

    public static SmbFile[] list(String path) {
        SmbClient client = SmbClient.getInstance();
        Uri uri = Uri.parse(path);
        String folder = uri.getPath();
        if (folder == null || folder.isEmpty() || "/".equals(folder)) {
            return client.listShares(path);
        }
        try {
            // A folder is found as the proxy finds a file: by its path behind /smb/user:password@.
            SmbFile directory = client.findShare(Uri.parse(client.toProxyUrl(path.endsWith("/") ? path : path + "/")).getPath());
            if (directory == null) return null;
            SmbFile[] files = directory.listFiles();
            Arrays.sort(files, SmbClient::compareFiles);
            return files;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    public void release() {
        listener = null;
    }
}
