package com.norvefen.mobileglucose.view.contract;

import com.norvefen.mobileglucose.presenter.LoginPresenter;

/**
 * Overall home view
 *
 */
public interface HomeView extends BaseView<LoginPresenter> {

    /**
     * Through BaseView, setPresenter on this view takes a LoginPresenter.
     */
    void showCodeSent(String phone);

    void showLoading();

    void hideLoading();

    void showLoggingIn();

    void onLoggedIn();

    void onLoginFailed();
}
