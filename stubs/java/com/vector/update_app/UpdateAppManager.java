/*
 * Stand-in for the update library (com.vector.update_app, not served from Maven Central): the
 * manager the app builds to check for a newer build. checkNewApp sends the check through the
 * app's HttpManager and hands the answer to the app's UpdateCallback; showDialogFragment shows
 * UpdateDialogFragment, from which the new build is downloaded and handed to the installer.
 */
package com.vector.update_app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.service.DownloadService;

import java.util.HashMap;
import java.util.Map;


public class UpdateAppManager {

    private static final String TAG = "UpdateAppManager";
    /** Installed once; later builders keep the first one. */
    private static ExceptionHandler exceptionHandler;

    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final Map<String, String> params;
    private final boolean post;
    private final boolean showIgnoreVersion;
    private final String appKey;
    private final String targetPath;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        params = builder.params;
        post = builder.post;
        showIgnoreVersion = builder.showIgnoreVersion;
        appKey = builder.appKey;
        targetPath = builder.targetPath;
    }

    /**
     * Sends the builder's parameters (or else the app key) to the update URL, unless a download
     * runs or the dialog is up, and hands the answer to the callback.
     */
    public void checkNewApp(final UpdateCallback callback) {
        if (DownloadService.isRunning || UpdateDialogFragment.isShow) {
            Toast.makeText(activity, "app正在更新", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> sent = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            sent.putAll(params);
        } else if (!TextUtils.isEmpty(appKey)) {
            sent.put("appKey", appKey);
        }
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                UpdateAppBean bean;
                try {
                    bean = callback.parseJson(result);
                } catch (Exception e) {
                    callback.noNewApp("解析JSON失败");
                    return;
                }
                if (bean == null || !bean.isUpdate()) {
                    callback.noNewApp("没有新版本");
                    return;
                }
                bean.setTargetPath(targetPath);
                bean.setHttpManager(httpManager);
                bean.showIgnoreVersion(showIgnoreVersion);
                updateApp = bean;
                callback.hasNewApp(bean, UpdateAppManager.this);
            }

            @Override
            public void onError(String error) {
                callback.noNewApp(error);
            }
        };
        // The library calls the callback's onBefore before sending and onAfter once answered; this
        // stub calls neither.
        if (post) {
            httpManager.asyncPost(updateUrl, sent, answer);
        } else {
            httpManager.asyncGet(updateUrl, sent, answer);
        }
    }

    /**
     * Shows the update dialog for the build the last check found, under the tag "dialog", on a
     * live activity. An empty download path is only logged.
     */
    public void showDialogFragment() {
        if (TextUtils.isEmpty(targetPath)) {
            Log.e(TAG, "下载路径错误:" + targetPath);
            return;
        }
        if (updateApp == null || activity == null || activity.isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(UpdateDialogFragment.INTENT_KEY, updateApp);
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (fragmentManager.isDestroyed()) {
            return;
        }
        try {
            fragment.show(fragmentManager, "dialog");
        } catch (Exception e) {
            if (exceptionHandler != null) {
                exceptionHandler.onException(e);
            }
        }
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private Map<String, String> params;
        private boolean post;
        private boolean showIgnoreVersion;
        private String appKey;
        private String targetPath;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            synchronized (UpdateAppManager.class) {
                if (exceptionHandler == null) {
                    exceptionHandler = handler;
                }
            }
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /** The dialog offers to ignore the new version. */
        public Builder showIgnoreVersion() {
            this.showIgnoreVersion = true;
            return this;
        }

        /**
         * Download progress is shown in the dialog only. This stand-in never shows it in a
         * notification, so there is nothing to turn off.
         */
        public Builder dismissNotificationProgress() {
            return this;
        }

        /** Sent as appKey when the builder has no parameters of its own. */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /** The folder the new build is downloaded to. */
        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        public UpdateAppManager build() {
            if (activity == null || httpManager == null || TextUtils.isEmpty(updateUrl)) {
                throw new NullPointerException("必要参数不能为空");
            }
            return new UpdateAppManager(this);
        }
    }
}
