/*
 * Shows and stores a reading passed back from the meter screen. saveFromDevice builds a
 * Measurement from the Intent, picks the middle of three measure points around now, saves it
 * locally and uploads it in the background. Later tab choices and remarks change the same
 * Measurement, and saveRemark stores it again. An EventBus event of type 3 appends advice to the
 * view when its value matches. saveFromDevice must run before selectPoint, saveRemark or an advice
 * event, since all of them use measurement.
 */
package com.norvefen.mobileglucose.measure.presenter;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.presenter.BasePresenter;
import com.norvefen.mobileglucose.util.GlucoseUtils;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.view.measure.ResultView;

import de.greenrobot.event.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.Date;

public class MeasureResultPresenter extends BasePresenter {
    private MeasurementRepository dataSource;
    private ResultView view;
    private Measurement measurement;
    private int[] measurePoints;

    public MeasureResultPresenter(Context context, ResultView view) {
        super(context);
        this.view = view;
        this.view.setPresenter(this);
        dataSource = MeasurementRepository.getInstance();
        // Registered in the constructor rather than in onStart, and matched by the unregister in
        // onDestroy, which also posts event type 2 as saveRemark does.
        EventBus.getDefault().register(this);

        initPoints();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        EventBus.getDefault().post(Event.createWithType(2));
    }

    public void saveFromDevice(Intent data) {
        // A missing "val" extra gives 0, which is still saved and uploaded.
        float value = data.getFloatExtra("val", 0);
        Date date = new Date();

        measurement = new Measurement();
        measurement.setMemberId(Session.getInstance().getAccount().getId());
        measurement.setMeasureTime(date);
        measurement.setValue(value);
        // This level uses whatever point a new Measurement holds; selectPoint(1) below overwrites
        // both the point and the level before the save.
        measurement.setLevel(GlucoseUtils.glucoseLevel(value, measurement.getMeasurePoint()));
        measurement.setSource(5);
        measurement.setDeviceSN(data.getStringExtra("sn"));
        selectPoint(1);

        // The local save comes first, so the reading is kept even when the upload fails, and that
        // failure is only logged.
        dataSource.save(measurement);
        uploadMeasurement(measurement);

        // 显示测量结果
        view.showValue(String.valueOf(value));
        // Maps 0–21 onto 0–100 with truncation: 5.6 gives 26, 21 gives 100, and values above 21
        // give more than 100.
        view.setDashboardProgress((int) (value / 21.0F * 100));
    }

    public void selectPoint(int tabIndex) {
        int measurePoint = measurePoints[tabIndex];
        int level = GlucoseUtils.glucoseLevel(measurement.getValue(), measurePoint);
        measurement.setMeasurePoint(measurePoint);
        measurement.setLevel(level);

        // 更新状态图标颜色
        view.setLevel(level);
        view.showLevelText(GlucoseLevelUtils.getString("glucose_level_" + level));
        view.setReferenceValue(measurePoint == 0 ?
                context.getString(R.string.reference_limosis) :
                context.getString(R.string.reference_non_limosis));
    }

    public void saveRemark(String remark) {
        measurement.setRemark(remark);
        dataSource.save(measurement);
        EventBus.getDefault().post(Event.createWithType(2));

        view.onSaved();
    }

    // 初始化为筛选测量时间分级点
    private void initPoints() {
        Date now = new Date();
        measurePoints = GlucoseUtils.getSlotAround(now);
        view.showResult(GlucoseLevelUtils.getString("measure_point_" + measurePoints[0]),
                GlucoseLevelUtils.getString("measure_point_" + measurePoints[1]),
                GlucoseLevelUtils.getString("measure_point_" + measurePoints[2]));
    }

    private void uploadMeasurement(Measurement measurement) {
        dataSource.uploadMeasurement(Session.getInstance().getToken(), measurement)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Res<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        in.srain.cube.util.CLog.e("MeasureResultPresenter", e.getMessage(), e);
                    }

                    @Override
                    public void onNext(Res<String> res) {
                        if (res.isSuccess()) {
                            in.srain.cube.util.CLog.d("MeasureResultPresenter", "Upload measurement ok");
                        } else {
                            in.srain.cube.util.CLog.i("MeasureResultPresenter", res.getMsg());
                        }
                    }
                });
    }

    public void onEventMainThread(Event event) {
        switch (event.type) {
            case 3:
                JSONObject payload = (JSONObject) event.payload;
                // Exact float comparison: advice is appended only when the payload's measureVal
                // equals the shown value, so advice for another reading is ignored.
                if (payload.getFloatValue("measureVal") == measurement.getValue()) {
                    view.appendAdvice("，" + payload.getString("advice"));
                }
                break;
            default:
                break;
        }
    }

}
