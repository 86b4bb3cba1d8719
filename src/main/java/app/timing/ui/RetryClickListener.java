package app.timing.ui;

import android.content.DialogInterface;

public class RetryClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment home;

    public RetryClickListener(HomeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        HomeFragment home = this.home;
        // Asks again for overlay permission through HomeFragment, using its current activity.
        HomeFragment.requestOverlayPermission(home, home.getActivity());
    }
}
