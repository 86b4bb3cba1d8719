/*
 * Stand-in for the update library's download service (com.vector.update_app, not served from Maven
 * Central). It downloads the new build through the app's HttpManager into the target path, passes
 * the progress to the dialog's callback, and hands the finished file to the installer. The app's
 * HttpManager already works off the main thread, so no Android Service is bound for it.
 */
package com.vector.update_app.service;

import android.content.Context;

import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;

import com.vector.update_app.HttpManager;

public class DownloadService {

    /** True from the start of a download until its file is handed to the installer. */
    public static boolean isRunning = false;

    public interface DownloadCallback {
        void onProgress(float progress, long totalSize);

        void onFinish(File file);
    }

    public static void start(Context context, UpdateAppBean updateApp, DownloadCallback callback) {
        isRunning = true;
        String url = updateApp.getApkFileUrl();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        updateApp.getHttpManager().download(url, updateApp.getTargetPath(), fileName,
                new FileDownloadCallback(context.getApplicationContext(), callback));
    }

    private static class FileDownloadCallback implements HttpManager.FileCallback {
        private final Context context;
        private final DownloadCallback callback;

        FileDownloadCallback(Context context, DownloadCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onProgress(float progress, long total) {
            callback.onProgress(progress, total);
        }

        @Override
        public void onResponse(File file) {
            callback.onFinish(file);
            isRunning = false;
            AppUpdateUtils.installApp(context, file);
        }
    }
}
