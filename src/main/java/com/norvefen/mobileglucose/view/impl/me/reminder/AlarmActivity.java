package com.norvefen.mobileglucose.view.impl.me.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvefen.mobileglucose.view.base.BaseActivity;

public class AlarmActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initWindow();
    // A missing "content" extra falls back to 0.
    AlarmDialog alarmDialog = AlarmDialog.newInstance(getIntent().getIntExtra("content", 0));
    alarmDialog.show(getFragmentManager(), "dialog");
  }

  public static void start(Context context, int index) {
    Intent intent = new Intent(context, AlarmActivity.class);
    intent.putExtra("content", index);
    // Needed because callers may pass a non-Activity context, and starting an activity from one
    // without a new task throws.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

}
