package app.timing.ui;

import android.content.DialogInterface;

public class RetryClickListener implements DialogInterface.OnClickListener {
    public final ModeFragment home;

    public RetryClickListener(ModeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ModeFragment home = this.home;
        // Asks again for overlay permission through ModeFragment, using its current activity.
        ModeFragment.requestOverlayPermission(home, home.getActivity());
    }
}
