/*
 * Runs a two-way sync of measurements, reminder times and reminder switches between local tables
 * and the server. Progress is tracked per member by a SyncConfig holding the last download and
 * upload times. sync expects that config to exist, so initConfig has to run for the member first.
 * One sync collects local rows changed since the last upload and sends them with the last download
 * time. It then saves the rows the server returns, and only after all of that moves both times to
 * the server's sync time.
 */
package com.norvefen.mobileglucose.data.source;

import com.norvefen.mobileglucose.data.model.local.SyncConfig;
import com.norvefen.mobileglucose.data.model.remote.RSyncModel;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.local.MeasureReminderDao;
import com.norvefen.mobileglucose.data.source.local.MeasurementDao;
import com.norvefen.mobileglucose.data.source.local.MgDatabase;
import com.norvefen.mobileglucose.data.source.local.ReminderTimeDao;
import com.norvefen.mobileglucose.data.source.local.SyncConfigDao;
import com.norvefen.mobileglucose.data.source.remote.SyncRemoteSource;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.util.Date;

public class SyncRepository {

    private static SyncRepository instance;

    private SyncConfigDao syncConfigDao;
    private MeasurementDao measurementDao;
    private ReminderTimeDao reminderTimeDao;
    private MeasureReminderDao measureReminderDao;
    private SyncRemoteSource syncRemoteSource;

    private SyncRepository() {
        syncConfigDao = new SyncConfigDao(MgDatabase.getInstance().getDatabase());
        measurementDao = new MeasurementDao(MgDatabase.getInstance().getDatabase());
        reminderTimeDao = new ReminderTimeDao(MgDatabase.getInstance().getDatabase());
        measureReminderDao = new MeasureReminderDao(MgDatabase.getInstance().getDatabase());
        syncRemoteSource = new SyncRemoteSource();
    }

    public static SyncRepository getInstance() {
        if (instance == null) {
            instance = new SyncRepository();
        }
        return instance;
    }

    public void initConfig(String memberId) {
        SyncConfig config = findSyncConfig(memberId);
        // Only a member without a config gets one, so calling this repeatedly keeps the existing
        // times.
        if (config == null) {
            config = new SyncConfig();
            config.setMemberId(memberId);
            // Both times start at epoch zero, so any later change time falls after them on the
            // first sync.
            config.setLastDownloadTime(new Date(0));
            config.setLastUploadTime(new Date(0));
            syncConfigDao.save(config);
        }
    }

    private SyncConfig findSyncConfig(String memberId) {
        return syncConfigDao.findByMemberId(memberId);
    }

    public Observable<Boolean> sync(final String token, final String memberId, final String deviceId) {
        // The config is read when sync is called, not on subscription. The same object is later
        // updated and saved in the map step.
        final SyncConfig config = findSyncConfig(memberId);
        return Observable.create(new Observable.OnSubscribe<RSyncModel>() {
            @Override
            public void call(Subscriber<? super RSyncModel> subscriber) {
                RSyncModel model = new RSyncModel();
                model.setDeviceId(deviceId);
                model.setSyncTime(config.getLastDownloadTime());
                // The upload set for all three tables uses the same last-upload cutoff and device
                // id.
                model.setMeasurementList(measurementDao.findUpdated(memberId, config.getLastUploadTime(), deviceId));
                model.setTimeList(reminderTimeDao.findUpdated(memberId, config.getLastUploadTime(), deviceId));
                model.setReminderList(measureReminderDao.findUpdated(memberId, config.getLastUploadTime(), deviceId));
                subscriber.onNext(model);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<RSyncModel, Observable<Res<RSyncModel>>>() {
            @Override
            public Observable<Res<RSyncModel>> call(RSyncModel rSyncModel) {
                // flatMap replaces the locally built model with the server's reply to it.
                return syncRemoteSource.dataSync(token, rSyncModel);
            }
        }).map(new Func1<Res<RSyncModel>, Boolean>() {
            @Override
            public Boolean call(Res<RSyncModel> response) {
                boolean status = false;
                // The && chain short-circuits. If saving measurements fails, times and reminders
                // are not saved, and the config is left unchanged, so the next sync resends from
                // the same cutoff.
                if (response.isSuccess()
                        && measurementDao.saveRemote(memberId, response.getData().getMeasurementList())
                        && reminderTimeDao.saveRemote(memberId, response.getData().getTimeList())
                        && measureReminderDao.saveRemote(memberId, response.getData().getReminderList())) {
                    // Both times take the server's sync time, so the next upload and download
                    // start from the same point.
                    config.setLastDownloadTime(response.getData().getSyncTime());
                    config.setLastUploadTime(response.getData().getSyncTime());
                    syncConfigDao.save(config);
                    status = true;
                }
                // False on an unsuccessful response or on any failed local save; true only after
                // the config is saved.
                return status;
            }
        });
    }
}
