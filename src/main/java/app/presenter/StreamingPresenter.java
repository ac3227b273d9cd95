package app.presenter;

import com.tordaza.player.App;
import com.tordaza.player.data.InkDatabase;
import com.tordaza.player.data.Streaming;
import com.tordaza.player.data.StreamingDao;

import app.media.TaskExecutor;
import app.view.StreamingView;

/**
 * Loads and changes the saved streams off the main thread; each call answers the view with the
 * saved list in name order.
 */
public class StreamingPresenter {

    public StreamingView view;
    public final StreamingDao dao;

    public StreamingPresenter(StreamingView view) {
        this.view = view;
        this.dao = InkDatabase.getInstance(App.getAppContext()).getStreamingDao();
    }

    public void load() {
        run(null);
    }

    public void add(Streaming streaming) {
        run(() -> dao.insert(streaming));
    }

    public void update(Streaming streaming) {
        run(() -> dao.update(streaming));
    }

    public void delete(Streaming streaming) {
        run(() -> dao.delete(streaming));
    }

    public void run(Runnable change) {
        TaskExecutor.getInstance().execute(() -> {
            if (change != null) change.run();
            StreamingView current = view;
            if (current != null) current.onStreamingsChanged(dao.getList());
        });
    }

    /** Changes still running after this tell no one. */
    public void release() {
        view = null;
    }
}
