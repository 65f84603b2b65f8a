/*
 * Contract for a scatter chart screen fed by ChartListPresenter: it receives either an empty state
 * or chart data with the start and end times of its range.
 */
package com.norvefen.mobileglucose.view.contract.chart;

import com.github.mikephil.charting.data.ScatterData;
import com.norvefen.mobileglucose.presenter.chart.ChartListPresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

/**
 * Chart view, contains a chart
 */
public interface StatChartView extends BaseView<ChartListPresenter> {

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showChart(ScatterData data, long startTime, long endTime);
}
