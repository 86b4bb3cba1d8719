package pay.model

/**
 * 发起支付请求类
 */
class PayRequest(
    val amount: String,         //订单金额
    val appid: String,          //应用ID
    val orderno: String,        //订单号
    val payfor: String,         //订单描述信息
    val timestamp: String,
    val sign: String
)
