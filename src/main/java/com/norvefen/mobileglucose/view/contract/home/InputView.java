package com.norvefen.mobileglucose.view.contract.home;

import com.norvefen.mobileglucose.presenter.home.HomePresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

/**
 * Manual glucose input view
 *
 */
public interface InputView extends BaseView<HomePresenter> {

    /**
     * Clear all inputs
     */
    void clearInput();

    void showSaved();

    void setTitle(String title);

    void setHint(String hint);

    /**
     * setMinimum and setMaximum take int values, so fractional bounds cannot be passed.
     */
    void setMinimum(int value);

    void setMaximum(int value);
}
