/*
 * Stand-in for the networking library the app calls as lib.network.*; that library is not served from Maven Central. Told, on the main thread, that a
 * download has been written in full to its file.
 */
package lib.network.listener;

public interface DownloadListener {

    void onComplete();
}
