/*
 * Edits three per-account notification switches, which are stored through Prefs under the current
 * account's id. onCreate reads the stored values into the switches. onPause writes all three back
 * on every pause and, when the main switch differs from the value read in onCreate, stops or
 * resumes the JPush service. Turning the main switch off opens a confirmation dialog, and its
 * buttons decide the final state.
 */
package com.norvefen.mobileglucose.view.impl.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import cn.jpush.android.api.JPushInterface;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Account;
import com.norvefen.mobileglucose.util.Prefs;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.view.base.BaseActivity2;

public class NotificationSetting extends BaseActivity2 {

    private SwitchCompat switchReceiveNotification;
    private SwitchCompat switchVibrate;
    private SwitchCompat switchSound;
    /**
     * Holds the main-switch value as loaded in onCreate; onPause compares against it but never
     * updates it.
     */
    private boolean notificationEnabled;
    private String accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account account = Session.getInstance().getAccount();
        accountId = account.getId();
        notificationEnabled = Prefs.isNotifyEnabled(accountId);

        switchReceiveNotification = (SwitchCompat) findViewById(R.id.switch_receive_notification);
        switchReceiveNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only unchecking reacts, so switching on needs no confirmation.
                if (!isChecked) {
                    showDisablePushDialog();
                }
            }
        });
        switchReceiveNotification.setChecked(notificationEnabled);

        switchVibrate = (SwitchCompat) findViewById(R.id.switch_enable_sound);
        switchVibrate.setChecked(Prefs.isNotifyVibrate(accountId));

        switchSound = (SwitchCompat) findViewById(R.id.switch_status_bar);
        switchSound.setChecked(Prefs.isNotifySound(accountId));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving in onPause stores the switches whenever the screen leaves the foreground,
        // including when it closes, so there is no separate save action.
        boolean enabled = switchReceiveNotification.isChecked();
        Prefs.setNotifyEnabled(accountId, enabled);
        Prefs.setNotifyVibrate(accountId, switchVibrate.isChecked());
        Prefs.setNotifySound(accountId, switchSound.isChecked());
        // The push service is called only on a change. For example, if it loaded true and is now
        // false, stopPush runs; if it loaded true and is still true, nothing is called.
        if (notificationEnabled != enabled) {
            if (enabled) {
                JPushInterface.resumePush(getApplicationContext());
            } else {
                JPushInterface.stopPush(getApplicationContext());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notificaton_setting;
    }

    @Override
    protected int getTitleResId() {
        return R.string.message_notification;
    }

    private void showDisablePushDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.disable_push_tip);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The switch is already off here, so this call changes nothing and fires no
                // listener; the off state stands and onPause will save it.
                switchReceiveNotification.setChecked(false);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel turns the switch back on. The listener then sees isChecked true and does
                // not reopen the dialog.
                switchReceiveNotification.setChecked(true);
            }
        });
        builder.create().show();
    }
}
