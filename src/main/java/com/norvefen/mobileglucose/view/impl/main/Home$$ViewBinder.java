/*
 * Wires the home screen's views into the target's fields and attaches debouncing click listeners.
 * The tip text reaches clickTip, the measure button reaches goMeasure with the clicked view, and
 * the weekly area reaches viewWeekly. Every id is looked up as required, so a layout lacking any
 * of them fails at bind time.
 */
package com.norvefen.mobileglucose.view.impl.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvefen.mobileglucose.R;

public class Home$$ViewBinder<T extends com.norvefen.mobileglucose.view.impl.main.Home> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_last_val, "field 'mLastValue'");
    target.mLastValue = finder.castView(view, R.id.text_last_val, "field 'mLastValue'");
    view = finder.findRequiredView(source, R.id.img_target, "field 'mTarget'");
    target.mTarget = finder.castView(view, R.id.img_target, "field 'mTarget'");
    // One lookup serves both the mTip field and its click listener, so tapping the tip text
    // toggles its expansion through clickTip.
    view = finder.findRequiredView(source, R.id.text_tip, "field 'mTip' and method 'clickTip'");
    target.mTip = finder.castView(view, R.id.text_tip, "field 'mTip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.clickTip();
      }
    });
    view = finder.findRequiredView(source, R.id.text_level, "field 'mLevel'");
    target.mLevel = finder.castView(view, R.id.text_level, "field 'mLevel'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.ripple_view, "field 'rippleView'");
    target.rippleView = finder.castView(view, R.id.ripple_view, "field 'rippleView'");
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'mLayoutEmpty'");
    target.mLayoutEmpty = finder.castView(view, R.id.layout_empty, "field 'mLayoutEmpty'");
    view = finder.findRequiredView(source, R.id.layout_last, "field 'mLayoutLast'");
    target.mLayoutLast = finder.castView(view, R.id.layout_last, "field 'mLayoutLast'");
    // Bound only for its click; goMeasure receives this view so it can compute the button's
    // on-screen centre.
    view = finder.findRequiredView(source, R.id.button_measure, "method 'goMeasure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.goMeasure(view);
      }
    });
    // Only a click handler is attached here; no field holds this view.
    view = finder.findRequiredView(source, R.id.layout_weekly, "method 'viewWeekly'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.viewWeekly();
      }
    });
  }

  /**
   * Only the eight fields are cleared. The click listeners stay on the views and still reference
   * the target.
   */
  @Override public void unbind(T target) {
    target.mLastValue = null;
    target.mTarget = null;
    target.mTip = null;
    target.mLevel = null;
    target.toolbar = null;
    target.rippleView = null;
    target.mLayoutEmpty = null;
    target.mLayoutLast = null;
  }
}
