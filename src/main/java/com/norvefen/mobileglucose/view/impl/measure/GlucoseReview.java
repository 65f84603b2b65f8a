/*
 * Shows a saved glucose reading for review and lets the user change only its reasons. A
 * MeasurementEditPresenter built from the launching intent, whose "id" extra names the reading,
 * fills in the value, time, point labels, reference value, level, tip and stored remark through
 * the EditReadingView callbacks. The remark arrives as the reason selection and leaves again as
 * the selection string on save, and the screen closes once the presenter reports the save.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.measure.presenter.ManualMeasurePresenter;
import com.norvefen.mobileglucose.measure.presenter.MeasurementEditPresenter;
import com.norvefen.mobileglucose.view.adapter.ReasonAdapter;
import com.norvefen.mobileglucose.view.base.BaseActivity2;
import com.norvefen.mobileglucose.view.measure.EditReadingView;
import com.norvefen.mobileglucose.view.widget.GridSpaceDecoration;

import info.hoang8f.android.segmented.SegmentedGroup;

public class GlucoseReview extends BaseActivity2 implements EditReadingView {
    @Bind(R.id.text_value)
    TextView mValue;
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
    @Bind(R.id.text_tip)
    TextView mTip;
    private MeasurementEditPresenter mPresenter;
    private ReasonAdapter mReasonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // initViews runs before the presenter exists because its callbacks write into
        // mReasonAdapter and the bound views.
        initViews();
        // The intent is passed so the presenter can read the "id" extra; mPresenter is assigned
        // only in setPresenter, so the next line relies on that call having come from this
        // constructor.
        new MeasurementEditPresenter(this, this, getIntent());
        mPresenter.onStart();
    }

    private void initViews() {
        mReason.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        mReason.addItemDecoration(new GridSpaceDecoration(this));
        mReasonAdapter = new ReasonAdapter(this);
        mReasonAdapter.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReasonInput.start(GlucoseReview.this, mReasonAdapter.getRemark());
            }
        });
        mReason.setAdapter(mReasonAdapter);
        // No checked-change listener is attached, unlike in the editor, so the point is shown but
        // never sent back to the presenter.
        mPointGroup.setClickable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glu_review;
    }

    @Override
    protected int getTitleResId() {
        return R.string.glu_measure;
    }

    @Override
    public void setPresenter(ManualMeasurePresenter presenter) {
        // The cast fails for any presenter that is not a MeasurementEditPresenter.
        mPresenter = (MeasurementEditPresenter) presenter;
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
        // As in the editor, the columns are half the reason count: 6 items give 3 columns in two
        // rows.
        int span = mReasonAdapter.getItemCount() / 2;
        ((GridLayoutManager)mReason.getLayoutManager()).setSpanCount(span);
        mLevel.setTextColor(ContextCompat.getColor(this, GlucoseLevelUtils.getColorResId("glucose_level_" + level)));
        mLevel.setText(GlucoseLevelUtils.getStringResId("glucose_level_" + level));
    }

    @Override
    public void onSaved(String measurementId) {
        // Unlike GlucoseEditor, the screen just closes.
        finish();
    }

    @OnClick(R.id.button_save)
    public void saveMeasure() {
        // Only the reason selection is saved; value, time and point are not sent from this screen.
        mPresenter.saveRemark(mReasonAdapter.getSelectionString());
    }

    public static void start(Activity activity, String measureId, View value) {
        Intent starter = new Intent(activity, GlucoseReview.class);
        starter.putExtra("id", measureId);
        // From API 21 on, the given view moves into this screen as a shared element named by the
        // transition string; older versions start the screen plainly.
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, value, activity.getString(R.string.transition));
            activity.startActivity(starter, options.toBundle());
        } else {
            activity.startActivity(starter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reason-input result with RESULT_OK updates the remark.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            mReasonAdapter.setRemark(data.getStringExtra("reason"));
        }
    }

    /**
     * Fills the value text.
     */
    @Override
    public void showValue(String value) {
        mValue.setText(value);
    }

    /**
     * The remark received here becomes the reason selection.
     */
    @Override
    public void showRemark(String remark) {
        mReasonAdapter.setSelectionString(remark);
    }

    @Override
    public void showTip(String tip) {
        mTip.setText(tip);
    }
}
