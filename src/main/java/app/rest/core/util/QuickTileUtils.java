/*
 * Quick-settings tile helpers that call into DeviceUtils after a tile click.
 */
package app.rest.core.util;

import android.content.Context;

import app.util.DeviceUtils;

/**
 * Helpers for the quick-settings tile.
 */
public class QuickTileUtils {

    /** After a tile click has opened a screen, the notification shade is collapsed. */
    public static void onTileClicked(Context context) {
        DeviceUtils.collapseStatusBar(context);
    }
}
