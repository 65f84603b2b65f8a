/*
 * Shows one glucose reading and collects its context before saving. The activity binds its views,
 * builds the reason grid and the three-way point selector, then creates MeasureResultPresenter and
 * hands it the launch intent. The presenter pushes the value, level, advice, reference text and
 * dashboard progress back through the ResultView methods. Free-text remarks come from ReasonInput
 * through request code 100, and the save button sends the chosen reasons to the presenter.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.measure.presenter.MeasureResultPresenter;
import com.norvefen.mobileglucose.view.adapter.ReasonAdapter;
import com.norvefen.mobileglucose.view.base.BaseActivity2;
import com.norvefen.mobileglucose.view.measure.ResultView;
import com.norvefen.mobileglucose.view.widget.DashboardView;
import com.norvefen.mobileglucose.view.widget.GridSpaceDecoration;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Result screen for one glucose reading. It is the view for MeasureResultPresenter, and the back
 * key cannot leave it; only onSaved closes it.
 */
public class MeasureResult extends BaseActivity2 implements ResultView {

    @Bind(R.id.text_val)
    TextView mVal;
    @Bind(R.id.dashboard)
    DashboardView dashboardView;
    @Bind(R.id.text_tip)
    TextView mTip;
    @Bind(R.id.text_level)
    TextView mLevel;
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

    private ReasonAdapter reasonAdapter;
    private MeasureResultPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_measure_result;
    }

    @Override
    protected int getTitleResId() {
        return R.string.glu_measure;
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound and set up before the presenter exists, so any callback the presenter
        // makes into this view finds the fields and reasonAdapter in place.
        ButterKnife.bind(this);
        setupViews();
        // the presenter hands itself back through setPresenter
        new MeasureResultPresenter(this, this);
        // This uses the field filled by setPresenter during construction; the whole launch intent,
        // carrying the val and sn extras from start, goes to the presenter.
        presenter.saveFromDevice(getIntent());
    }

    private void setupViews() {
        reasonAdapter = new ReasonAdapter(this);
        //点击原因尾补充输入原因
        reasonAdapter.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current remark goes along so the input screen opens prefilled;
                // ReasonInput.start launches it with request code 100, which onActivityResult
                // matches.
                ReasonInput.start(MeasureResult.this, reasonAdapter.getRemark());
            }
        });
        // Starts at 4 columns; setLevel later resets the span count from the adapter's item count.
        mReason.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        mReason.addItemDecoration(new GridSpaceDecoration(this));
        mReason.setAdapter(reasonAdapter);

        mPointGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the first two maps to point 2, including the -1 a RadioGroup
                // reports when its check is cleared.
                if (checkedId == R.id.radio_0) {
                    presenter.selectPoint(0);
                } else if (checkedId == R.id.radio_1) {
                    presenter.selectPoint(1);
                } else {
                    presenter.selectPoint(2);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Swallowing back means the user leaves only through save, which ends in onSaved and
     * finish.
     */
    @Override
    public void onBackPressed() {
        //Do Nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 100, the code ReasonInput uses, is handled; a cancelled input returns another
        // result code and leaves the remark unchanged.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                reasonAdapter.setRemark(data.getStringExtra("reason"));
            }
        }
    }

    public static void start(Context context, float val, String sn) {
        Intent starter = new Intent(context, MeasureResult.class);
        starter.putExtra("val", val);
        starter.putExtra("sn", sn);
        context.startActivity(starter);
    }

    @Override
    public void setPresenter(MeasureResultPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showState(int resId) {
        showToast(resId);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showValue(String value) {
        mVal.setText(value);
    }

    @Override
    public void setLevel(int level) {
        reasonAdapter.setLevel(level);

        // The grid shows the reasons in two rows: 8 items give 4 columns, and 7 give 3. The
        // adapter needs at least 2 items here, because GridLayoutManager rejects a span count
        // below 1.
        final int itemCountPerRow = reasonAdapter.getItemCount() / 2;
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) mReason.getLayoutManager();
        gridLayoutManager.setSpanCount(itemCountPerRow);

        // The color resource is found by name, so level 2 looks up glucose_level_2.
        final int mValColor = ContextCompat.getColor(this, GlucoseLevelUtils.getColorResId("glucose_level_" + level));
        mLevel.setTextColor(mValColor);
    }

    @Override
    public void showResult(String point0, String point1, String point2) {
        pointLeft.setText(point0);
        pointMiddle.setText(point1);
        pointRight.setText(point2);
    }

    @Override
    public void appendAdvice(String advice) {
        // Advice accumulates: each call appends to whatever tip text is already showing, including
        // the text set by showLevelText.
        mTip.setText(mTip.getText().toString().concat(advice));

    }

    @Override
    public void showLevelText(String level) {
        StringBuilder tip = new StringBuilder(mTip.getText().toString());
        // An empty tip is filled from the local_tip format with the level. Otherwise the
        // characters at index 4 and 5 are replaced, which expects the earlier level to sit in
        // exactly those two positions.
        if (TextUtils.isEmpty(tip)) {
            mTip.setText(getString(R.string.local_tip, level));
        } else {
            mTip.setText(tip.replace(4, 6, level));
        }

        mLevel.setText(level);
    }

    @Override
    public void setReferenceValue(String referenceValue) {
        mReferenceValue.setText(referenceValue);
    }

    @Override
    public void setDashboardProgress(final int progress) {
        // The dashboard animation starts 500 ms after this call.
        dashboardView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dashboardView.setProgressAnimated(progress, true);
            }
        }, 500);
    }

    @OnClick(R.id.button_save)
    public void saveMeasurement() {
        // getSelectionString from the adapter carries the chosen reasons; the screen stays open
        // until the presenter calls onSaved.
        presenter.saveRemark(reasonAdapter.getSelectionString());
    }

    /**
     * The reading is saved, so the screen closes.
     */
    @Override
    public void onSaved() {
        finish();
    }

}
