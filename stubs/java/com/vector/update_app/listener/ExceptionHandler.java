/*
 * Stand-in for the update library (com.vector.update_app, not served from Maven Central): receives
 * an exception the library met while showing its dialog.
 */
package com.vector.update_app.listener;

public interface ExceptionHandler {

    void onException(Exception e);
}
