/*
 * Stand-in for the update library (com.vector.update_app, not served from Maven Central): the
 * app's side of a check. parseJson turns the server's answer into an UpdateAppBean; the manager
 * then calls hasNewApp when the bean says there is an update, noNewApp otherwise or on failure.
 */
package com.vector.update_app;

/**
 * Lacks the library's onBefore and onAfter hooks.
 */
public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);

    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    protected abstract void noNewApp(String error);
}
