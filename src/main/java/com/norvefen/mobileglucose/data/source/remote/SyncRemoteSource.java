/*
 * Sends one data-sync request carrying the token and an RSyncModel. The server's reply comes back
 * as an RSyncModel wrapped in Res.
 */
package com.norvefen.mobileglucose.data.source.remote;

import com.norvefen.mobileglucose.data.model.remote.RSyncModel;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.remote.rest.RetrofitClient;
import com.norvefen.mobileglucose.data.source.remote.rest.ServiceAPI;

import rx.Observable;

public class SyncRemoteSource {
    private ServiceAPI serviceAPI;
    public SyncRemoteSource() {
        serviceAPI = RetrofitClient.createService(ServiceAPI.class);
    }

    /**
     * Data sync request to server.
     * @param token Auth token.
     * @return Server data.
     */
    public Observable<Res<RSyncModel>> dataSync(String token, RSyncModel json) {
        // The same model type is used for the outgoing body and the server's reply.
        return serviceAPI.dataSync(token, json);
    }
}
