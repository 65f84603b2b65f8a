package com.norvefen.mobileglucose.view.measure;

import com.norvefen.mobileglucose.measure.presenter.ManualMeasurePresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

/**
 * Manual input of glucose data.
 *
 */
public interface ReadingView extends BaseView<ManualMeasurePresenter> {

    /**
     * The three measure-point labels arrive as strings, so any formatting happens before this call.
     */
    void showDetail(String point0, String point1, String point2);

    void setMeasureTime(String time);

    void setReferenceValue(String referenceValue);

    void onSaved(String measurementId);

    void setLevel(int level);
}
