/*
 * Turns the close-system-dialogs broadcast into home and recent-key callbacks. The constructor
 * both builds and registers the receiver, so callbacks start right away. The owner must unregister
 * receiver on context to stop them.
 */
package app.rest.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the home and recent-apps keys through the system's close-dialogs broadcast. It
 * registers its receiver on context when built; the owner unregisters {@link #receiver}.
 */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomeKey();

        void onRecentKey();
    }

    public Context context;
    public BroadcastReceiver receiver;

    public HomeWatcher(Context context, OnHomePressedListener listener) {
        this.context = context;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The system puts the cause in "reason". Any other reason, or none, is ignored.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    listener.onHomeKey();
                } else if ("recentapps".equals(reason)) {
                    listener.onRecentKey();
                }
            }
        };
        // The listener is captured here and must not be null.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
