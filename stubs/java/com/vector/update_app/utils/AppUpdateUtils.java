/*
 * Stand-in for the update library's helpers (com.vector.update_app, not served from Maven
 * Central): the hand-off of a downloaded build to the package installer, through the app's
 * FileProvider (authority <package>.fileprovider).
 */
package com.vector.update_app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUpdateUtils {

    public static void installApp(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
