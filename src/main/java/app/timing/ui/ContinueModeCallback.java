/*
 * When the user confirms resuming an unfinished session, opens DetermineActivity with type extra 2
 * and the remaining counter time given at construction, taking the activity from the owning
 * fragment at click time.
 */
package app.timing.ui;

import android.app.Activity;
import android.content.Intent;

import com.rest.phone.activity.DetermineActivity;

import app.dialog.ConfirmDialog;

public class ContinueModeCallback implements ConfirmDialog.Callback {
    public final ModeFragment owner;
    public final long counterTime;

    public ContinueModeCallback(ModeFragment owner, long counterTime) {
        this.owner = owner;
        this.counterTime = counterTime;
    }

    @Override
    public void onConfirm(int which) {
        Activity activity = owner.getActivity();
        Intent intent = new Intent(activity, DetermineActivity.class);
        intent.putExtra("BUNDLE_DETERMIN_TYPE", 2);
        intent.putExtra("BUNDLE_COUNTER_TIME", counterTime);
        activity.startActivity(intent);
    }
}
