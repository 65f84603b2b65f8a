/*
 * Runs the measurement reminder settings screen: an on/off switch, a grid of reminder cells in a
 * ListView, and eight editable measuring times. The view only forwards user input to a
 * ReminderPresenter and draws what the presenter sends back through the LevelView callbacks. The
 * presenter is created in onCreate and stores itself in mPresenter through setPresenter, so every
 * later call depends on that having happened. Times travel as hour * 100 + minute ints, formatted
 * for display and parsed back when a time is tapped.
 */
package com.norvefen.mobileglucose.view.impl.me.reminder;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.presenter.user.ReminderPresenter;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.view.contract.setting.LevelView;
import com.norvefen.mobileglucose.view.adapter.ReminderAdapter;
import com.norvefen.mobileglucose.view.base.BaseActivity2;

public class ReminderSetting extends BaseActivity2 implements LevelView, ReminderAdapter.OnItemClickListener {

  @Bind(R.id.switch_receive_notification)
  SwitchCompat reminderSwitch;
  @Bind(R.id.layout_reminder)
  ViewGroup mReminderLayout;
  @Bind(R.id.list_view)
  ListView mContent;

  @Bind(R.id.tv_measure_point_0)
  TextView mMeasureTimePoint0;
  @Bind(R.id.tv_measure_point_1)
  TextView mMeasureTimePoint1;
  @Bind(R.id.tv_measure_point_2)
  TextView mMeasureTimePoint2;
  @Bind(R.id.tv_measure_point_3)
  TextView mMeasureTimePoint3;
  @Bind(R.id.tv_measure_point_4)
  TextView mMeasureTimePoint4;
  @Bind(R.id.tv_measure_point_5)
  TextView mMeasureTimePoint5;
  @Bind(R.id.tv_measure_point_6)
  TextView mMeasureTimePoint6;
  @Bind(R.id.tv_measure_point_7)
  TextView mMeasureTimePoint7;

  private ReminderAdapter mAdapter;
  private ReminderPresenter mPresenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    // This runs before the presenter is created so the adapter and switch listener exist before it
    // can call showReminderGrid or setEnabled.
    initViews();
    // the presenter registers itself through setPresenter
    new ReminderPresenter(this, this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // The lifecycle is forwarded so the presenter can stop or release its work along with the
    // screen.
    mPresenter.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mPresenter.onDestroy();
  }

  private void initViews() {

    reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mPresenter.setReminderEnabled(isChecked);
      }
    });

    mAdapter = new ReminderAdapter(this);
    mAdapter.setOnItemClickListener(this);
    mContent.setAdapter(mAdapter);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_reminder;
  }

  @Override
  protected int getTitleResId() {
    return R.string.measure_reminder;
  }

  @Override
  public void setPresenter(ReminderPresenter presenter) {
    mPresenter = presenter;
  }

  @Override
  public void showLoading() {
  }

  @Override
  public void hideLoading() {
  }

  @Override
  public void showState(int state) {
    showToast(state);
  }

  @Override
  public void showMessage(String msg) {
    showToast(msg);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // The reminder details are hidden while reminders are off, and the switch is kept in step with
    // the presenter's state.
    mReminderLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    reminderSwitch.setChecked(enabled);
  }

  @Override
  public void showReminderGrid(int[][] matrix) {
    // Each cell's row and column come back unchanged in onItemClick, so the matrix layout is the
    // presenter's to define.
    mAdapter.setData(matrix);
  }

  @Override
  public void showReminderTimes(int[] levels) {
    // levels needs at least eight entries, and entry i fills the text view with id
    // tv_measure_point_i.
    mMeasureTimePoint0.setText(TimeUtils.formatTime(levels[0]));
    mMeasureTimePoint1.setText(TimeUtils.formatTime(levels[1]));
    mMeasureTimePoint2.setText(TimeUtils.formatTime(levels[2]));
    mMeasureTimePoint3.setText(TimeUtils.formatTime(levels[3]));
    mMeasureTimePoint4.setText(TimeUtils.formatTime(levels[4]));
    mMeasureTimePoint5.setText(TimeUtils.formatTime(levels[5]));
    mMeasureTimePoint6.setText(TimeUtils.formatTime(levels[6]));
    mMeasureTimePoint7.setText(TimeUtils.formatTime(levels[7]));
  }

  public static void start(Context context) {
    Intent starter = new Intent(context, ReminderSetting.class);
    context.startActivity(starter);
  }

  @Override
  public void onItemClick(int row, int column, int value) {
    // Saving goes through the presenter, which is expected to refresh the grid by calling
    // showReminderGrid again.
    mPresenter.saveReminder(row, column, value);
  }

  @OnClick({R.id.tv_measure_point_0, R.id.tv_measure_point_1, R.id.tv_measure_point_2, R.id.tv_measure_point_3,
      R.id.tv_measure_point_4, R.id.tv_measure_point_5, R.id.tv_measure_point_6, R.id.tv_measure_point_7})
  public void onTimerClick(final TextView textView) {
    // the text is shown as "hour:minute"; the view's tag holds the measure point index
    String[] codes = textView.getText().toString().split(":");
    // The shown text is split at the colon, so "7:30" gives hour 7 and minute 30. Text without a
    // colon or with non-numeric parts throws here.
    int hour = Integer.valueOf(codes[0]);
    int minute = Integer.valueOf(codes[1]);
    // The final true makes the picker use a 24-hour clock, matching the hour range of the stored
    // value.
    TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The tag is parsed as the measure point index, and the chosen time is packed as hour *
        // 100 + minute, so 18:05 becomes 1805.
        mPresenter.updateTime(Integer.valueOf(String.valueOf(textView.getTag())), hourOfDay * 100 + minute);
      }
    }, hour, minute, true);
    dialog.show();
  }
}
