/*
 * Cancels the dialog it is attached to when the back key arrives, and consumes that key so it goes
 * no further.
 */
package app.rate;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class CancelKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            return true;
        }
        return false;
    }
}
