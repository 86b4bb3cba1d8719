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
        RateThisApp.setOptOut(context, true);
        RateThisApp.dialog.get().dismiss();
    }
}
