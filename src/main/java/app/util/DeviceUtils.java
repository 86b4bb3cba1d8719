/*
 * Static helpers for device and app state: package and running-service checks, collapsing the
 * status bar, copying a stream into the cache directory, dp-to-pixel and status-bar sizes, and a
 * check for Chinese characters in the app's name. They also store app lists and a member flag in
 * the default MMKV store, packing each list into one string: entries are separated by ';' and the
 * fields of each entry by '-'. saveAppInfoList and loadAppInfoList are the writing and reading
 * halves of that format.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.rest.phone.entity.AppInfo;
import com.tencent.mmkv.MMKV;

import app.common.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {

    public static boolean isPackageInstalled(Context context, String pkg) {
        // Null or empty names return false without asking PackageManager.
        if (pkg == null || pkg.isEmpty()) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }

    public static void collapseStatusBar(Context context) {
        if (context == null) {
            return;
        }
        // Without a status bar service object there is nothing to call, so the method returns
        // quietly.
        Object serviceManager = context.getSystemService("statusbar");
        if (serviceManager == null) {
            return;
        }

        try {
            // Calls StatusBarManager.collapsePanels through reflection; any failure, such as a
            // missing method or permission, is printed and ignored.
            Class<?> clazz = Class.forName("android.app.StatusBarManager");
            Method collapse = clazz.getMethod("collapsePanels");
            collapse.setAccessible(true);
            collapse.invoke(serviceManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File writeStreamToCache(Context context, InputStream stream, String name)
            throws IOException {
        // A null stream returns null and creates no file. The input stream is never closed here;
        // the caller still owns it.
        if (stream == null) return null;

        int read;
        byte[] bytes = new byte[8192];
        File cacheDir = new File(context.getCacheDir(), name);
        if (cacheDir.exists()) {
            // An existing file with the same name in the cache directory is deleted first, so the
            // result holds only this stream's bytes.
            cacheDir.delete();
        }

        OutputStream out = new FileOutputStream(cacheDir);
        try {
            while ((read = stream.read(bytes)) != -1) {
                out.write(bytes, 0, read);
            }
            out.flush();
        } finally {
            // The output file is closed even when reading fails; the read error then propagates,
            // while a close error is only printed.
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cacheDir;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values.
        // Example: 10 dp at density 2.75 → 27.5 + 0.5 = 28.0 → 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        // Looks up the framework's status_bar_height dimension; if it is not found, resId is 0 and
        // the result stays 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resId);
        }
        return statusHeight;
    }

    public static boolean isChineseText(Context context) {
        String name = AppUtils.getAppName(context);
        // An empty or null app name counts as Chinese as well.
        return TextUtils.isEmpty(name) || isChineseString(name);
    }

    /**
     * True when the app's name has been changed to one without Chinese, i.e. the package was
     * rebuilt outside the app's own channel.
     */
    public static boolean isRestricted(Context context) {
        return !isChineseText(context);
    }

    private static boolean isChineseString(String str) {
        boolean flag = false;
        if (str != null) {
            for (char ch : str.toCharArray()) {
                // One character in U+4E00–U+9FA5, the basic CJK Unified Ideographs range, is
                // enough; a null string gives false.
                if (ch >= 0x4E00 && ch <= 0x9FA5) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices
                = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo ws : runningServices) {
            // Compares fully qualified class names, so the service class must match exactly, not
            // by subclass.
            if (serviceClass.getName().equals(ws.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<AppInfo> loadAppInfoList(String key) {
        String list = MMKV.defaultMMKV().decodeString(key, null);
        // A missing or empty value returns null, not an empty list.
        if (TextUtils.isEmpty(list)) {
            return null;
        }
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (String app : list.split(";")) {
            // Empty segments, such as those from doubled ';', are skipped.
            if (!TextUtils.isEmpty(app)) {
                String[] appInfo = app.split("-");
                // Each entry must have at least three '-' fields, passed to AppInfo in order;
                // fewer throws ArrayIndexOutOfBoundsException, and extra fields are dropped.
                // Example: "a-b-c;d-e-f" → two AppInfo objects.
                apps.add(new AppInfo(appInfo[0], appInfo[1], appInfo[2]));
            }
        }
        return apps;
    }

    public static void saveMemberType(int flag) {
        MMKV.defaultMMKV().encode("SP_MEMEBER_TYPE", flag);
    }

    public static void copyWhiteListForShow(String key) {
        String appList = MMKV.defaultMMKV().decodeString(key, null);
        // Copies the raw string from the given key to SP_WHITE_APP_LIST_SHOW without parsing it.
        MMKV.defaultMMKV().encode("SP_WHITE_APP_LIST_SHOW", appList);
    }

    public static void saveAppInfoList(String key, List<AppInfo> apps) {
        if (apps == null || apps.size() == 0) {
            // An empty or null list stores "", which loadAppInfoList reads back as null.
            MMKV.defaultMMKV().encode(key, "");
            return;
        }
        StringBuilder result = new StringBuilder();
        for (AppInfo app : apps) {
            if (app == null) {
                continue;
            }
            // loadAppInfoList can read an entry back only if AppInfo.toString gives at least three
            // '-' separated fields with no ';' inside.
            result.append(app.toString());
            result.append(";");
        }
        String data = result.toString();
        // Drops the trailing separator. When every entry was null, data is "" and is stored as is.
        if (data.endsWith(";")) {
            data = data.substring(0, data.length() - 1);
        }
        MMKV.defaultMMKV().encode(key, data);
    }
}
