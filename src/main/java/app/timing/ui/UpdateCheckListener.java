/*
 * Builds and starts an update check. hasPermission collects the request parameters, including this
 * build's versionCode. It then configures an UpdateAppManager with UpdateClient as its HTTP layer
 * and a download folder chosen from the storage state. The response goes to UpdateResponseHandler.
 */
package app.timing.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.service.DownloadService;

import app.api.ApiClient;
import app.update.UpdateClient;
import app.common.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts an update check only when hasPermission is called with all true; noPermission ignores every call.
 */
public class UpdateCheckListener implements OnPermission {
    public final ModeFragment home;

    public UpdateCheckListener(ModeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override // OnPermission
    public void hasPermission(List<String> granted, boolean all) {
        if (all) {
            HashMap hashMap = new HashMap();
            hashMap.put("_api_key", "YOUR_PGYER_API_KEY");
            hashMap.put("appKey", "YOUR_PGYER_APP_KEY");
            Context activity = home.getActivity();
            int versionCode;
            // If the package lookup fails, versionCode is sent as 0.
            synchronized (AppUtils.class) {
                try {
                    versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                    versionCode = 0;
                }
            }
            hashMap.put("buildVersion", String.valueOf(versionCode));
            UpdateAppManager.Builder builder = new UpdateAppManager.Builder();
            builder.dismissNotificationProgress();
            builder.setActivity(home.getActivity());
            builder.setHttpManager(new UpdateClient());
            builder.setUpdateUrl(ApiClient.url("https://www.pgyer.com/apiv2/app/check"));
            // Request errors are passed to ModeFragment.logError.
            builder.handleException(ModeFragment::logError);
            builder.setPost(true);
            builder.setParams(hashMap);
            // Enables the ignore-version option that UpdateResponseHandler.hasNewApp checks before
            // it shows the dialog.
            builder.showIgnoreVersion();
            builder.setAppKey("YOUR_UPDATE_APP_KEY");
            String absolutePath;
            // The internal cache is used only when external storage is not mounted and is
            // removable. Otherwise the external cache dir is used. If that lookup throws or gives
            // empty text, the public Downloads folder is used.
            if (!Environment.getExternalStorageState().equals("mounted") && Environment.isExternalStorageRemovable()) {
                absolutePath = activity.getCacheDir().getAbsolutePath();
            } else {
                try {
                    absolutePath = activity.getExternalCacheDir().getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                    absolutePath = "";
                }
                if (TextUtils.isEmpty(absolutePath)) {
                    absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                }
            }
            builder.setTargetPath(absolutePath);
            UpdateAppManager manager = builder.build();
            UpdateResponseHandler updateResponseHandler = new UpdateResponseHandler(home);
            // Both outcomes, a new version or none, are handled by UpdateResponseHandler for this
            // fragment.
            manager.checkNewApp(updateResponseHandler);
        }
    }

    @Override // OnPermission
    public void noPermission(List<String> denied, boolean never) {
    }
}
