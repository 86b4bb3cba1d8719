// Stand-in for AgentWeb's AgentWebUIControllerImplBase (com.just.agentweb): the library is not
// served by the registries reached here. Shows the web page's messages as toasts once bound to an
// activity.
package com.just.agentweb;

import android.app.Activity;
import android.widget.Toast;

public class AgentWebUIControllerImplBase {

    protected String TAG = getClass().getSimpleName();

    private Activity activity;

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void showMessage(String message, String from) {
        if (activity != null && message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
