package com.norvefen.mobileglucose.view.contract.setting;

import com.norvefen.mobileglucose.presenter.user.TargetPresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

/**
 * Account information
 *
 */
public interface AccountView extends BaseView<TargetPresenter> {

    /**
     * Through BaseView, setPresenter here takes a TargetPresenter rather than account fields.
     */
    void setTitle(String title);

    void setHint(String hint);

    void setName(String name);

    void setPhone(String phone);

    void showLoading();

    void hideLoading();

    void showEmpty();
}
