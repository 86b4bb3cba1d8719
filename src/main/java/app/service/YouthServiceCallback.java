package app.service;

import com.rest.phone.service.YouthService;

import lib.service.core.api.ServiceCallback;

public class YouthServiceCallback implements ServiceCallback {

    public final YouthService service;

    public YouthServiceCallback(YouthService service) {
        this.service = service;
    }

}
