package com.norvefen.mobileglucose.view.measure;

import com.norvefen.mobileglucose.measure.presenter.AudioGlucoseMeasurePresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

/**
 * Glucose measurement result.
 *
 */
public interface MeasureView extends BaseView<AudioGlucoseMeasurePresenter> {

    void showEmpty();

    /**
     * A result arrives as its level, its float value and a time string that is already formatted.
     */
    void showMeasure(int level, float value, String time);

    void setTitle(String title);

    void setHint(String hint);

    void setSubtitle(String subtitle);

    void setColor(int color);

    void setUnit(String unit);

    void setIcon(int icon);

    void showLoading();

    void hideLoading();

    void showRetry();
}
