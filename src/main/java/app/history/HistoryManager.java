package app.history;

import android.content.Context;

import com.tordaza.player.data.InkDatabase;
import com.tordaza.player.data.PlayHistory;
import com.tordaza.player.data.PlayHistoryDao;

/**
 * Saved playback positions, one per url; only the newest 100 are kept.
 */
public class HistoryManager {

    public final PlayHistoryDao dao;

    public HistoryManager(Context context) {
        dao = InkDatabase.getInstance(context).getPlayHistoryDao();
    }

    public void saveHistory(PlayHistory history) {
        dao.insert(history);
        dao.deleteExpired();
    }

    public PlayHistory getPlayHistory(String url) {
        return dao.get(url);
    }

    public void resetHistory(String url) {
        dao.delete(url);
    }
}
