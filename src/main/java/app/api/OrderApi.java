package app.api;

import pay.model.PayRequest;
import pay.model.PayResponse;
import pay.model.QueryOrderRequest;
import pay.model.QueryOrderResponse;

import s.d;
import s.k0.l_2;

/**
 * queryOrder is annotated with a full URL but createOrder with a relative path, so changing the
 * service host means touching both.
 */
public interface OrderApi {

    @l_2("https://pay.example/payservice/queryorder")
    d<QueryOrderResponse> queryOrder(@s.k0.a QueryOrderRequest lock);

    @l_2("/payservice/createorder")
    d<PayResponse> createOrder(@s.k0.a PayRequest lock);

}
