/*
 * Stand-in for the update library's download callback of its update dialog (com.vector.update_app,
 * not served from Maven Central): it moves the dialog's progress bar and closes the dialog when the
 * file is in.
 */
package com.vector.update_app;

import com.vector.update_app.service.DownloadService;

import java.io.File;

public class DialogDownloadCallback implements DownloadService.DownloadCallback {

    public final UpdateDialogFragment fragment;

    public DialogDownloadCallback(UpdateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(float progress, long totalSize) {
        if (!fragment.isRemoving()) {
            fragment.progressBar.setMax(100);
            fragment.progressBar.setProgress(Math.round(progress * 100));
        }
    }

    @Override
    public void onFinish(File file) {
        if (!fragment.isRemoving()) {
            fragment.dismissAllowingStateLoss();
        }
    }
}
