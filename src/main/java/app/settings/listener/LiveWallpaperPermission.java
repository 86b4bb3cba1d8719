/*
 * Permission callback for the live wallpaper step. Once permission is granted, it opens the system
 * live wallpaper chooser preset to QuietWallpaperService; when denied, it shows a toast.
 */
package app.settings.listener;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.rest.phone.activity.ModeSettingActivity;
import com.rest.phone.service.QuietWallpaperService;

import com.hjq.permissions.OnPermission;

import java.util.List;

public class LiveWallpaperPermission implements OnPermission {

    public final ModeSettingActivity activity;

    public LiveWallpaperPermission(ModeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void hasPermission(List<String> granted, boolean all) {
        // The all flag is not checked, so a partial grant also opens the chooser.
        Activity host = this.activity;
        // The action and extra key are the platform's WallpaperManager constants, written out as
        // literal strings.
        Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                new ComponentName(host, QuietWallpaperService.class));
        // The chooser's result comes back to the activity under request code 120.
        host.startActivityForResult(intent, 120);
    }

    @Override
    public void noPermission(List<String> denied, boolean never) {
        activity.showToast("请开启SD卡读写权限");
    }
}
