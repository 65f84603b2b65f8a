package com.norvefen.mobileglucose.view.contract.setting;

import com.norvefen.mobileglucose.presenter.user.ProfilePresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

/**
 * User's profile settings
 *
 */
public interface ProfileView extends BaseView<ProfilePresenter> {

    /**
     * Threshold is a float, unlike the colour and icon values, which are passed as ints.
     */
    void setThreshold(float threshold);

    void setTitle(String title);

    void setHint(String hint);

    void setSubtitle(String subtitle);

    void setColor(int color);

    void setIcon(int icon);

    void showLoading();

    void hideLoading();

    void showEmpty();
}
