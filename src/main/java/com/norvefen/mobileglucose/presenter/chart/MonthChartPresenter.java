/*
 * Loads the signed-in user's monthly measurement summaries and hands the list unchanged to a
 * MonthStatView. The query runs on the io scheduler and results reach the view on the main thread.
 * The view gets showLoading when the subscription starts and hideLoading at the end.
 */
package com.norvefen.mobileglucose.presenter.chart;

import android.content.Context;

import com.norvefen.mobileglucose.presenter.BasePresenter;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.data.model.local.MonthMeasurement;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.view.contract.chart.MonthStatView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血糖月报表
 */
public class MonthChartPresenter extends BasePresenter {

    private MonthStatView view;

    private MeasurementRepository dataSource;

    public MonthChartPresenter(Context context, MonthStatView view) {
        super(context);
        this.view = view;
        this.view.setPresenter(this);

        dataSource = MeasurementRepository.getInstance();
    }

    // 查询血糖月报表
    public void loadMonth() {
        Map<String, Object> params = new HashMap<>();
        // memberId is the only parameter, and it comes from the Session account, which must
        // already be set.
        params.put("memberId", Session.getInstance().getAccount().getId());
        dataSource.getMonthMeasurements(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // This runs on the thread that calls loadMonth, since subscribeOn above it
                        // does not move doOnSubscribe.
                        view.showLoading();
                    }
                })
                .subscribe(createObserver());
    }

    /**
     * Completion and error both end with hideLoading. Errors are neither logged nor passed to
     * handleException. The list goes to showMonthData unchanged.
     */
    private Subscriber<List<MonthMeasurement>> createObserver() {
        // The Subscriber is raw, so onNext casts each item itself.
        return new Subscriber() {
            @Override
            public void onNext(Object o) {
                handleMonths((List<MonthMeasurement>)o);
            }
            @Override
            public void onCompleted() {
                view.hideLoading();
            }
            @Override
            public void onError(Throwable e) {
                view.hideLoading();
            }

            public void handleMonths(List<MonthMeasurement> list) {
                view.showMonthData(list);
            }
        };
    }
}
