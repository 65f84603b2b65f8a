/*
 * Connects StripInfo's six detail text fields to views in the given source by id, failing on the
 * first missing view, and sets all six back to null on unbind.
 */
package com.norvefen.mobileglucose.view.impl.me.strip;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;

public class StripInfo$$ViewBinder<T extends StripInfo> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup names the quoted field in its failure message if the id is missing; castView
    // then returns the found view as the field's TextView type.
    view = finder.findRequiredView(source, R.id.text_validity, "field 'mValidity'");
    target.mValidity = finder.castView(view, R.id.text_validity, "field 'mValidity'");
    view = finder.findRequiredView(source, R.id.text_model, "field 'mModel'");
    target.mModel = finder.castView(view, R.id.text_model, "field 'mModel'");
    view = finder.findRequiredView(source, R.id.text_code, "field 'mCode'");
    target.mCode = finder.castView(view, R.id.text_code, "field 'mCode'");
    view = finder.findRequiredView(source, R.id.text_batch, "field 'mBatch'");
    target.mBatch = finder.castView(view, R.id.text_batch, "field 'mBatch'");
    view = finder.findRequiredView(source, R.id.text_range, "field 'mRange'");
    target.mRange = finder.castView(view, R.id.text_range, "field 'mRange'");
    view = finder.findRequiredView(source, R.id.text_sn, "field 'mSn'");
    target.mSn = finder.castView(view, R.id.text_sn, "field 'mSn'");
  }

  /**
   * unbind only clears these fields; the views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.mValidity = null;
    target.mModel = null;
    target.mCode = null;
    target.mBatch = null;
    target.mRange = null;
    target.mSn = null;
  }
}
