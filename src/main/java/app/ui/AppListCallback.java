/*
 * Holds the floating view, app list and context that an app-pick listener needs; LaunchAppRunnable
 * reads its floatView and context.
 */
package app.ui;

import android.content.Context;

import com.rest.phone.widget.FloatView;

import app.settings.adapter.AppPickAdapter;

import java.util.ArrayList;

public class AppListCallback implements AppPickAdapter.AppOpenListener {
    public final FloatView floatView;
    public final ArrayList apps;
    public final Context context;
    public AppListCallback(FloatView floatView, ArrayList appInfos, Context context) {
        this.floatView = floatView;
        this.apps = appInfos;
        this.context = context;
    }
}
