/*
 * Connects ReasonAdapter.ReasonHolder's icon and label fields to the row's views by resource id,
 * casting each one to its declared type. unbind sets both fields back to null.
 */
package com.norvefen.mobileglucose.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;

public class ReasonAdapter$ReasonHolder$$ViewBinder<T extends ReasonAdapter.ReasonHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_reason_icon, "field 'mReasonIcon'");
    target.mReasonIcon = finder.castView(view, R.id.img_reason_icon, "field 'mReasonIcon'");
    view = finder.findRequiredView(source, R.id.text_reason, "field 'mReason'");
    target.mReason = finder.castView(view, R.id.text_reason, "field 'mReason'");
  }

  @Override public void unbind(T target) {
    target.mReasonIcon = null;
    target.mReason = null;
  }
}
