package com.norvefen.mobileglucose.view.contract;

/**
 * Base view interface for UI display.
 */
public interface BaseView<T> {

    /**
     * Each sub-view binds T to the presenter type that setPresenter receives.
     */
    void setPresenter(T presenter);

    void showState(int state);

    void showMessage(String message);
}
