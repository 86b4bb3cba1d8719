/*
 * Order query reply that PayQueryCallback logs; data is untyped, and success defaults to false.
 */
package pay.model

data class QueryOrderResponse(

    var data: Any? = null,
    var message: String? = null,
    var success:Boolean=false
)
