/*
 * The Object returned by doInBackground reaches onPostExecute unchanged, so callers cast it back
 * themselves.
 */
package util.task;

/**
 * A piece of work run by {@link AsyncTasks#execute(BackgroundTask)}: doInBackground runs on a
 * worker thread, then onPostExecute gets its result on the main thread.
 */
public abstract class BackgroundTask {

    public abstract Object doInBackground();

    public abstract void onPostExecute(Object result);
}
