package com.norvefen.mobileglucose.view.contract.setting;

import com.norvefen.mobileglucose.presenter.user.ProfilePresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

/**
 * User's profile settings
 *
 */
public interface ProfileView extends BaseView<ProfilePresenter> {

    /**
     * Weight is a float, unlike the sex and height, which are passed as ints.
     */
    void setWeight(float weight);

    void setUserName(String name);

    void setBirthday(String birthday);

    void setPhotoPath(String photoPath);

    void setSex(int sex);

    void setHeight(int height);

    void showLoading();

    void hideLoading();

    void onProfileSaved();
}
