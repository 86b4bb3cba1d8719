package app.service;

import com.rest.phone.service.YouthService;

import lib.service.core.api.ServiceCallback;

public class YouthServiceCallback implements ServiceCallback {

    public final YouthService service;

    public YouthServiceCallback(YouthService service) {
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        YouthService.showForegroundNotification(service, millisUntilFinished);
    }

    @Override
    public void onFinish() {
        service.stopSelf();
    }

}
