/*
 * Shows one stored glucose measurement in its level colour, uploads it, and later fills in advice
 * that arrives over EventBus. start passes the measurement id. onCreate registers for events,
 * loads the measurement, starts the upload and fills the value and level views. The upload result
 * is only logged, and the advice text appears only when a type 3 event carries a matching value.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.view.base.BaseActivity2;

import de.greenrobot.event.EventBus;
import rx.Subscriber;

/**
 * 医生点评
 */
public class DoctorTip extends BaseActivity2 {

    @Bind(R.id.text_last_val) TextView mValue;
    @Bind(R.id.text_level) TextView mLevel;
    @Bind(R.id.text_tip) TextView mTip;

    private MeasurementRepository measurementRepository;
    private Measurement measurement;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_tip;
    }

    @Override
    protected int getTitleResId() {
        return R.string.doctor_tip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy. Keep the two calls together.
        EventBus.getDefault().register(this);
        measurementRepository = MeasurementRepository.getInstance();
        // A measurement must exist for the id extra, because uploadMeasurement and updateValueView
        // both use it right away.
        measurement = measurementRepository.getMeasurementById(getIntent().getStringExtra("id"));
        uploadMeasurement();
        updateValueView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, an Event of type 2 is posted on the EventBus.
        EventBus.getDefault().post(Event.createWithType(2));
    }

    private void updateValueView() {
        // One name serves both lookups, e.g. level 2 reads the colour and the string
        // "glucose_level_2"; the same colour goes to the value text and the level badge.
        int color = android.support.v4.content.ContextCompat.getColor(this, GlucoseLevelUtils.getColorResId("glucose_level_" + measurement.getLevel()));
        mValue.setText(String.valueOf(measurement.getValue()));
        mValue.setTextColor(color);
        mLevel.setText(GlucoseLevelUtils.getString("glucose_level_" + measurement.getLevel()));
        // The badge is tinted only when its background is a GradientDrawable; any other background
        // keeps its own colour.
        if (mLevel.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) mLevel.getBackground()).setColor(color);
        }
    }


    private void uploadMeasurement() {
        // The upload uses the session token; each emitted item is cast to Res and logged as a
        // success or with its message, and errors are logged, not shown.
        measurementRepository
                .uploadMeasurement(Session.getInstance().getToken(), measurement)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object obj) {
                        handleUploadResult((Res) obj);
                    }

                    // Nothing is needed on completion, since each result is handled in onNext.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        in.srain.cube.util.CLog.e("DoctorTip", e.getMessage(), e);
                    }

                    public void handleUploadResult(Res<String> record) {
                        if (record.isSuccess()) {
                            in.srain.cube.util.CLog.d("DoctorTip", "Upload measurement ok");
                        } else {
                            in.srain.cube.util.CLog.i("DoctorTip", record.getMsg());
                        }
                    }
                });
    }

    public static void start(Context context, String id) {
        Intent starter = new Intent(context, DoctorTip.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    // 医生点评 tip 更新
    public void onEventMainThread(Event event) {
        if (event.type == 3) {
            JSONObject json = (JSONObject) event.payload;
            // Advice is applied only when the payload's measureVal equals this measurement's value
            // exactly as floats, e.g. 6.2 against 6.2; other type 3 events are ignored.
            if (json.getFloatValue("measureVal") == measurement.getValue()) {
                mTip.setText(json.getString("advice"));
            }
        }
    }
}
