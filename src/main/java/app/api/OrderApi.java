/*
 * Two Retrofit POST calls that each send a body object; queryOrder's absolute URL bypasses the
 * base URL, while createOrder's path is resolved against it.
 */
package app.api;

import pay.model.PayRequest;
import pay.model.PayResponse;
import pay.model.QueryOrderRequest;
import pay.model.QueryOrderResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OrderApi {

    @POST("https://pay.example/payservice/queryorder")
    Call<QueryOrderResponse> queryOrder(@Body QueryOrderRequest lock);

    @POST("/payservice/createorder")
    Call<PayResponse> createOrder(@Body PayRequest lock);

}
