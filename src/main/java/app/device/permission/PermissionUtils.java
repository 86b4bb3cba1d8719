/*
 * Checks runtime permissions through ContextCompat, taking the names either as varargs turned into
 * a list or as a ready list.
 */
package app.device.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    public static List<String> permissionsOf(String... permissions) {
        // A fixed-size list backed by the arguments.
        return Arrays.asList(permissions);
    }

    /** True when every permission is granted. */
    public static boolean hasPermissions(Context context, List<String> permissions) {
        // An empty list gives true. The loop stops at the first permission that is not granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
