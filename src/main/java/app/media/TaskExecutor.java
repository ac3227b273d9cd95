/*
 * Lazily created singleton that passes Runnables to one cached thread pool, which reuses idle
 * threads and otherwise starts new ones with no upper limit.
 */
package app.media;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description: task executor
 */
public class TaskExecutor {

    public final ExecutorService executor = Executors.newCachedThreadPool();
    public static TaskExecutor instance;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable r) {
        // The Future from submit is discarded, so an exception thrown by r is held there unseen.
        executor.submit(r);
    }
}
