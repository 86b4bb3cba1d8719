/*
 * Stand-in for the update library's HttpManager (com.vector.update_app, not served from Maven
 * Central). The app's UpdateClient implements it; the update manager sends its check through it
 * and DownloadService its download. Serializable because it
 * travels inside UpdateAppBean in the dialog's arguments.
 */
package com.vector.update_app;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {

    void asyncGet(String url, Map<String, String> params, Callback callback);

    void asyncPost(String url, Map<String, String> params, Callback callback);

    void download(String url, String path, String fileName, FileCallback callback);

    /** The answer of a check, as text, or why it failed. */
    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    /** A download's progress (0 to 1, of total bytes) and its finished file. */
    interface FileCallback {
        /**
         * Unlike the library's FileCallback, this one has no onBefore or onError.
         */
        void onProgress(float progress, long total);

        void onResponse(File file);
    }
}
