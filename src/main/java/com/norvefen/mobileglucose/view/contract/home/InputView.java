package com.norvefen.mobileglucose.view.contract.home;

import com.norvefen.mobileglucose.presenter.home.HomePresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

/**
 * Manual glucose input view
 *
 */
public interface InputView extends BaseView<HomePresenter> {

    /**
     * No measurement yet
     */
    void showNoMeasurement();

    void showLatestMeasurement();

    void setLatestValue(String value);

    void setAdvice(String advice);

    /**
     * The target icon comes as a drawable id.
     */
    void setTargetIcon(int iconRes);

    void setLevel(int level);
}
