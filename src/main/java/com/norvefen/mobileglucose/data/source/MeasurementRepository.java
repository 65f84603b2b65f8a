/*
 * Reads and groups a member's measurements from the local table and forwards advice and upload
 * calls to the server, behind a lazily created shared instance. The grouping methods wrap several
 * DAO queries in Observable.create. The queries run when the observable is subscribed, on the
 * subscribing thread unless a scheduler is applied, and each emits one result and then completes.
 * getMeasurementsByDate and getMonthMeasurements reuse the caller's params map and write range
 * keys into it for each group, so the map is changed after the call. getStatData runs
 * synchronously, filling one StatData through a sequence of DAO loads.
 */
package com.norvefen.mobileglucose.data.source;

import android.util.SparseArray;

import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.model.local.MeasurementLevelList;
import com.norvefen.mobileglucose.data.model.local.MonthMeasurement;
import com.norvefen.mobileglucose.data.model.local.StatData;
import com.norvefen.mobileglucose.data.model.remote.GluAdvice;
import com.norvefen.mobileglucose.data.model.remote.RMeasurement;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.local.MeasurementDao;
import com.norvefen.mobileglucose.data.source.local.MgDatabase;
import com.norvefen.mobileglucose.data.source.remote.MeasurementRemoteSource;
import com.norvefen.mobileglucose.util.TimeUtils;

import rx.Observable;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeasurementRepository {

    private static MeasurementRepository instance;

    private MeasurementDao measurementDao;

    private MeasurementRemoteSource remoteSource;

    private MeasurementRepository() {
        measurementDao = new MeasurementDao(MgDatabase.getInstance().getDatabase());
        remoteSource = new MeasurementRemoteSource();
    }

    public static MeasurementRepository getInstance() {
        return instance == null ? instance = new MeasurementRepository() : instance;
    }

    public void save(Measurement measurement) {
        measurementDao.save(measurement);
    }

    public Measurement getLatestMeasurement(String memberId) {
        return measurementDao.findLatest(memberId);
    }

    public Measurement getMeasurementById(String id) {
        return measurementDao.findById(id);
    }

    /**
     * The LinkedHashMap keeps dates in the order findMeasureDates returned them. Each date maps
     * measure point to that point's measurement for the day.
     */
    public Observable<Map<Date, SparseArray<Measurement>>> getMeasurementsByDate(
            final Map<String, Object> params) {
        return Observable.create(new Observable.OnSubscribe<Map<Date, SparseArray<Measurement>>>() {
            @Override
            public void call(Subscriber<? super Map<Date, SparseArray<Measurement>>> subscriber) {
                List<Date> dates = measurementDao.findMeasureDates(params);
                Map<Date, SparseArray<Measurement>> result = new LinkedHashMap<>();
                for (Date date : dates) {
                    // These puts overwrite keys in the caller's map. After the loop the map holds
                    // the last date's range with desc set to false.
                    params.put("desc", false);
                    params.put("start", date);
                    // Start and end are the same date, which limits the query to that one day.
                    params.put("end", date);
                    List<Measurement> data = measurementDao.findByCondition(params);
                    SparseArray<Measurement> array = new SparseArray<>();
                    for (Measurement m : data) {
                        // The measure point is the key. If two measurements share a point on one
                        // day, the later one in query order replaces the earlier.
                        array.put(m.getMeasurePoint(), m);
                    }
                    result.put(date, array);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    public Observable<List<MonthMeasurement>> getMonthMeasurements(
            final Map<String, Object> params) {
        return Observable.create(new Observable.OnSubscribe<List<MonthMeasurement>>() {
            @Override
            public void call(Subscriber<? super List<MonthMeasurement>> subscriber) {
                // Each month string from findMonths becomes a range. The first-day call receives
                // the month with "-01" appended, while lastDayOfMonth receives the bare month
                // string.
                List<String> ms = measurementDao.findMonths(params);
                List<MonthMeasurement> list = new ArrayList<>(ms.size());
                for (String m : ms) {
                    params.put("start", TimeUtils.firstDayOfMonth(m + "-01"));
                    params.put("end", TimeUtils.lastDayOfMonth(m));
                    // desc is not set here, so the ordering follows whatever the caller's map
                    // already holds.
                    List<Measurement> measurements = measurementDao.findByCondition(params);
                    list.add(new MonthMeasurement(m, measurements));
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
    }

    public Observable<Res<GluAdvice>> getAdvice(String token, String id) {
        return remoteSource.getAdvice(token, id);
    }

    public Observable<Res<String>> uploadMeasurement(String token, Measurement m) {
        // The local measurement is converted to its remote form before it is sent.
        return remoteSource.uploadMeasurement(token, RMeasurement.fromMeasurement(m));
    }

    public void updateTip(String id, String tip) {
        // An unknown id is silently ignored; nothing is created.
        Measurement m = getMeasurementById(id);
        if (m != null) {
            m.setTip(tip);
            save(m);
        }
    }

    public Observable<List<MeasurementLevelList>> getLevelLists(
            final String memberId, final Date start, final Date end) {
        return Observable.create(new Observable.OnSubscribe<List<MeasurementLevelList>>() {
            @Override
            public void call(Subscriber<? super List<MeasurementLevelList>> subscriber) {
                List<MeasurementLevelList> list = new ArrayList<>();
                // A fresh map is built for each subscription, so unlike the grouping methods this
                // one changes no caller-owned state.
                Map<String, Object> params = new HashMap<>();
                params.put("start", start);
                params.put("end", end);
                params.put("memberId", memberId);
                params.put("desc", false);
                // One list per measurement level, levels 0 to 3
                for (int i = 0; i < 4; i++) {
                    // The level is passed as a string. The list is filled in index order, so
                    // list.get(i) holds level i.
                    params.put("level", String.valueOf(i));
                    MeasurementLevelList levelList = new MeasurementLevelList();
                    levelList.setLevel(i);
                    levelList.setList(measurementDao.findByCondition(params));
                    list.add(levelList);
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
    }

    public StatData getStatData(String memberId, Date start, Date end) {
        StatData data = new StatData();
        measurementDao.loadTotalCount(data, memberId, start, end);
        // Called once with true and once with false, loading both extremes into the same StatData.
        measurementDao.loadExtremes(data, memberId, start, end, true);
        measurementDao.loadExtremes(data, memberId, start, end, false);
        measurementDao.loadLevelCounts(data, memberId, start, end);
        measurementDao.loadAverages(data, memberId, start, end);
        // Runs after every load has filled data, so the percentages see the final counts.
        data.calculatePercentages();
        return data;
    }
}
