/*
 * Dialog button listener that holds its ModeFragment. Any button index opens the overlay settings
 * through ModeFragment.requestOverlayPermission, which is given both the fragment and its
 * activity.
 */
package app.timing.ui;

import android.content.DialogInterface;

/**
 * Positive button of the overlay-permission prompt in float mode: opens the overlay settings.
 */
public class GuideSettingsDialogListener implements DialogInterface.OnClickListener {
    public final ModeFragment fragment;

    public GuideSettingsDialogListener(ModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ModeFragment.requestOverlayPermission(fragment, fragment.getActivity());
    }
}
