/*
 * Holds the rating prompt's process-wide state in static fields: the prompt config, a weak
 * reference to the dialog that the click listeners dismiss, and the optional listener they notify.
 * setOptOut persists the opt-out flag in the RateThisApp preferences and mirrors it in the static
 * field.
 */
package app.rate;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

public class RateThisApp {

    private static final String RTA_OPT_OUT_KEY = "rta_opt_out";
    private static final String RTA_PREF_NAME = "RateThisApp";

    public static Date installDate = new Date();
    public static int launchCount = 0;
    public static boolean optOut = false;
    public static Date askLaterDate = new Date();
    /**
     * The defaults are 7 days and 10 launches before prompting.
     */
    public static RateConfig config = new app.rate.RateThisApp.RateConfig(7, 10);
    /**
     * Stays null until a dialog is stored; the weak reference keeps this static field from holding
     * a dismissed dialog alive.
     */
    public static WeakReference<AlertDialog> dialog = null;
    public static RateListener listener = null;

    public interface RateListener {
        void onRate();
        void onLater();
    }

    public static void setOptOut(final Context context, boolean optOut) {
        // Mode 0 is Context.MODE_PRIVATE. apply() writes in the background, while the static field
        // changes at once.
        SharedPreferences.Editor editor = context.getSharedPreferences(RTA_PREF_NAME, 0).edit();
        editor.putBoolean(RTA_OPT_OUT_KEY, optOut);
        editor.apply();
        RateThisApp.optOut = optOut;
    }

    public static class RateConfig {

        public int daysUntilPrompt;
        public int launchesUntilPrompt;

        /**
         * Null or empty makes MarketClickListener use the market link derived from the package
         * name.
         */
        public String marketUrl = null;


        public int titleResId = 0;
        public int messageResId = 0;

        public int cancelMode = 0;

        public RateConfig(int daysUntilPrompt, int launchesUntilPrompt) {
            this.daysUntilPrompt = daysUntilPrompt;
            this.launchesUntilPrompt = launchesUntilPrompt;
        }
    }
}
