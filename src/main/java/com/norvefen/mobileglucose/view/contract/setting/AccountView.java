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
    void setNLimosisMax(String value);

    void setNLimosisMin(String value);

    void setLimosisMax(String value);

    void setLimosisMin(String value);

    void onSaveFinished();

    void showLimosisRangeError();

    void showNonLimosisRangeError();
}
