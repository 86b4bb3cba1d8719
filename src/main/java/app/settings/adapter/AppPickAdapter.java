/*
 * Lists apps to launch, taken from the list given at construction. When an open listener is set, a
 * row tap treats that listener as an AppListCallback. It reads the app at the same position from
 * the callback's own list, shows a hint naming it on the callback's FloatView, and posts a
 * LaunchAppRunnable to run one second later. A long press forwards the position to a listener of
 * AppListAdapter's long-click type.
 */
package app.settings.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rest.phone.R;
import com.rest.phone.entity.AppInfo;
import com.rest.phone.widget.FloatView;

import app.common.util.AppUtils;
import app.ui.AppListCallback;
import app.ui.LaunchAppRunnable;
import util.task.AsyncTasks;

import java.util.List;

public class AppPickAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<AppInfo> apps;
    public AppOpenListener appOpenListener;
    public AppListAdapter.OnItemLongClickListener longClickListener;

    public AppPickAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_pick_app, null);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppViewHolder viewHolder = (AppViewHolder) holder;
        final AppInfo info = apps.get(position);
        // With no icon, the image is cleared, so a recycled row shows none rather than another
        // app's.
        Drawable icon = AppUtils.getIcon(context, info.activityName);
        if (icon != null) {
            viewHolder.iconView.setImageDrawable(icon);
        } else {
            viewHolder.iconView.setImageDrawable(null);
        }
        viewHolder.nameView.setText(info.appName);
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read into a local once, so the null check and the cast work on the same
                // reference.
                AppOpenListener listener = appOpenListener;
                if (listener != null) {
                    // The listener must be an AppListCallback; any other AppOpenListener fails
                    // this cast with ClassCastException.
                    AppListCallback callback = (AppListCallback) listener;
                    // Taps within two seconds of the last launch are ignored
                    if (System.currentTimeMillis() - callback.floatView.lastTick >= 2000L) {
                        // The app comes from the callback's list, not this adapter's apps. The two
                        // lists must share the same order for a tap to launch the app the row
                        // shows.
                        AppInfo app = (AppInfo) callback.apps.get(position);
                        // The hint is a fixed prefix followed by the app name, made visible before
                        // the delayed launch starts.
                        callback.floatView.hintText.setText(new StringBuilder("即将打开：").append(app.appName).toString());
                        callback.floatView.hintText.setVisibility(View.VISIBLE);
                        FloatView floatView = callback.floatView;
                        // The float view is shown only while its lock screen mode is 0.
                        if (floatView.lockScreenMode == 0) {
                            floatView.show();
                        }
                        // The one-second delay leaves the hint on screen before LaunchAppRunnable
                        // runs with the callback and the chosen app.
                        AsyncTasks.postDelayed(new LaunchAppRunnable(callback, app), 1000L);
                    }
                }
            }
        });
        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position);
                }
                // A long press with its own action is consumed, so releasing it does not also run
                // the tap handler.
                return longClickListener != null;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, not app identities.
        return position;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView iconView;
        public TextView nameView;

        public AppViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.text_app_name);
            iconView = (ImageView) itemView.findViewById(R.id.image_icon);
        }
    }

    /**
     * Declares no methods; it only marks the objects that setmListener accepts and that the tap
     * handler casts.
     */
    public interface AppOpenListener {
    }

    public void setmListener(AppOpenListener listener) {
        this.appOpenListener = listener;
    }

    public void setOnLongListener(AppListAdapter.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }
}
