package com.norvefen.mobileglucose.view.measure;

import com.norvefen.mobileglucose.measure.presenter.MeasureResultPresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

/**
 * View for glucose measurement.
 */
public interface ResultView extends BaseView<MeasureResultPresenter> {

    /**
     * The three measure-point labels arrive as strings; the reference value is set on its own.
     */
    void showResult(String point0, String point1, String point2);

    void showValue(String value);

    void appendAdvice(String advice);

    void showLevelText(String levelText);

    void setLevel(int level);

    void setReferenceValue(String referenceValue);

    void setDashboardProgress(int progress);

    void onSaved();
}
