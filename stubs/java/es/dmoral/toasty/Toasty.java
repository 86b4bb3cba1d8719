/*
 * Stand-in for Toasty (es.dmoral.toasty): the library is not served from any registry this build
 * can reach. Its plain style is a short toast with the message.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    private Toasty() {
    }

    public static Toast normal(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
