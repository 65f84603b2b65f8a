/*
 * Computes three statistics windows ending now: six days back, one month back and three months
 * back. Each is wrapped in a StatChartHelper, and the list goes to the view in one emission.
 * queryStatData calls the repository directly, so all three queries run one after another on the
 * io thread before onNext fires. The view then shows either all charts or an empty state, with
 * showLoading at subscribe and hideLoading at the end.
 */
package com.norvefen.mobileglucose.presenter.chart;

import android.content.Context;
import android.util.Log;

import com.norvefen.mobileglucose.presenter.BasePresenter;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.data.model.local.StatData;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.view.contract.chart.StatView;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 统计
 */
public class StatisticsPresenter extends BasePresenter {

    private StatView view;

    private MeasurementRepository dataSource;

    public StatisticsPresenter(Context context, StatView view) {
        super(context);
        this.view = view;
        this.view.setPresenter(this);

        dataSource = MeasurementRepository.getInstance();
    }

    public void loadStatistics() {
        Observable.create(new Observable.OnSubscribe<List<StatView.StatChartHelper>>() {
            @Override
            public void call(Subscriber<? super List<StatView.StatChartHelper>> subscriber) {
                List<StatView.StatChartHelper> charts = new ArrayList<>();
                // The add order fixes the list index: 0 is six days back, 1 is one month and 2 is
                // three months. render relies on index 2 being the widest range.
                charts.add(new StatView.StatChartHelper(context, queryStatData(Calendar.DAY_OF_MONTH, -6)));
                charts.add(new StatView.StatChartHelper(context, queryStatData(Calendar.MONTH, -1)));
                charts.add(new StatView.StatChartHelper(context, queryStatData(Calendar.MONTH, -3)));
                // The list is emitted once and completion follows, so the observer's onNext and
                // then onCompleted run on the main thread.
                subscriber.onNext(charts);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .subscribe(new Observer<List<StatView.StatChartHelper>>() {
                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("StatisticsPresenter", "onError: ", e);
                        // Any exception from the queries lands here, so no charts are shown, only
                        // hideLoading.
                        view.hideLoading();
                    }

                    @Override
                    public void onNext(List<StatView.StatChartHelper> charts) {
                        render(charts);
                    }

                    public void render(List<StatView.StatChartHelper> charts) {
                        // Only the three-month chart decides. If its measure count is not above zero,
                        // showEmpty replaces all three charts.
                        if (charts.get(2).getMeasureCount() > 0) {
                            view.showChartData(charts);
                        } else {
                            view.showEmpty();
                        }
                    }
                });
    }

    // 查询统计
    private StatData queryStatData(int field, int amount) {
        // Each call reads the session and takes its own current time, so the three windows end at
        // slightly different instants, and a missing account fails inside the Observable.
        String userId = Session.getInstance().getAccount().getId();
        Date end = new Date();
        // For example, field MONTH with amount -3 gives a start three calendar months before end,
        // and DAY_OF_MONTH with -6 gives six days before.
        Date start = TimeUtils.shiftDate(end, field, amount);
        return dataSource.getStatData(userId, start, end);
    }

}
