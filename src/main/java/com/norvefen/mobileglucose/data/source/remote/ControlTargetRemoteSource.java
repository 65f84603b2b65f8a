/*
 * Passes control-target reads and uploads straight to ServiceAPI. Each call needs the login token
 * and returns a cold Observable that sends the request on subscription.
 */
package com.norvefen.mobileglucose.data.source.remote;

import com.norvefen.mobileglucose.data.model.local.ControlTarget;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.remote.rest.RetrofitClient;
import com.norvefen.mobileglucose.data.source.remote.rest.ServiceAPI;

import rx.Observable;

public class ControlTargetRemoteSource {
    private ServiceAPI serviceAPI;
    public ControlTargetRemoteSource() {
        serviceAPI = RetrofitClient.createService(ServiceAPI.class);
    }

    /**
     * The server returns the target directly as the local ControlTarget model, with no mapping
     * step.
     */
    public Observable<Res<ControlTarget>> getControlTarget(String token) {
        return serviceAPI.getControlTarget(token);
    }

    public Observable<Res<String>> uploadControlTarget(String token, ControlTarget target) {
        return serviceAPI.uploadControlTarget(token, target);
    }
}
