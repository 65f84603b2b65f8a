/*
 * Runs a repository sync on the service's worker thread and reports the outcome on the default
 * EventBus as an event type. The type is 4 when the sync emits true, and 7 when it emits false or
 * fails. The static start method packs the account id and token into the extras that
 * onHandleIntent reads back. The device id comes from the shared session manager at the moment of
 * the sync.
 */
package com.norvefen.mobileglucose.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.norvefen.mobileglucose.data.source.SyncRepository;
import com.norvefen.mobileglucose.event.Event;

import de.greenrobot.event.EventBus;

import in.srain.cube.util.CLog;

import rx.Subscriber;

/**
 * Service for running a sync and posting the result as an event
 *
 */
public class SyncService extends IntentService {

    private SyncRepository syncRepository = SyncRepository.getInstance();

    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = intent.getStringExtra("token");
        String objectId = intent.getStringExtra("id");

        // The subscription is made inline, so onNext and onError run on whatever thread the
        // returned observable emits on.
        syncRepository.sync(token, objectId, com.common.lib.SessionManager.getInstance().getDeviceId()).subscribe(new Subscriber<Boolean>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
                CLog.e("SyncService", "Error occured!", e);
                // An error posts the same type 7 as a false result, so listeners cannot tell a
                // failed request from an unsuccessful sync.
                postEvent(7);
            }

            @Override public void onNext(Boolean success) {
                handleResult(success);
            }
        });
    }

    private void handleResult(Boolean success) {
        CLog.d("SyncService", "Sync result " + success);
        postEvent(success ? 4 : 7);
    }

    private void postEvent(int resultType) {
        EventBus.getDefault().post(Event.createWithType(resultType));
    }

    /**
     * The id and token are stored under the keys "id" and "token", which onHandleIntent reads
     * back.
     */
    public static void start(Context context, String objectId, String token) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra("id", objectId);
        intent.putExtra("token", token);
        context.startService(intent);
    }
}
