package com.norvefen.mobileglucose.presenter.chart;

import android.content.Context;
import android.util.Log;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.d.j;
import com.github.mikephil.charting.d.q;
import com.github.mikephil.charting.d.r;
import com.norvefen.mobileglucose.presenter.BasePresenter;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.model.local.MeasurementLevelList;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.view.contract.chart.StatChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChartListPresenter extends BasePresenter {

    private StatChartView view;

    private MeasurementRepository dataSource;

    public ChartListPresenter(Context context, StatChartView view) {
        super(context);
        this.view = view;
        this.view.setPresenter(this);

        dataSource = MeasurementRepository.getInstance();
    }

    /**
     * Loads three months of measurements ending now and turns them into scatter chart data. The
     * view gets showPrevious on subscribe and showNext on both completion and error.
     */
    public void loadMeasurements() {
        String userId = Session.getInstance().getAccount().getId();
        final Date end = new Date();
        // The chart's x range is later widened to the start of the start day and the end of the
        // end day.
        final Date start = TimeUtils.shiftDate(end, Calendar.MONTH, -3);
        dataSource.queryMeasurements(userId, start, end)
                .b(d.g.a_2.a())
                .a(d.a.b.a_2.a())
                .a(new d.c.a_2() {
                    @Override
                    public void call() {
                        view.showPrevious();
                    }
                })
                .b(new d.c.c_2() {
                    @Override
                    public Object call(Object o) {
                        return toChartData((List<MeasurementLevelList>) o);
                    }

                    // Each level list gives at most two data sets: measure point 0 as triangles,
                    // every other point as circles. Empty lists and empty groups add no set, so
                    // the result may hold none.
                    private q toChartData(List<MeasurementLevelList> all) {
                        List<r> dataList = new ArrayList<>();
                        for (int i = 0; i < all.size(); i++) {
                            ArrayList<j> triangleEntries = new ArrayList<>();
                            ArrayList<j> circleEntries = new ArrayList<>();
                            List<Measurement> measurements = all.get(i).getList();
                            if (measurements.size() > 0) {
                                for (Measurement measurement : measurements) {
                                    // x comes from TimeUtils.toNoon of the measure time, and y is
                                    // the measured value.
                                    j entry = new j(TimeUtils.toNoon(measurement.getMeasureTime()), measurement.getValue());
                                    if (measurement.getMeasurePoint() == 0) {
                                        triangleEntries.add(entry);
                                    } else {
                                        circleEntries.add(entry);
                                    }
                                }
                                if (triangleEntries.size() > 0) {
                                    // The colour is chosen by the list index i, not by the set
                                    // count, so both shapes from one level list share a colour.
                                    dataList.add(createDataSet(triangleEntries, ScatterChart.a_2.TRIANGLE, i));
                                }
                                if (circleEntries.size() > 0) {
                                    dataList.add(createDataSet(circleEntries, ScatterChart.a_2.CIRCLE, i));
                                }
                            }
                        }
                        q chartData = new q(dataList);
                        // Applied to the whole chart data after all sets are added.
                        chartData.b(false);
                        return chartData;
                    }
                })
                .a(new d.d_2() {
                    @Override
                    public void onCompleted() {
                        view.showNext();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ChartListPresenter", "onError: ", e);
                        view.showNext();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleData((q) o);
                    }

                    public void handleData(q data) {
                        // When data.j() is not above zero, showToday is used instead of showChart.
                        if (data.j() > 0) {
                            view.showChart(data, TimeUtils.startOfDay(start).getTime(), TimeUtils.endOfDay(end).getTime());
                        } else {
                            view.showToday();
                        }
                    }
                });
    }

    // 初始化数据列表
    private r createDataSet(ArrayList<j> entries, ScatterChart.a_2 shape, int i) {
        r dataSet = new r(entries, "");
        dataSet.b(false);
        dataSet.c(28f);
        dataSet.a(shape);
        dataSet.a(new int[]{android.support.v4.c.a_2.c(context, com.d.a.c.d_2.c("glucose_level_" + i))});
        return dataSet;
    }

}
