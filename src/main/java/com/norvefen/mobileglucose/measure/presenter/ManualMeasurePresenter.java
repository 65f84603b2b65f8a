/*
 * Lets the user enter a glucose reading by hand. onStart takes the current time, which yields
 * three candidate measure points from GlucoseUtils. The selected tab index, the entered value and
 * the date are kept in fields until saveMeasurement builds and stores a Measurement. Every change
 * of point or value recomputes the level shown in the view. measurePoints must be filled before
 * selectPoint or updateLevel runs, which setMeasureTimeAndPoint ensures by setting the date first.
 */
package com.norvefen.mobileglucose.measure.presenter;

import android.content.Context;

import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.presenter.BasePresenter;
import com.norvefen.mobileglucose.util.GlucoseUtils;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.view.measure.ReadingView;

import java.util.Date;

public class ManualMeasurePresenter extends BasePresenter {
    private ReadingView view;
    /**
     * Package-private so that MeasurementEditPresenter can load records through it.
     */
    MeasurementRepository dataSource;
    private Date measureDate;
    private int[] measurePoints;
    private int pointIndex;
    /**
     * Starts at 0, so the level shown before any input is the level for a value of 0.
     */
    private float value = 0;

    public ManualMeasurePresenter(Context context, ReadingView view) {
        super(context);
        this.view = view;
        this.view.setPresenter(this);
        dataSource = MeasurementRepository.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();

        initWithNow();
    }

    public void selectPoint(int tabIndex) {
        pointIndex = tabIndex;
        // tabIndex indexes the three-entry measurePoints; the limosis reference text is used only
        // for measure point 0.
        int measurePoint = measurePoints[tabIndex];
        view.setReferenceValue(measurePoint == 0 ?
                context.getString(R.string.reference_limosis) :
                context.getString(R.string.reference_non_limosis));
        updateLevel();
    }

    public void setMeasureTimeAndPoint(Date date, int slotIndex) {
        setMeasureDate(date);
        selectPoint(slotIndex);
        view.setMeasureTime(TimeUtils.format(date, "yyyy年MM月dd日 HH:mm"));
    }

    public void setValue(String strValue) {
        // Float.valueOf throws NumberFormatException on text that is not a number, such as an
        // empty field, and value then keeps its previous content.
        value = Float.valueOf(strValue);
        updateLevel();
    }

    public void saveMeasurement(String remark) {
        Measurement measurement = new Measurement();
        measurement.setValue(value);
        measurement.setMeasurePoint(measurePoints[pointIndex]);
        // The level is computed again from the stored value and point, not taken from the view.
        measurement.setLevel(GlucoseUtils.glucoseLevel(measurement.getValue(), measurement.getMeasurePoint()));
        measurement.setMemberId(Session.getInstance().getAccount().getId());
        measurement.setMeasureTime(measureDate);
        measurement.setRemark(remark);
        measurement.setSource(2);
        dataSource.save(measurement);
        view.onSaved(measurement.getId());
    }

    private void initWithNow() {
        Date now = new Date();
        // Tab 1, the middle of the three points around now, is the default.
        setMeasureTimeAndPoint(now, 1);
    }

    /**
     * 设置血糖测量时间
     */
    protected void setMeasureDate(Date measureDate) {
        this.measureDate = measureDate;
        measurePoints = GlucoseUtils.getSlotAround(measureDate);
        view.showDetail(GlucoseLevelUtils.getString("measure_point_" + measurePoints[0]),
                GlucoseLevelUtils.getString("measure_point_" + measurePoints[1]),
                GlucoseLevelUtils.getString("measure_point_" + measurePoints[2]));
    }

    /**
     * 设置测量时间段
     */
    protected void setPointSet(int measurePoint) {
        measurePoints = GlucoseUtils.neighborIndices(measurePoint);
        view.showDetail(GlucoseLevelUtils.getString("measure_point_" + measurePoints[0]),
                GlucoseLevelUtils.getString("measure_point_" + measurePoints[1]),
                GlucoseLevelUtils.getString("measure_point_" + measurePoints[2]));
    }

    private void updateLevel() {
        int measurePoint = measurePoints[pointIndex];
        int level = GlucoseUtils.glucoseLevel(value, measurePoint);
        view.setLevel(level);
    }
}
