/*
 * Builds the full-screen, transparent alarm dialog shown by AlarmActivity, with the reminder time
 * and two buttons. Its time comes from the "content" argument set by newInstance and shown on
 * resume. Both buttons dismiss it, and every dismissal clears the push notifications and finishes
 * the host activity. "Measure now" also opens the measuring screen, or the Splash screen when the
 * application reports no activities.
 */
package com.norvefen.mobileglucose.view.impl.me.reminder;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.norvefen.mobileglucose.GlobalContext;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.view.impl.Splash;
import com.norvefen.mobileglucose.view.impl.measure.AudioGlucoseMeasure;

public class AlarmDialog extends DialogFragment {

  @Bind(R.id.text_time)
  TextView mTime;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);

    //noinspection ConstantConditions
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    dialog.setContentView(R.layout.dialog_reminder_alarm);
    // Binding against the dialog, not a fragment view, fills mTime here, before onResume reads it.
    ButterKnife.bind(this, dialog);

    return dialog;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The argument must come from newInstance, because getArguments is otherwise null. The int
    // uses the hour * 100 + minute form built in ReminderSetting, so 7:30 is stored as 730.
    mTime.setText(TimeUtils.formatTime(getArguments().getInt("content")));
  }

  @OnClick(R.id.button_reminder_later)
  public void reminderLater() {
    dismiss();
  }

  @OnClick(R.id.button_measure_now)
  public void measureNow() {
    dismiss();
    // A count above zero opens the measure screen directly; zero goes through Splash instead.
    if (((GlobalContext) getActivity().getApplicationContext()).getActivityCount() > 0) {
      AudioGlucoseMeasure.start(getActivity());
    } else {
      startActivity(new Intent(getActivity(), Splash.class));
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Back presses and both buttons all end here, so the alarm activity never stays open behind a
    // closed dialog.
    super.onDismiss(dialog);
    JPushInterface.clearAllNotifications(getActivity().getApplicationContext()); // 清除状态栏里的通知
    getActivity().finish();
  }

  public static AlarmDialog newInstance(int index) {
    Bundle bundle = new Bundle();
    bundle.putInt("content", index);
    AlarmDialog alarmDialog = new AlarmDialog();
    alarmDialog.setArguments(bundle);
    return alarmDialog;
  }
}
