/*
 * Binds per-app usage records to rows of a BaseQuickAdapter list. Each row shows the app's label
 * and icon and the time spent as hours, minutes and seconds. Once totalDuration is nonzero, a bar
 * also shows that app's share of the total. The context is held weakly and read through contextRef
 * on every bind.
 */
package app.settings.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rest.phone.R;

import app.usage.AppUseInfoBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.lang.ref.WeakReference;

public class AppUsageAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {

    public WeakReference<Context> contextRef;
    /**
     * Sum of durations, in the same milliseconds as bean.duration, that the bars are scaled
     * against; while it is zero, bars are left untouched.
     */
    public long totalDuration;

    public AppUsageAdapter(Context context) {
        super(R.layout.item_app_usage, null);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        AppUseInfoBean bean = (AppUseInfoBean) item;

        // If the package is no longer installed, its package name stands for the name.
        try {
            PackageManager pm = contextRef.get().getPackageManager();
            helper.setText(R.id.text_app_name,
                    pm.getPackageInfo(bean.packageName, PackageManager.GET_ACTIVITIES).applicationInfo.loadLabel(pm).toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            helper.setText(R.id.text_app_name, bean.packageName);
        }

        long sec;
        // Milliseconds become whole seconds and are then split up. For example, 3,725,000 ms gives
        // 3725 s, shown through time_spend as 1 hour, 2 minutes and 5 seconds.
        sec = bean.duration / 1000L;
        helper.setText(R.id.text_time, contextRef.get().getString(R.string.time_spend, sec / 3600L,
                sec / 60L % 60L, sec % 60L));

        ImageView icon = (ImageView) helper.getView(R.id.image_usage_icon);
        RequestManager requestManager = Glide.with(contextRef.get());
        String packageName = bean.packageName;
        PackageManager packageManager = contextRef.get().getPackageManager();
        Drawable appIcon;
        try {
            appIcon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A package that can't be found falls back to this app's own launcher icon.
            appIcon = contextRef.get().getResources().getDrawable(R.mipmap.ic_launcher);
        }
        // Loads the icon drawable without disk caching and with a 300 ms cross-fade
        requestManager.load(appIcon).transition(DrawableTransitionOptions.withCrossFade(300)).into(icon);

        // A zero total skips the bar, which also avoids dividing by zero; a recycled row then
        // keeps its earlier progress.
        if (totalDuration != 0L) {
            ProgressBar progress = (ProgressBar) helper.getView(R.id.progress_bar);
            // Multiplying by 1.0 forces floating division before the cast truncates: 30 minutes of
            // a 120-minute total gives 25.
            int progressValue = (int) ((bean.duration * 1.0 / totalDuration) * 100.0);
            progress.setProgress(progressValue);
        }
    }
}
