/*
 * Handles the rate choice of the prompt. It notifies the shared listener, opens a store page for
 * this app, then opts the user out of further prompts and dismisses the shared dialog.
 */
package app.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

public class MarketClickListener implements View.OnClickListener {

    public final Context context;

    public MarketClickListener(Context context) {
        this.context = context;
    }

    public void onClick(View v) {
        if (RateThisApp.listener != null) RateThisApp.listener.onRate();

        final String appPackage = context.getPackageName();
        final String url = "market://details?id=" + appPackage;

        // A non-empty config.marketUrl replaces the market link built from the package name; null
        // and empty both keep that default.
        String marketUrl = url;
        if (!TextUtils.isEmpty(RateThisApp.config.marketUrl)) {
            marketUrl = RateThisApp.config.marketUrl;
        }

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }

        // The opt-out is stored only after a store page was opened through one of the two links.
        RateThisApp.setOptOut(context, true);
        RateThisApp.dialog.get().dismiss();
    }
}
