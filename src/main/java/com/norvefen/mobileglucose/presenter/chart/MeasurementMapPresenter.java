/*
 * Loads the signed-in user's measurements grouped by date and hands the map unchanged to a
 * DayStatView. The query runs on the io scheduler and the result reaches the view on the main
 * thread. showLoading runs when the subscription starts and hideLoading when it ends.
 */
package com.norvefen.mobileglucose.presenter.chart;

import android.content.Context;
import android.util.SparseArray;

import com.norvefen.mobileglucose.presenter.BasePresenter;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.view.contract.chart.DayStatView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 血糖记录，按日期分组
 */
public class MeasurementMapPresenter extends BasePresenter {

    private DayStatView view;

    private MeasurementRepository dataSource;

    public MeasurementMapPresenter(Context context, DayStatView view) {
        super(context);
        this.view = view;
        this.view.setPresenter(this);

        dataSource = MeasurementRepository.getInstance();
    }

    // 查询血糖记录
    public void loadMeasurements() {
        // The only parameter is memberId, taken from the current Session account, which must
        // already be set.
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", Session.getInstance().getAccount().getId());
        dataSource.getMeasurementsByDate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe sits below subscribeOn, so this runs on the thread that
                        // calls loadMeasurements, before the query starts.
                        view.showLoading();
                    }
                })
                .subscribe(createObserver());
    }

    /**
     * The result maps each Date to a SparseArray of measurements and goes to showDayData as is.
     * Completion and error both end with hideLoading, and errors are neither logged nor shown.
     */
    private Subscriber<Map<Date,SparseArray<Measurement>>> createObserver() {
        // The Subscriber is raw, so onNext casts the item itself. The query is only started by
        // subscribe in loadMeasurements.
        return new Subscriber() {
            @Override
            public void onNext(Object o) {
                handleMeasurements((Map<Date,SparseArray<Measurement>>)o);
            }
            @Override
            public void onCompleted() {
                view.hideLoading();
            }
            @Override
            public void onError(Throwable e) {
                view.hideLoading();
            }

            public void handleMeasurements(Map<Date,SparseArray<Measurement>> map) {
                view.showDayData(map);
            }
        };
    }

}
