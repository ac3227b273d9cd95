package app.presenter;

import app.media.FtpConnections;
import app.media.TaskExecutor;
import app.view.FtpListener;

/**
 * Lists FTP folders off the main thread for an FtpListener.
 */
public class FtpBrowsePresenter {

    public FtpListener listener;

    public FtpBrowsePresenter(FtpListener listener) {
        this.listener = listener;
    }

    public void load(String path) {
        TaskExecutor.getInstance().execute(() -> {
            FtpListener current = listener;
            if (current != null) current.onListed(FtpConnections.getInstance().list(path));
        });
    }

    /** A listing still running after this tells no one. */
    public void release() {
        listener = null;
    }
}
