/*
 * Static helpers over one process-wide cached thread pool and the main looper.
 */
package util.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared pool of worker threads and posts delayed work to the main thread.
 */
public class AsyncTasks {

    /**
     * The cached pool reuses idle threads and creates new ones as needed. The threads are daemons,
     * so they do not keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AsyncTasks");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * The result of doInBackground is handed to onPostExecute on the main thread.
     */
    public static void execute(BackgroundTask task) {
        // If doInBackground throws, that worker task ends and onPostExecute is not posted.
        EXECUTOR.execute(() -> {
            Object result = task.doInBackground();
            new Handler(Looper.getMainLooper()).post(() -> task.onPostExecute(result));
        });
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // Runs the runnable on the main thread after at least delayMillis.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
