package com.norvefen.mobileglucose.view.impl.measure;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.a.a.e;
import com.common.android.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.view.base.BaseActivity2;

import d.i;
import de.a.a.c_2;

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
    protected int getLayoutResId() {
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
        // Paired with c_2.a().b(this) in onDestroy. Keep the two calls together.
        c_2.a().a(this);
        measurementRepository = MeasurementRepository.getInstance();
        // The "id" extra must name an existing measurement, because updateValueView reads it
        // without a null check.
        measurement = measurementRepository.getMeasurement(getIntent().getStringExtra("id"));
        // The upload runs in the background. The screen is filled right away without waiting for
        // it.
        uploadMeasurement();
        updateValueView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c_2.a().b(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, an Event of type 2 is passed to c_2.a().c.
        c_2.a().c(Event.createWithType(2));
    }

    /**
     * One color, looked up by "glucose_level_" + level, colors both the value text and the level
     * badge. The badge is tinted only when its background is a GradientDrawable.
     */
    private void updateValueView() {
        int color = android.support.v4.c.a_2.c(this, GlucoseLevelUtils.getColorByName("glucose_level_" + measurement.getLevel()));
        mValue.setText(String.valueOf(measurement.getValue()));
        mValue.setTextColor(color);
        mLevel.setText(GlucoseLevelUtils.getStringByName("glucose_level_" + measurement.getLevel()));
        if (mLevel.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) mLevel.getBackground()).setColor(color);
        }
    }


    /**
     * Sends the measurement with the session token. Success, failure and errors are only logged,
     * so the screen never changes because of the result.
     */
    private void uploadMeasurement() {
        measurementRepository
                .upload(Session.getInstance().getToken(), measurement)
                .b(d.g.a_2.a())
                .b(d.a.b.a_2.a())
                .b(new i() {
                    @Override
                    public void onNext(Object obj) {
                        handleUploadResult((Res) obj);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        in.srain.cube.d.a_2.b("DoctorTip", e.getMessage(), e);
                    }

                    public void handleUploadResult(Res<String> record) {
                        if (record.isSuccess()) {
                            in.srain.cube.d.a_2.a("DoctorTip", "Upload measurement ok");
                        } else {
                            in.srain.cube.d.a_2.c("DoctorTip", record.getMsg());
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
            e json = (e) event.payload;
            // Advice is shown only when the payload's measureVal equals this measurement's value,
            // so advice for a different reading is ignored.
            if (json.e("measureVal") == measurement.getValue()) {
                mTip.setText(json.f("advice"));
            }
        }
    }
}
