/*
 * Static helpers with no shared state beyond the app instance and MMKV. ROM checks read hidden
 * system properties through reflection, and the app-op checks call checkOpNoThrow by reflection,
 * so every such check costs a reflective call. Time helpers convert between milliseconds and clock
 * texts, and the remaining methods open screens, dialogs and other apps.
 */
package app.common.util;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.rest.phone.ProjectApplication;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * The app's general helpers: ROM and permission checks, time texts, membership, and opening apps,
 * pages and settings screens.
 */
public class AppUtils {

    /** MIUI's app op for opening other apps' screens from the background. */
    private static final int OP_MIUI_BACKGROUND_START = 10021;
    /** The app op behind the overlay ("draw over other apps") switch. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * Each ROM check runs getRomName again, reading the system properties every time.
     */
    public static boolean isMiui() {
        return checkRom("MIUI");
    }

    public static boolean isVivo() {
        return checkRom("VIVO");
    }

    public static boolean isOppo() {
        return checkRom("OPPO");
    }

    /**
     * rom is one of MIUI, EMUI, OPPO, VIVO, FLYME, or a manufacturer name in capitals (QIKU, 360).
     */
    public static boolean checkRom(String rom) {
        // rom must not be null.
        return rom.equals(getRomName());
    }

    private static String getRomName() {
        // The checks go in a fixed order and the first non-empty property wins. When none matches,
        // the upper-cased manufacturer name is used, or "" when it is null.
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return "MIUI";
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
            return "EMUI";
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
            return "OPPO";
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))) {
            return "VIVO";
        } else if (Build.DISPLAY != null && Build.DISPLAY.toUpperCase(Locale.US).contains("FLYME")) {
            return "FLYME";
        }
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.US);
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // Uses the hidden SystemProperties.get(String). Any reflection failure returns null,
            // which isEmpty treats like an unset property.
            return (String) properties.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /** The white list's launch hint applies on MIUI, which asks before one app opens another. */
    public static boolean needsPermission() {
        return isMiui();
    }

    public static boolean hasPermission(Context context) {
        // This checks only MIUI's background-start op, not any other permission.
        return hasMiuiAppPermission(context);
    }

    public static boolean hasMiuiAppPermission(Context context) {
        return isOpAllowed(context, OP_MIUI_BACKGROUND_START);
    }

    /** Before Android 6 the overlay switch is MIUI's own, read as an app op. */
    public static boolean useCustomOverlayCheck() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M && isMiui();
    }

    public static boolean hasCustomOverlayPermission(Context context) {
        return isOpAllowed(context, OP_SYSTEM_ALERT_WINDOW);
    }

    /** From Android 6 the overlay permission is read with Settings.canDrawOverlays. */
    public static boolean useSystemOverlayCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The numbered app ops are hidden, so checkOpNoThrow(int, int, String) is called by name. */
    private static boolean isOpAllowed(Context context, int op) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method checkOp = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(appOps, op, Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts. The default, ignored and errored modes, and any reflection
            // failure, all give false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // A mode that was never toggled (MODE_DEFAULT) reads as false here.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * True when this app's service serviceClassName (a full class name) is in the enabled
     * accessibility services.
     */
    public static boolean isAccessibilityServiceEnabled(Context context, String serviceClassName) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        // The setting is a colon-separated list of flattened "package/class" names.
        // unflattenFromString expands a leading-dot class, so a full class name matches. Entries
        // that cannot be parsed are skipped.
        for (String flat : enabled.split(":")) {
            ComponentName service = ComponentName.unflattenFromString(flat);
            if (service != null && context.getPackageName().equals(service.getPackageName())
                    && serviceClassName.equals(service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void openAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // NEW_TASK lets this start from a non-activity context such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A member type above 0, as saved by DeviceUtils.saveMemberType, is a paying member. */
    public static boolean isVip() {
        // Nothing saved reads as 0, which means not a member.
        return MMKV.defaultMMKV().decodeInt("SP_MEMEBER_TYPE", 0) > 0;
    }

    /** Milliseconds since midnight as "HH:mm", e.g. 30,600,000 gives "08:30"; see parseTime. */
    public static String formatTime(long msOfDay) {
        // Hours do not wrap at 24. For example, 90,000,000 ms gives "25:00".
        return String.format(Locale.US, "%02d:%02d", msOfDay / 3600000L, msOfDay / 60000L % 60L);
    }

    public static String formatHourMinute(long msOfDay) {
        // Identical to formatTime.
        return formatTime(msOfDay);
    }

    /** "HH:mm" as milliseconds since midnight, e.g. "08:30" gives 30,600,000; see formatTime. */
    public static long parseTime(String time) {
        // Needs at least two parts, or indexing throws. Non-numeric parts throw
        // NumberFormatException. A third part such as seconds is ignored.
        String[] parts = time.split(":");
        return (Long.parseLong(parts[0]) * 60L + Long.parseLong(parts[1])) * 60000L;
    }

    /** A remaining time as "HH:mm:ss", e.g. 3,725,000 ms gives "01:02:05". */
    public static String formatDuration(long ms) {
        long[] parts = splitDuration(ms);
        return String.format(Locale.US, "%02d:%02d:%02d", parts[0], parts[1], parts[2]);
    }

    /** Milliseconds as whole hours, minutes and seconds. */
    public static long[] splitDuration(long ms) {
        // Sub-second remainders are dropped, so 1,999 ms gives 0, 0, 1. Hours are not capped.
        long seconds = ms / 1000L;
        return new long[]{seconds / 3600L, seconds / 60L % 60L, seconds % 60L};
    }

    /** The app's icon, or null when the package is not installed. */
    public static Drawable getIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        // The label comes from this app's manifest, loaded through the package manager.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** This app's package info, or null when it cannot be read. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionCode() {
        // Reads through the application instance, so it needs the application to be created.
        // Returns "" when the package info cannot be read.
        PackageInfo info = getPackageInfo(ProjectApplication.instance);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** The "_data" column (a file path) of the first row uri gives for the selection, or null. */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection,
                selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read. A provider without the column makes
            // getColumnIndexOrThrow throw IllegalArgumentException.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
        } finally {
            // The cursor is closed on every path, including when reading throws.
            cursor.close();
        }
    }

    /** Starts activityName of packageName as a launcher would. */
    public static void launchApp(Context context, String packageName, String activityName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, activityName));
        // NEW_TASK lets non-activity contexts launch it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** A sound may play only while the ringer is in normal mode (not silent or vibrate). */
    public static boolean canPlaySound() {
        AudioManager audio = (AudioManager) ProjectApplication.instance.getSystemService(Context.AUDIO_SERVICE);
        // The ringer is read from the application context, so no caller context is needed.
        return audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** Shows the page at url (a web or file:///android_asset/ address) in a dialog titled title. */
    public static void openWebPage(Context context, String url, String title) {
        // A new WebView is made for each call and loads while the dialog opens. context must be
        // one that can show a dialog, such as an activity.
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(webView)
                .setPositiveButton("确定", null)
                .show();
    }

    public static void openPrivacyPolicy(Context context) {
        // The pages are bundled in the app's assets, so they open without a network.
        openWebPage(context, "file:///android_asset/privacy_policy.html", "隐私政策");
    }

    public static void openUserAgreement(Context context) {
        openWebPage(context, "file:///android_asset/user_agreement.html", "用户协议");
    }
}
