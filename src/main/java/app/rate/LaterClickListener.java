/*
 * Handles the "later" choice of the rating prompt: it notifies the shared RateThisApp listener,
 * clears the stored launch count, records now as the ask-later date, then dismisses the shared
 * dialog.
 */
package app.rate;

import android.content.Context;
import android.view.View;

public class LaterClickListener implements View.OnClickListener {

    public final Context context;

    public LaterClickListener(Context context) {
        this.context = context;
    }

    public void onClick(View v) {
        if (RateThisApp.listener != null) RateThisApp.listener.onLater();
        // Not opted out: the launches are counted anew and the days till the next ask run from now
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit().remove("rta_launch_times")
                .putLong("rta_ask_later_date", System.currentTimeMillis()).apply();
        // This needs RateThisApp.dialog to be set and its dialog still reachable, since get() is
        // used without a check.
        RateThisApp.dialog.get().dismiss();
    }
}
