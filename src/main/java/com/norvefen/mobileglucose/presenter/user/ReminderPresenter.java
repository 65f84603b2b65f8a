/*
 * Runs the reminder settings screen: the on/off switch, the per-day measure-point grid and the
 * list of reminder times. The constructor registers on the default EventBus and shows the locally
 * stored switch state. It then fetches the server's switch setting and starts SyncService on
 * success. The grid and times load only when a type 4 or 7 event arrives. Grid cells are saved at
 * once through saveReminder. Time edits stay in the times array until onDestroy writes them back.
 * onStop and onDestroy push settings out and start AlarmSettingService so alarms follow the saved
 * values.
 */
package com.norvefen.mobileglucose.presenter.user;

import android.content.Context;
import android.content.Intent;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.ReminderTime;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.AccountRepository;
import com.norvefen.mobileglucose.data.source.ReminderRepository;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.presenter.BasePresenter;
import com.norvefen.mobileglucose.service.AlarmSettingService;
import com.norvefen.mobileglucose.service.SyncService;
import com.norvefen.mobileglucose.util.Prefs;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.view.contract.setting.LevelView;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import java.util.List;

/**
 * presenter for reminders
 */

public class ReminderPresenter extends BasePresenter {
    private LevelView view;
    /**
     * Account id read once in the constructor and used as the key for preferences and the reminder
     * repository.
     */
    private String userId;
    private ReminderRepository reminderRepository;
    private AccountRepository accountRepository;

    /**
     * Reminder times in minutes, one per stored record in repository order; null until
     * loadReminderTimes finds at least one record.
     */
    private int[] times;
    private boolean reminderEnabled;

    /**
     * Stored reminder time records; persistTimes copies the edited times back into them by
     * position.
     */
    private List<ReminderTime> reminderTimes;

    public ReminderPresenter(Context context, LevelView view) {
        super(context);
        this.view = view;
        this.view.setPresenter(this);
        // Paired with the unregister(this) call in onDestroy, and needed for onEventMainThread to run.
        EventBus.getDefault().register(this);
        userId = Session.getInstance().getAccount().getId();
        // The cached preference is shown first, so the switch has a value while the server request
        // is pending.
        this.view.setEnabled(Prefs.isNotifyPopup(userId));
        reminderRepository = ReminderRepository.getInstance();
        accountRepository = AccountRepository.getInstance();
        loadReminderEnabled();
    }

    private void loadReminderEnabled() {
        accountRepository.getReminderSetting(Session.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((Res) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the switch shows as off. A successful response doesn't hide
                        // loading here; onEventMainThread does that when a type 4 or 7 event
                        // arrives.
                        handleException(view, e);
                        view.hideLoading();
                        view.setEnabled(false);
                    }

                    public void handleResponse(Res<Boolean> res) {
                        if (res.isSuccess()) {
                            view.setEnabled(res.getData());
                            // SyncService is started only after the server answers with success.
                            SyncService.start(context.getApplicationContext(), userId, Session.getInstance().getToken());
                        }
                    }
                });
    }

    /**
     * Every stop sends reminderEnabled to the server, and the local preference follows only on
     * success. The field starts false and changes only through setReminderEnabled. The value
     * fetched at start goes to the view, not to this field.
     * On success AlarmSettingService then sets the alarms from the saved settings, and onDestroy
     * sets them again once the edited times are saved.
     */
    @Override
    public void onStop() {
        super.onStop();
        accountRepository.updateReminderSwitch(Session.getInstance().getToken(), reminderEnabled)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((Res) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleException(view, e);
                    }

                    public void handleResponse(Res<String> res) {
                        if (res.isSuccess()) {
                            Prefs.setNotifyPopup(userId, reminderEnabled);
                            context.startService(new Intent(context.getApplicationContext(), AlarmSettingService.class));
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // persistTimes saves the times from an earlier loadReminderTimes (a type 4 or 7 event);
        // before that there is nothing to save.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        persistTimes();
        // Alarms and sync are started after persistTimes, so they run with the times just saved.
        context.startService(new Intent(context.getApplicationContext(), AlarmSettingService.class));
        SyncService.start(context.getApplicationContext(), userId, Session.getInstance().getToken());
    }

    /**
     * enable/disable reminders
     *
     * @param enabled enabled
     */
    public void setReminderEnabled(boolean enabled) {
        // Only the field and the view change here; the server receives the value at the next
        // onStop.
        this.reminderEnabled = enabled;
        view.setEnabled(enabled);
    }

    /**
     * instantly save a reminder grid cell
     *
     * @param day    day of week
     * @param point  measure point
     * @param enable enable
     */
    public void saveReminder(int day, int point, int enable) {
        // Written straight to the repository; unlike the times, grid changes don't wait for
        // onDestroy.
        reminderRepository.updateReminder(userId, day, point, enable);
    }

    /**
     * set reminder time
     *
     * @param index index
     * @param time  min
     */
    public void updateTime(int index, int time) {
        // Neighbours wrap around, e.g. with 7 times, index 0 is checked against indexes 6 and 1,
        // and index 6 against 5 and 0.
        int previousIndex = index == 0 ? times.length - 1 : index - 1;
        int nextIndex = index == times.length - 1 ? 0 : index + 1;
        int previousTime = times[previousIndex];
        int nextTime = times[nextIndex];
        // The new time must come after the previous one and before the next by TimeUtils.isBefore,
        // and be at least 30 minutes from each. For example, with neighbours 420 and 480, 450 is
        // accepted, while 460 is 20 minutes from 480 and is rejected as too short.
        if (TimeUtils.isBefore(previousTime, time) && TimeUtils.isBefore(time, nextTime)) {
            if (TimeUtils.minutesBetween(previousTime, time) >= 30 && TimeUtils.minutesBetween(time, nextTime) >= 30) {
                times[index] = time;
                view.showReminderTimes(times);
            } else {
                view.showState(R.string.interval_time_short);
            }
        } else {
            // Out-of-order times show a message naming the two neighbouring measure points, looked
            // up by resource names built from their indexes.
            String previous = com.common.lib.util.GlucoseLevelUtils.getString("measure_point_" + previousIndex);
            String next = com.common.lib.util.GlucoseLevelUtils.getString("measure_point_" + nextIndex);
            view.showMessage(context.getString(R.string.timer_wrong, previous, next));
        }
    }

    private void loadReminders() {
        view.showReminderGrid(reminderRepository.getReminderGrid(userId));
    }

    private void loadReminderTimes() {
        reminderTimes = reminderRepository.getReminderTimes(userId);
        // An empty list leaves times as it was, possibly null, and that value is still passed to
        // the view.
        if (reminderTimes.size() != 0) {
            times = new int[reminderTimes.size()];
            for (int i = 0; i < reminderTimes.size(); i++) {
                times[i] = reminderTimes.get(i).getTime();
            }
        }
        view.showReminderTimes(times);
    }

    /**
     * save user's reminder configs
     */
    private void persistTimes() {
        // Nothing to save until loadReminderTimes has run.
        if (reminderTimes == null) {
            return;
        }
        // Times are copied back by position; each load that returns records rebuilds times with
        // the same length as reminderTimes.
        for (int i = 0; i < reminderTimes.size(); i++) {
            reminderTimes.get(i).setTime(times[i]);
        }
        reminderRepository.saveReminderTimes(reminderTimes);
    }

    /**
     * Called by EventBus on the main thread for each posted Event while registered; types other
     * than 4 and 7 are ignored.
     */
    public void onEventMainThread(Event event) {
        if (event.type == 4 || event.type == 7) {
            view.hideLoading();
            loadReminders();
            loadReminderTimes();
        }
    }
}
