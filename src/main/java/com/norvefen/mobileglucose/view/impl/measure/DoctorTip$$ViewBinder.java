/*
 * Connects DoctorTip's value, level and tip text fields to views by id, with each lookup required
 * and named in its failure message, and sets the three fields back to null on unbind.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;

public class DoctorTip$$ViewBinder<T extends DoctorTip> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last-value id feeds the mValue field that shows the measurement's number.
    view = finder.findRequiredView(source, R.id.text_last_val, "field 'mValue'");
    target.mValue = finder.castView(view, R.id.text_last_val, "field 'mValue'");
    view = finder.findRequiredView(source, R.id.text_level, "field 'mLevel'");
    target.mLevel = finder.castView(view, R.id.text_level, "field 'mLevel'");
    view = finder.findRequiredView(source, R.id.text_tip, "field 'mTip'");
    target.mTip = finder.castView(view, R.id.text_tip, "field 'mTip'");
  }

  @Override public void unbind(T target) {
    target.mValue = null;
    target.mLevel = null;
    target.mTip = null;
  }
}
