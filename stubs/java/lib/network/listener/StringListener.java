/*
 * Stand-in for the networking library the app calls as lib.network.*; that library is not served from Maven Central. Receives a STRING request's
 * answer, on the main thread.
 */
package lib.network.listener;

import lib.network.error.NetworkError;

public interface StringListener {

    void onResponse(String response);

    void onError(NetworkError error);
}
