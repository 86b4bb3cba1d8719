/*
 * Tracks live activities in creation order, so other code can reach the newest one or walk all of
 * them. Only create and destroy events change the stack; the other callbacks are empty.
 */
package app.shared.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * The app's open activities, the newest on top. The application registers the one instance as
 * its activity lifecycle callback: an activity is pushed when created and removed when destroyed.
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    /**
     * INSTANCE is built when ActivityStackHolder is first used, and class initialisation
     * guarantees that happens once.
     */
    public static class ActivityStackHolder {
        public static final ActivityStackManager INSTANCE = new ActivityStackManager();
    }

    public Stack<Activity> activityStack = new Stack<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.push(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // remove drops the activity wherever it sits, since one below the top can be destroyed
        // first; an activity not in the stack leaves it unchanged.
        activityStack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
