package com.norvefen.mobileglucose.view.measure;

import com.norvefen.mobileglucose.measure.presenter.MeasureResultPresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

/**
 * View for glucose measurement.
 */
public interface ResultView extends BaseView<MeasureResultPresenter> {

    /**
     * Time, value and remark arrive as strings; the unit is set on its own through setUnit.
     */
    void showResult(String time, String value, String remark);

    void setTitle(String title);

    void setHint(String hint);

    void setSubtitle(String subtitle);

    void setColor(int color);

    void setUnit(String unit);

    void setIcon(int icon);

    void showLoading();
}
