/*
 * Builds a scatter chart of the signed-in user's measurements over the last three months. The
 * repository returns one list per glucose level. Each list is split by measure point into a
 * triangle set and a circle set, coloured by the level's index. The query runs on the io
 * scheduler, but the map to ScatterData follows observeOn and so runs on the main thread. The
 * result goes to the view with a day-aligned time range, or the view gets showEmpty when no data
 * set was built.
 */
package com.norvefen.mobileglucose.presenter.chart;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.presenter.BasePresenter;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.model.local.MeasurementLevelList;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.view.contract.chart.StatChartView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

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
     * view gets showLoading on subscribe and hideLoading on both completion and error.
     */
    public void loadMeasurements() {
        // Session must already hold an account, or this line fails before any loading is shown.
        String userId = Session.getInstance().getAccount().getId();
        final Date end = new Date();
        // start is end moved back three calendar months, so the query window covers that whole
        // span up to the current instant.
        final Date start = TimeUtils.shiftDate(end, Calendar.MONTH, -3);
        dataSource.getLevelLists(userId, start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toChartData((List<MeasurementLevelList>) o);
                    }

                    private ScatterData toChartData(List<MeasurementLevelList> all) {
                        List<IScatterDataSet> dataList = new ArrayList<>();
                        // The index i of each level list picks the colour, so the order of the
                        // repository's lists decides the colours. An empty list makes no set but
                        // still uses up its index.
                        for (int i = 0; i < all.size(); i++) {
                            ArrayList<Entry> triangleEntries = new ArrayList<>();
                            ArrayList<Entry> circleEntries = new ArrayList<>();
                            List<Measurement> measurements = all.get(i).getList();
                            if (measurements.size() > 0) {
                                for (Measurement measurement : measurements) {
                                    // x is the value TimeUtils.toNoon gives for the measure time,
                                    // and y is the measured value.
                                    Entry entry = new Entry(TimeUtils.toNoon(measurement.getMeasureTime()), measurement.getValue());
                                    // Measure point 0 goes to the triangle set; any other measure
                                    // point value goes to the circle set.
                                    if (measurement.getMeasurePoint() == 0) {
                                        triangleEntries.add(entry);
                                    } else {
                                        circleEntries.add(entry);
                                    }
                                }
                                // Empty shape lists are skipped, so one level adds zero, one or
                                // two data sets, and both of its sets share the same colour.
                                if (triangleEntries.size() > 0) {
                                    dataList.add(createDataSet(triangleEntries, ScatterChart.ScatterShape.TRIANGLE, i));
                                }
                                if (circleEntries.size() > 0) {
                                    dataList.add(createDataSet(circleEntries, ScatterChart.ScatterShape.CIRCLE, i));
                                }
                            }
                        }
                        ScatterData chartData = new ScatterData(dataList);
                        // Highlighting is turned off for the whole chart.
                        chartData.setHighlightEnabled(false);
                        return chartData;
                    }
                })
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the loading state is hidden. Neither showChart nor
                        // showEmpty runs, and handleException is not used.
                        Log.e("ChartListPresenter", "onError: ", e);
                        view.hideLoading();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleData((ScatterData) o);
                    }

                    public void handleData(ScatterData data) {
                        // With no data set in data, showEmpty is used instead of showChart.
                        if (data.getDataSetCount() > 0) {
                            // The x range runs from the start of the first day to the end of the
                            // last day, in epoch milliseconds from getTime.
                            view.showChart(data, TimeUtils.startOfDay(start).getTime(), TimeUtils.endOfDay(end).getTime());
                        } else {
                            view.showEmpty();
                        }
                    }
                });
    }

    // 初始化数据列表
    private ScatterDataSet createDataSet(ArrayList<Entry> entries, ScatterChart.ScatterShape shape, int i) {
        // Each set gets an empty label, no value text and a point size of 28. Its single colour
        // comes from the resource name "glucose_level_" plus the index, so index 2 looks up
        // "glucose_level_2".
        ScatterDataSet dataSet = new ScatterDataSet(entries, "");
        dataSet.setDrawValues(false);
        dataSet.setScatterShapeSize(28f);
        dataSet.setScatterShape(shape);
        dataSet.setColors(new int[]{ContextCompat.getColor(context, GlucoseLevelUtils.getColorResId("glucose_level_" + i))});
        return dataSet;
    }

}
