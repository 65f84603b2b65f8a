/*
 * Shows one test strip passed in the launching Intent and decides whether to keep it. start puts
 * the strip under the "entity" extra. onCreate binds the views and takes the repository before
 * showStrip reads that extra. showStrip fills the text fields, then either saves the strip for the
 * current user or shows an error dialog.
 */
package com.norvefen.mobileglucose.view.impl.me.strip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Strip;
import com.norvefen.mobileglucose.data.source.StripRepository;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.view.base.BaseActivity2;

/**
 * 血糖试条详情
 */
public class StripInfo extends BaseActivity2 {

    @Bind(R.id.text_validity) TextView mValidity;
    @Bind(R.id.text_model) TextView mModel;
    @Bind(R.id.text_code) TextView mCode;
    @Bind(R.id.text_batch) TextView mBatch;
    @Bind(R.id.text_range) TextView mRange;
    @Bind(R.id.text_sn) TextView mSn;

    private StripRepository stripRepository;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_strip_detail;
    }

    @Override
    protected int getTitleResId() {
        return R.string.my_strip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        stripRepository = StripRepository.getInstance();
        showStrip();
    }

    private void showStrip() {
        // Without an "entity" extra the fields keep their layout text and nothing is saved.
        Strip strip = (Strip) getIntent().getSerializableExtra("entity");
        if (strip != null) {
            mValidity.setText(getString(R.string.strip_validity, strip.getValidity()));
            // The model picks a string by name, e.g. model "K" looks up "strip_K".
            mModel.setText(GlucoseLevelUtils.getString("strip_" + strip.getModel()));
            mCode.setText(strip.getCode());
            mBatch.setText(getString(R.string.strip_batch, strip.getBatch()));
            mRange.setText(getString(R.string.strip_range, strip.getRange() + " mmol/L"));
            mSn.setText(getString(R.string.strip_sn, strip.getSn()));
            // A strip is kept when its model is "K" or its code is "306"; it is then given the
            // session user id before saving, and any other strip only brings up the error dialog.
            if ("K".equals(strip.getModel()) || "306".equals(strip.getCode())) {
                strip.setMemberId(Session.getInstance().getUserId());
                stripRepository.saveStrip(strip);
            } else {
                StripErrorDialog.show(getFragmentManager());
            }
        }
    }

    public static void start(Context context, Strip entity) {
        Intent intent = new Intent(context, StripInfo.class);
        intent.putExtra("entity", entity);
        context.startActivity(intent);
    }
}
