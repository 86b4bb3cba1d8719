/*
 * Stand-in for the networking library the app calls as lib.network.*; that library is not served from Maven Central. Priority orders the requests
 * waiting in RequestQueue: a MEDIUM request starts before a LOW one.
 */
package lib.network.request;

public enum Priority {
    LOW,
    MEDIUM
}
