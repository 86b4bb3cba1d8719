package app.settings.listener;

import android.text.TextUtils;

import com.rest.phone.activity.ModeSettingActivity;

import pay.model.PayResponse;

import s.d;
import s.f;

public class PaymentFetchCallback implements f<PayResponse> {

    public final ModeSettingActivity activity;
    public final String tag;

    public PaymentFetchCallback(ModeSettingActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void b(d<PayResponse> call, s.c0<PayResponse> response) {
        PayResponse body = response.b;
        String message = null;
        if (body == null) {
            throw new NullPointerException();
        }
        if (TextUtils.isEmpty(message)) {
            message = "调取支付失败";
        }
        activity.showToast(message);
    }

    @Override
    public void a(d<PayResponse> call, Throwable t) {
        // Network or parse failure: toast says fetching data failed.
        activity.showToast("获取数据失败");
    }
}
