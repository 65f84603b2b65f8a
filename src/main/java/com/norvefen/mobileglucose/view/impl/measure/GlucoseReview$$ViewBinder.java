/*
 * Wires a GlucoseReview's views by id: the value and time texts, reason list, point group with its
 * three radio buttons, and the reference, level and tip texts. Only the save button gets a click
 * handler, a debouncing listener that calls saveMeasure and drops rapid repeat taps; unlike in the
 * editor, the time text has none. unbind nulls the ten fields.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.norvefen.mobileglucose.R;

public class GlucoseReview$$ViewBinder<T extends GlucoseReview> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // text_value is a plain text view here, where the editor binds an editable edit_value.
    view = finder.findRequiredView(source, R.id.text_value, "field 'mValue'");
    target.mValue = finder.castView(view, R.id.text_value, "field 'mValue'");
    view = finder.findRequiredView(source, R.id.text_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.text_time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.recycler_reason, "field 'mReason'");
    target.mReason = finder.castView(view, R.id.recycler_reason, "field 'mReason'");
    view = finder.findRequiredView(source, R.id.group_point, "field 'mPointGroup'");
    target.mPointGroup = finder.castView(view, R.id.group_point, "field 'mPointGroup'");
    view = finder.findRequiredView(source, R.id.radio_0, "field 'pointLeft'");
    target.pointLeft = finder.castView(view, R.id.radio_0, "field 'pointLeft'");
    view = finder.findRequiredView(source, R.id.radio_1, "field 'pointMiddle'");
    target.pointMiddle = finder.castView(view, R.id.radio_1, "field 'pointMiddle'");
    view = finder.findRequiredView(source, R.id.radio_2, "field 'pointRight'");
    target.pointRight = finder.castView(view, R.id.radio_2, "field 'pointRight'");
    view = finder.findRequiredView(source, R.id.text_reference, "field 'mReferenceValue'");
    target.mReferenceValue = finder.castView(view, R.id.text_reference, "field 'mReferenceValue'");
    view = finder.findRequiredView(source, R.id.text_level, "field 'mLevel'");
    target.mLevel = finder.castView(view, R.id.text_level, "field 'mLevel'");
    view = finder.findRequiredView(source, R.id.text_tip, "field 'mTip'");
    target.mTip = finder.castView(view, R.id.text_tip, "field 'mTip'");
    // The save button is looked up only for its click handler and is kept in no field.
    view = finder.findRequiredView(source, R.id.button_save, "method 'saveMeasure'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.saveMeasure();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mValue = null;
    target.mTime = null;
    target.mReason = null;
    target.mPointGroup = null;
    target.pointLeft = null;
    target.pointMiddle = null;
    target.pointRight = null;
    target.mReferenceValue = null;
    target.mLevel = null;
    target.mTip = null;
  }
}
