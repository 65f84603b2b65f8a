/*
 * Looks up six text views and one image view of a strip card by resource id and assigns them to
 * the holder's fields. Its unbind method clears those fields again. Each lookup requires the view
 * and then casts it to the field's type. The quoted field name appears in the error raised when an
 * id is absent from the layout.
 */
package com.norvefen.mobileglucose.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;

public class StripAdapter$StripViewHolder$$ViewBinder<T extends StripAdapter.StripViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the card view passed to ButterKnife.bind from the StripViewHolder constructor.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    view = finder.findRequiredView(source, R.id.img_expired, "field 'mExpired'");
    target.mExpired = finder.castView(view, R.id.img_expired, "field 'mExpired'");
  }

  /**
   * Sets all seven bound fields to null, so the holder drops its view references.
   */
  @Override public void unbind(T target) {
    target.mValidity = null;
    target.mModel = null;
    target.mCode = null;
    target.mBatch = null;
    target.mRange = null;
    target.mSn = null;
    target.mExpired = null;
  }
}
