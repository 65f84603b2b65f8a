/*
 * Connects MeasureResult's view fields and its save action to the inflated layout. bind looks up
 * each id in source through the finder, casts it to the field's type and stores it. unbind clears
 * the same ten fields, so the views can be released while the activity object lives on.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvefen.mobileglucose.R;

public class MeasureResult$$ViewBinder<T extends com.norvefen.mobileglucose.view.impl.measure.MeasureResult> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is absent, so every id
    // here must exist in the layout MeasureResult inflates.
    view = finder.findRequiredView(source, R.id.text_val, "field 'mVal'");
    target.mVal = finder.castView(view, R.id.text_val, "field 'mVal'");
    view = finder.findRequiredView(source, R.id.dashboard, "field 'dashboardView'");
    target.dashboardView = finder.castView(view, R.id.dashboard, "field 'dashboardView'");
    view = finder.findRequiredView(source, R.id.text_tip, "field 'mTip'");
    target.mTip = finder.castView(view, R.id.text_tip, "field 'mTip'");
    view = finder.findRequiredView(source, R.id.text_level, "field 'mLevel'");
    target.mLevel = finder.castView(view, R.id.text_level, "field 'mLevel'");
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
    // The save button is looked up only to attach its listener and is not stored in a field; the
    // description names the method the click reaches.
    view = finder.findRequiredView(source, R.id.button_save, "method 'saveMeasurement'");
    // The debouncing listener drops further clicks until the main thread has run its next posted
    // task, so a rapid double tap reaches saveMeasurement once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveMeasurement();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The click listener on the save button is not removed here; only the field references are
    // cleared.
    target.mVal = null;
    target.dashboardView = null;
    target.mTip = null;
    target.mLevel = null;
    target.mReason = null;
    target.mPointGroup = null;
    target.pointLeft = null;
    target.pointMiddle = null;
    target.pointRight = null;
    target.mReferenceValue = null;
  }
}
