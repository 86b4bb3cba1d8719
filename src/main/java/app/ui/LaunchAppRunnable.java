/*
 * Asks for an app to be launched by sending an ACTION_LAUNCHER_APP local broadcast that carries
 * the chosen AppInfo's names as extras. It also stamps the floating view's lastTick and hides its
 * hint text.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.rest.phone.entity.AppInfo;
import com.rest.phone.widget.FloatView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LaunchAppRunnable implements Runnable {
    public final AppListCallback holder;
    public final AppInfo info;

    public LaunchAppRunnable(AppListCallback holder, AppInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void run() {
        FloatView fv = holder.floatView;
        // Wall-clock time (currentTimeMillis), not elapsedRealtime.
        fv.lastTick = System.currentTimeMillis();
        Intent launchMe = new Intent("ACTION_LAUNCHER_APP");
        launchMe.putExtra("BUNDLE_PKG_NAME", info.activityName);
        launchMe.putExtra("BUNDLE_ACT_NAME", info.packageName);
        // LocalBroadcastManager delivers only inside this process, to receivers registered with
        // it.
        LocalBroadcastManager.getInstance(holder.context).sendBroadcast(launchMe);
        fv.hintText.setVisibility(View.GONE);
    }
}
