/*
 * Wires a GlucoseEditor's views by id: the value field, time text, reason list, point group with
 * its three radio buttons, and the reference and level texts. Clicks on the time text open the
 * date-time picker and clicks on the save button call saveMeasure, both through debouncing
 * listeners that drop rapid repeat taps. unbind nulls the nine fields but leaves the listeners on
 * the views.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.norvefen.mobileglucose.R;

public class GlucoseEditor$$ViewBinder<T extends GlucoseEditor> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_value, "field 'mEditValue'");
    target.mEditValue = finder.castView(view, R.id.edit_value, "field 'mEditValue'");
    // The time text is both a field and a click target, so a single lookup serves both and the
    // description names both.
    view = finder.findRequiredView(source, R.id.text_time, "field 'mTime' and method 'showDateTimePicker'");
    target.mTime = finder.castView(view, R.id.text_time, "field 'mTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.showDateTimePicker();
        }
      });
    view = finder.findRequiredView(source, R.id.recycler_reason, "field 'mReason'");
    target.mReason = finder.castView(view, R.id.recycler_reason, "field 'mReason'");
    view = finder.findRequiredView(source, R.id.group_point, "field 'mPointGroup'");
    target.mPointGroup = finder.castView(view, R.id.group_point, "field 'mPointGroup'");
    // The three radio buttons are bound apart from their group so showDetail can label each one.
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
    // The save button has no field; it is looked up only to attach the click handler.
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
    target.mEditValue = null;
    target.mTime = null;
    target.mReason = null;
    target.mPointGroup = null;
    target.pointLeft = null;
    target.pointMiddle = null;
    target.pointRight = null;
    target.mReferenceValue = null;
    target.mLevel = null;
  }
}
