/*
 * Signed order query body; OrderQueryTask passes appid, orderno, timestamp and sign in this order.
 */
package pay.model

data class QueryOrderRequest(
    val appid: String,
    val orderno: String,
    val timestamp: String,
    val sign: String
)
