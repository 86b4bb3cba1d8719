/*
 * Polls an order's payment status on a timer: each run bumps the activity's retry counter, signs
 * and sends a query for its order number, and hands the reply to PayQueryCallback; once the
 * counter reaches five it calls releaseResources instead.
 */
package app.settings.listener

import app.api.ApiClient
import app.api.OrderApi
import app.util.SignUtil
import com.rest.phone.activity.PayWebActivity
import pay.model.QueryOrderRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimerTask

class OrderQueryTask(private val activity: PayWebActivity) : TimerTask() {

    override fun run() {
        var second = activity.retryDelay
        // A counter starting at 0 allows five queries (values 1 to 5); the sixth run sees 5 and
        // releases the activity's resources.
        if (second < 5) {
            second++
            activity.retryDelay = second
            val datePatten = SimpleDateFormat("yyyyMMddHHmmss")
            // The same 14-digit timestamp goes into both the signed text and the request body, so
            // the two match.
            val currentTimeStr = datePatten.format(Date())
            // 签名原文，appsecret只参与签名计算
            val sb = StringBuilder()
            sb.append("appid=").append("YOUR_APP_ID")
                .append("&orderno=").append(activity.orderNo)
                .append("&timestamp=").append(currentTimeStr)
                .append("&appsecret=").append("YOUR_APP_SECRET")
            val sign = SignUtil.encode(sb.toString()).lowercase(Locale.ROOT)
            val requestBody = QueryOrderRequest(
                "YOUR_APP_ID",
                activity.orderNo,
                currentTimeStr,
                sign
            )
            val api: OrderApi = ApiClient.get().retrofit().create(OrderApi::class.java)
            val queryOrderCall = api.queryOrder(requestBody)
            queryOrderCall.enqueue(PayQueryCallback(activity))
        } else {
            activity.releaseResources()
        }
    }

}
