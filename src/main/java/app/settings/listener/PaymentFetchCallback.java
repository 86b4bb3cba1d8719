/*
 * Retrofit callback for a payment order request. A successful body opens PayWebActivity with the
 * url and orderno from its data map; an unsuccessful body or a failed call shows a toast.
 */
package app.settings.listener;

import android.content.Intent;
import android.text.TextUtils;

import com.rest.phone.activity.ModeSettingActivity;
import com.rest.phone.activity.PayWebActivity;

import pay.model.PayResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentFetchCallback implements Callback<PayResponse> {

    public final ModeSettingActivity activity;
    public final String tag;

    public PaymentFetchCallback(ModeSettingActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onResponse(Call<PayResponse> call, Response<PayResponse> response) {
        PayResponse body = response.body();
        String message = null;
        if (body == null) {
            throw new NullPointerException();
        }
        // A made order answers its number and pay page, which PayWebActivity opens and polls.
        if (body.getSuccess()) {
            // The data must be a Map holding String values under url and orderno; any other types
            // fail the casts.
            Map<?, ?> order = (Map<?, ?>) body.getData();
            activity.startActivity(new Intent(activity, PayWebActivity.class).putExtra("url", (String) order.get("url")).putExtra("orderno", (String) order.get("orderno")));
            return;
        }
        // message is still null at this point, so the fixed failure text is the one shown.
        if (TextUtils.isEmpty(message)) {
            message = "调取支付失败";
        }
        activity.showToast(message);
    }

    @Override
    public void onFailure(Call<PayResponse> call, Throwable t) {
        // Reached when the call itself fails, such as on a network or conversion error, with no
        // body to read.
        activity.showToast("获取数据失败");
    }
}
