/*
 * Stand-in for the networking library the app calls as lib.network.*; that library is not served from Maven Central. Receives a download's progress
 * (bytes written, total bytes), on the main thread.
 */
package lib.network.listener;

public interface ProgressListener {

    void onProgress(long bytesDownloaded, long totalBytes);
}
