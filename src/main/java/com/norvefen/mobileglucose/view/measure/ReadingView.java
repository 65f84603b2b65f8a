package com.norvefen.mobileglucose.view.measure;

import com.norvefen.mobileglucose.measure.presenter.ManualMeasurePresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

/**
 * Manual input of glucose data.
 *
 */
public interface ReadingView extends BaseView<ManualMeasurePresenter> {

    /**
     * All three detail fields arrive as strings, so any formatting happens before this call.
     */
    void showDetail(String time, String value, String note);

    void setTitle(String title);

    void setHint(String hint);

    void setSubtitle(String subtitle);

    void setColor(int color);
}
