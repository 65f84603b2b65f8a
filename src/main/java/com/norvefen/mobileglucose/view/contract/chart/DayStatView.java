/*
 * Contract for a day statistics screen fed by MeasurementMapPresenter: loading is bracketed by
 * show and hide calls, and the data arrives as measurements keyed by date, then by int.
 */
package com.norvefen.mobileglucose.view.contract.chart;

import android.util.SparseArray;

import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.presenter.chart.MeasurementMapPresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

import java.util.Date;
import java.util.Map;

/**
 * Day statistics view
 */
public interface DayStatView extends BaseView<MeasurementMapPresenter> {

    void showLoading();

    void hideLoading();

    void showDayData(Map<Date, SparseArray<Measurement>> data);
}
