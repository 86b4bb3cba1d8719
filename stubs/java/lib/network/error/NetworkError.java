/*
 * Stand-in for the networking library the app calls as lib.network.*; that library is not served from Maven Central. A failed request (no connection,
 * or an answer other than 2xx) reaches the StringListener as this error.
 */
package lib.network.error;

public class NetworkError extends Exception {

    private final String errorDetail;

    public NetworkError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
