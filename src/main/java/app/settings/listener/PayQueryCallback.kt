/*
 * Receives the asynchronous order query result: a reply is only logged, with a missing body logged
 * as null, while a failure shows a message on the activity and logs the error text.
 */
package app.settings.listener

import android.util.Log
import com.rest.phone.activity.PayWebActivity
import pay.model.QueryOrderResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayQueryCallback(private val activity: PayWebActivity) : Callback<QueryOrderResponse?> {

    override fun onResponse(call: Call<QueryOrderResponse?>, response: Response<QueryOrderResponse?>) {
        Log.i("数据","支付结果："+response.body().toString())
    }

    override fun onFailure(call: Call<QueryOrderResponse?>, t: Throwable) {
        activity.showMessage("查询失败")
        Log.i("数据","支付失败："+t.message)
    }

}
