package app.timing.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.vector.update_app.service.DownloadService;

import app.update.UpdateClient;
import j.l.a.y0;
import j.s.a.j.b;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts an update check only when a is called with z true; b ignores every call.
 */
public class UpdateCheckListener implements j.k.a.c {
    public final HomeFragment home;

    public UpdateCheckListener(HomeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override // j.k.a.c
    public void a(List<String> list, boolean z) {
        if (z) {
            HomeFragment home = this.home;
            HashMap hashMap = new HashMap();
            hashMap.put("_api_key", "YOUR_PGYER_API_KEY");
            hashMap.put("appKey", "YOUR_PGYER_APP_KEY");
            Context activity = home.getActivity();
            int versionCode;
            // If the package lookup throws, build version "0" is sent.
            synchronized (y0.class) {
                try {
                    versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                    versionCode = 0;
                }
            }
            hashMap.put("buildVersion", String.valueOf(versionCode));
            j.s.a.f.a builder = new j.s.a.f.a();
            builder.l = true;
            builder.a = home.getActivity();
            builder.b = new UpdateClient();
            builder.c = "https://www.pgyer.com/apiv2/app/check";
            // The error callback is installed only if none is set yet, so one registered earlier
            // is kept and later checks do not replace it.
            j.s.a.j.a updateErrorCallback = HomeFragment::logError;
            if (b.a == null) {
                synchronized (b.class) {
                    if (b.a == null) {
                        b.a = updateErrorCallback;
                    }
                }
            }
            builder.h = true;
            builder.i = hashMap;
            builder.k = true;
            builder.f = "YOUR_UPDATE_APP_KEY";
            // Context, client and URL are all assigned above, so this throws only if one of those
            // assignments is removed.
            if (builder.a == null || builder.b == null || TextUtils.isEmpty(builder.c)) {
                throw new NullPointerException("必要参数不能为空");
            }
            // The internal cache is used only when external storage is both unmounted and
            // removable. Otherwise the external cache is used, falling back to public Downloads
            // when that path is empty.
            if (TextUtils.isEmpty(builder.g)) {
                String absolutePath;
                if (!Environment.getExternalStorageState().equals("mounted") && Environment.isExternalStorageRemovable()) {
                    absolutePath = builder.a.getCacheDir().getAbsolutePath();
                } else {
                    try {
                        absolutePath = builder.a.getExternalCacheDir().getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        absolutePath = "";
                    }
                    if (TextUtils.isEmpty(absolutePath)) {
                        absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                    }
                }
                builder.g = absolutePath;
            }
            // builder.f is already non-empty here, so the manifest metadata lookup runs only if
            // that assignment is removed.
            if (TextUtils.isEmpty(builder.f)) {
                Context context = builder.a;
                String string;
                try {
                    string = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.getString("UPDATE_APP_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                    string = null;
                }
                if (!TextUtils.isEmpty(string)) {
                    builder.f = string;
                }
            }
            j.s.a.f manager = new j.s.a.f(builder, null);
            UpdateResponseHandler updateResponseHandler = new UpdateResponseHandler(home);
            // When either flag is set, only a toast is shown and no request is sent.
            if (DownloadService.g || j.s.a.h_2.E) {
                Toast.makeText(manager.c, "app正在更新", 0).show();
                return;
            }
            Map hashMap2 = new HashMap();
            if (!manager.b) {
                if (!TextUtils.isEmpty(manager.h)) {
                    hashMap2.put("appKey", manager.h);
                }
                PackageInfo packageInfo = y0.E(manager.c);
                String str = packageInfo != null ? packageInfo.versionName : "";
                // A debug build's version name loses its suffix, e.g. "1.2.0-debug" is sent as
                // "1.2.0".
                if (str.endsWith("-debug")) {
                    str = str.substring(0, str.lastIndexOf('-'));
                }
                if (!TextUtils.isEmpty(str)) {
                    hashMap2.put("version", str);
                }
            }
            Map<String, String> map = manager.a;
            // A non-empty map from the manager replaces everything collected above, including
            // appKey and version.
            if (map != null && !map.isEmpty()) {
                hashMap2.clear();
                hashMap2.putAll(manager.a);
            }
            // Both POST and GET hand the response to the same updateResponseHandler.
            if (manager.k) {
                manager.d.asyncPost(manager.e, hashMap2, new j.s.a.d(manager, updateResponseHandler));
            } else {
                manager.d.asyncGet(manager.e, hashMap2, new j.s.a.e(manager, updateResponseHandler));
            }
        }
    }

    @Override // j.k.a.c
    public void b(List<String> list, boolean z) {
    }
}
