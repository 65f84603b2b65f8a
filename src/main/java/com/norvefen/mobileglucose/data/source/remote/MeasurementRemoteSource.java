package com.norvefen.mobileglucose.data.source.remote;

import com.norvefen.mobileglucose.data.model.remote.GluAdvice;
import com.norvefen.mobileglucose.data.model.remote.RMeasurement;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.remote.rest.RetrofitClient;
import com.norvefen.mobileglucose.data.source.remote.rest.ServiceAPI;

import rx.Observable;

/**
 * Remote data source of {@link RMeasurement}
 */
public class MeasurementRemoteSource {

    /**
     * Each source builds its own ServiceAPI through RetrofitClient. All of them therefore share
     * the base URL that RetrofitClient reads once when it loads.
     */
    private ServiceAPI serviceAPI;
    public MeasurementRemoteSource() {
        serviceAPI = RetrofitClient.createService(ServiceAPI.class);
    }

    /**
     * Get blood glucose advice for patient in remote server.
     * @param token User token. {@link ServiceAPI#login(String, String)}
     * @param uid The uid of blood glucose.
     * @return Advice if success. {@link GluAdvice}
     */
    public Observable<Res<GluAdvice>> getAdvice(String token, String uid) {
        return serviceAPI.getAdvice(token, uid);
    }

    /**
     * Upload the measurement data to remote server.
     * @param token User token.
     * @param measurement Measurement data
     * @return Operation result.
     */
    public Observable<Res<String>> uploadMeasurement(String token, RMeasurement measurement) {
        return serviceAPI.uploadMeasurement(token, measurement);
    }
}
