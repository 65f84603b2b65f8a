/*
 * Developer screen that shows a build stamp and offers test actions: opening a measurement result
 * with a random value, opening the alarm screen for the current time, or throwing an uncaught
 * exception.
 */
package com.norvefen.mobileglucose.view.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.view.base.BaseActivity2;
import com.norvefen.mobileglucose.view.impl.me.reminder.AlarmActivity;
import com.norvefen.mobileglucose.view.impl.measure.MeasureResult;

import java.math.BigDecimal;
import java.util.Date;

public class DevTool extends BaseActivity2 {

    @Bind(R.id.text_build) TextView mBuild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The stamp comes from a fixed timestamp constant, so it does not change at run time.
        mBuild.setText("build " + TimeUtils.format(new Date(1512394405832L), "yyyyMMddHHmm"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dev;
    }

    @Override
    protected int getTitleResId() {
        return R.string.developer_tool;
    }

    public void buttonClick(View view) {
        switch (view.getId()) {
            case R.id.button_result:
                // The value is 2 plus a random fraction times 12, so it falls in [2, 14), and it
                // is rounded to one decimal half-down; for example 9.83 becomes 9.8.
                MeasureResult.start(this, new BigDecimal(2+ Math.random()*12).setScale(1,BigDecimal.ROUND_HALF_DOWN).floatValue(), "002223");
                break;
            case R.id.button_alarm:
                AlarmActivity.start(this, TimeUtils.toHourMinute(new Date()));
                break;
            case R.id.button_crash:
                // Nothing catches this here, so it leaves the click handler on the UI thread.
                throw new RuntimeException("Test Crash!");
        }
    }
}
