package com.norvefen.mobileglucose.view.contract;

/**
 * Base view interface for UI display.
 */
public interface BaseView<T> {

    /**
     * Each sub-view binds T to the type that showData receives.
     */
    void showData(T data);

    void showState(int state);

    void showMessage(String message);
}
