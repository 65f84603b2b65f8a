/*
 * Lets the user type a glucose reading by hand, pick its time and measuring point, and tag it with
 * reasons before saving. The activity is the view for a ManualMeasurePresenter: typed values,
 * point choices and date picks are pushed to it as they happen, and it calls back with the time,
 * point labels, reference value and level to show. Saving sends only the selected reasons, since
 * the value has already reached the presenter through the text watcher. A successful save hands
 * over to DoctorTip.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.measure.presenter.ManualMeasurePresenter;
import com.norvefen.mobileglucose.view.adapter.ReasonAdapter;
import com.norvefen.mobileglucose.view.base.BaseActivity2;
import com.norvefen.mobileglucose.view.measure.ReadingView;
import com.norvefen.mobileglucose.view.widget.DateTimePicker;
import com.norvefen.mobileglucose.view.widget.GridSpaceDecoration;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Date;

public class GlucoseEditor extends BaseActivity2 implements ReadingView, DateTimePicker.OnDateSetListener, TextWatcher {
    @Bind(R.id.edit_value)
    TextInputEditText mEditValue;
    @Bind(R.id.text_time)
    TextView mTime;
    @Bind(R.id.recycler_reason)
    RecyclerView mReason;
    @Bind(R.id.group_point)
    SegmentedGroup mPointGroup;
    @Bind(R.id.radio_0)
    RadioButton pointLeft;
    @Bind(R.id.radio_1)
    RadioButton pointMiddle;
    @Bind(R.id.radio_2)
    RadioButton pointRight;
    @Bind(R.id.text_reference)
    TextView mReferenceValue;
    @Bind(R.id.text_level)
    TextView mLevel;
    /**
     * Holds the selectable reasons for the current level and a free-text remark reached through
     * its footer.
     */
    private ReasonAdapter mReasonAdapter;
    private ManualMeasurePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // initViews must run first, because presenter callbacks such as setLevel use
        // mReasonAdapter and the bound views.
        initViews();
        // mPresenter is assigned only in setPresenter, so the next line needs that call to have
        // happened while the presenter was being constructed.
        new ManualMeasurePresenter(this, this);
        mPresenter.onStart();
    }

    private void initViews() {
        // Four columns are only a start; setLevel resets the span count to fit the reasons.
        mReason.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        mReason.addItemDecoration(new GridSpaceDecoration(this));
        mReasonAdapter = new ReasonAdapter(this);
        mReasonAdapter.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current remark is passed to the input screen, and its answer comes back in
                // onActivityResult.
                ReasonInput.start(GlucoseEditor.this, mReasonAdapter.getRemark());
            }
        });
        mReason.setAdapter(mReasonAdapter);
        mPointGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each change of the checked point is forwarded at once as an index from 0 to 2.
                mPresenter.selectPoint(getPointIndex(checkedId));
            }
        });
        // The activity is its own TextWatcher; only afterTextChanged does any work.
        mEditValue.addTextChangedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_input;
    }

    @Override
    protected int getTitleResId() {
        return R.string.glu_measure;
    }

    @Override
    public void setPresenter(ManualMeasurePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showState(int state) {
        showToast(state);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void setMeasureTime(String time) {
        mTime.setText(time);
    }

    @Override
    public void showDetail(String pointText0, String pointText1, String pointText2) {
        pointLeft.setText(pointText0);
        pointMiddle.setText(pointText1);
        pointRight.setText(pointText2);
    }

    @Override
    public void setReferenceValue(String referenceValue) {
        mReferenceValue.setText(referenceValue);
    }

    @Override
    public void setLevel(int level) {
        mReasonAdapter.setLevel(level);
        // Half the item count becomes the column count, so the reasons take two or three rows: 8
        // items give 4 columns in 2 rows, 7 items give 3 columns in 3 rows.
        int span = mReasonAdapter.getItemCount() / 2;
        ((GridLayoutManager)mReason.getLayoutManager()).setSpanCount(span);
        // The color and text resources are found by a name built from the level, e.g. level 2
        // gives "glucose_level_2".
        mLevel.setTextColor(ContextCompat.getColor(this, GlucoseLevelUtils.getColorResId("glucose_level_" + level)));
        mLevel.setText(GlucoseLevelUtils.getStringResId("glucose_level_" + level));
    }

    @Override
    public void onSaved(String measurementId) {
        // The saved reading opens in DoctorTip, and the editor is closed.
        DoctorTip.start(this, measurementId);
        finish();
    }

    @OnClick(R.id.text_time)
    public void showDateTimePicker() {
        new DateTimePicker(this, "yyyy-MM-dd HH:mm", this).show();
    }

    @OnClick(R.id.button_save)
    public void saveMeasure() {
        // An empty field shows an error and stops here, so nothing is saved without a value.
        if (TextUtils.isEmpty(mEditValue.getText().toString())) {
            mEditValue.setError(getString(R.string.input_value));
            return;
        }
        // Only the reason selection goes along here; the value was handed over earlier through
        // setValue in afterTextChanged, and the time and point through their own calls.
        mPresenter.saveMeasurement(mReasonAdapter.getSelectionString());
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, GlucoseEditor.class));
    }

    @Override
    public void onDateSelected(Date date) {
        // The picked date is sent together with the point that is checked now.
        mPresenter.setMeasureTimeAndPoint(date, getPointIndex(mPointGroup.getCheckedRadioButtonId()));
    }

    private int getPointIndex(int checkedId) {
        // Any other id, including -1 when no button is checked, maps to the right-hand point, 2.
        return checkedId == R.id.radio_0 ? 0 : checkedId == R.id.radio_1 ? 1 : 2;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clamp to 1.0-33.3 and allow at most one decimal digit; a lone point waits for digits
        if (s.length() > 0 && !".".equals(s.toString())) {
            // For example "40" becomes "33.3" and "0" becomes "1.0" as soon as it is typed; "5.25"
            // has four characters and a two-digit fraction, so its last digit is deleted to give
            // "5.2", while "12.3" passes unchanged. Each replace or delete calls this method again
            // with the new text.
            if (Float.valueOf(s.toString()) > 33.3f) {
                s.replace(0, s.length(), "33.3");
            } else if (Float.valueOf(s.toString()) < 1.0f) {
                s.replace(0, s.length(), "1.0");
            } else if (s.length() == 4) {
                String[] tmp = s.toString().split("\\.");
                if (tmp.length == 2 && tmp[1].length() > 1) {
                    s.delete(3, 4);
                }
            }
            // Empty text or a lone point is never forwarded, so the presenter keeps the last value
            // it was given.
            mPresenter.setValue(s.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reason-input result with RESULT_OK is taken, and its "reason" extra replaces
        // the adapter's remark.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            mReasonAdapter.setRemark(data.getStringExtra("reason"));
        }
    }
}
