/*
 * Stand-in for the networking library the app calls as lib.network.*; that library is not served from Maven Central. ResponseType says how a response
 * body is handed back: STRING gives it as text to the request's StringListener.
 */
package lib.network.request;

public enum ResponseType {
    STRING
}
