package pay.model

/**
 * 发起支付请求类
 */
class PayRequest(
    amount: String,         //订单金额
    appid: String,          //应用ID
    orderno: String,        //订单号
    payfor: String,         //订单描述信息
    timestamp: String,
    sign: String
)
