/*
 * Reuses the manual entry screen to edit a stored reading. onStart loads the reading by the
 * Intent's "id" extra and fills the view, and saveRemark writes back only the remark and posts
 * event type 6.
 */
package com.norvefen.mobileglucose.measure.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.view.measure.EditReadingView;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class MeasurementEditPresenter extends ManualMeasurePresenter {
    private EditReadingView editView;
    private String measurementId;
    private Measurement measurement;

    public MeasurementEditPresenter(Context context, EditReadingView view, Intent intent) {
        super(context, view);
        editView = view;
        measurementId = intent.getStringExtra("id");
    }

    @Override
    public void onStart() {
        measurement = dataSource.getMeasurementById(measurementId);
        setMeasureTimeAndPoint(measurement.getMeasureTime(), measurement.getMeasurePoint());
        setValue(String.valueOf(measurement.getValue()));
        editView.showValue(String.valueOf(measurement.getValue()));
        editView.showRemark(measurement.getRemark());
        // An empty stored tip falls back to a local text built from the level name.
        String tip = TextUtils.isEmpty(measurement.getTip()) ? context.getString(R.string.local_tip, GlucoseLevelUtils.getString("glucose_level_" + measurement.getLevel())) : measurement.getTip();
        editView.showTip(tip);
    }

    @Override
    public void setMeasureTimeAndPoint(Date date, int measurePoint) {
        setPointSet(measurePoint);
        selectPoint(1);
        editView.setMeasureTime(TimeUtils.format(date, "yyyy年MM月dd日 HH:mm"));
    }

    public void saveRemark(String remark) {
        measurement.setRemark(remark);
        dataSource.save(measurement);
        EventBus.getDefault().post(Event.createWithType(6));
        editView.onSaved(measurement.getId());
    }
}
