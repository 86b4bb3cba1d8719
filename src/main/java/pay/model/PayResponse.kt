/*
 * Reply model with a success flag, message and untyped data, all defaulted.
 */
package pay.model

data class PayResponse(

    var data: Any? = null,
    var message: String? = null,
    var success:Boolean =false
)
