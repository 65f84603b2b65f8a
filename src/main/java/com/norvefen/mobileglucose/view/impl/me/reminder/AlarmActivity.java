/*
 * Shows a reminder alarm as a full-window activity that hosts an AlarmDialog, passing on the
 * "content" int extra given to start. It exists so the alarm can appear over the lock screen and
 * wake the display.
 */
package com.norvefen.mobileglucose.view.impl.me.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.norvefen.mobileglucose.view.base.BaseActivity;

public class AlarmActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initWindow();
    // The extra is read with a default of 0 when missing and handed to the dialog as its argument.
    AlarmDialog alarmDialog = AlarmDialog.newInstance(getIntent().getIntExtra("content", 0));
    alarmDialog.show(getFragmentManager(), "dialog");
  }

  /**
   * The reminder shows over the lock screen, turns the screen on and keeps it on while open.
   */
  private void initWindow() {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  public static void start(Context context, int index) {
    Intent intent = new Intent(context, AlarmActivity.class);
    intent.putExtra("content", index);
    // NEW_TASK is required when the caller's context is not an Activity, such as an application or
    // service context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

}
