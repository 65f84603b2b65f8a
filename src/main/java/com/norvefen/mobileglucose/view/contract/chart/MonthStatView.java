/*
 * Contract for a month statistics screen fed by MonthChartPresenter: loading is bracketed by show
 * and hide calls before the list of monthly measurements is delivered.
 */
package com.norvefen.mobileglucose.view.contract.chart;

import com.norvefen.mobileglucose.data.model.local.MonthMeasurement;
import com.norvefen.mobileglucose.presenter.chart.MonthChartPresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

import java.util.List;

/**
 * Month statistics
 */
public interface MonthStatView extends BaseView<MonthChartPresenter> {

    void showLoading();

    void hideLoading();

    void showMonthData(List<MonthMeasurement> data);
}
