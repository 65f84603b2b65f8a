/*
 * Contract for the reminder settings screen fed by ReminderPresenter: it receives the reminder
 * times, a two-dimensional selection grid, an enabled flag and a loading state.
 */
package com.norvefen.mobileglucose.view.contract.setting;

import com.norvefen.mobileglucose.presenter.user.ReminderPresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

/**
 * View for glucose levels setting.
 *
 */
public interface LevelView extends BaseView<ReminderPresenter> {

    void showReminderTimes(int[] times);

    void showReminderGrid(int[][] selection);

    void setEnabled(boolean checked);

    void showLoading();

    void hideLoading();
}
