/*
 * Connects the seven view fields of MonthListAdapter.ValueDetail to a measurement row's views,
 * found by resource id, and sets them back to null in unbind. Six of the fields are cast to their
 * declared types, and mLine is kept as a plain View.
 */
package com.norvefen.mobileglucose.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;

public class MonthListAdapter$ValueDetail$$ViewBinder<T extends MonthListAdapter.ValueDetail> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, and the quoted text names the field so that a failure can report
   * which view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_level_logo, "field 'mLevelImage'");
    target.mLevelImage = finder.castView(view, R.id.img_level_logo, "field 'mLevelImage'");
    view = finder.findRequiredView(source, R.id.text_level, "field 'mLevel'");
    target.mLevel = finder.castView(view, R.id.text_level, "field 'mLevel'");
    view = finder.findRequiredView(source, R.id.text_measure_point, "field 'mMeasurePoint'");
    target.mMeasurePoint = finder.castView(view, R.id.text_measure_point, "field 'mMeasurePoint'");
    view = finder.findRequiredView(source, R.id.text_value, "field 'mValue'");
    target.mValue = finder.castView(view, R.id.text_value, "field 'mValue'");
    view = finder.findRequiredView(source, R.id.text_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.text_time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.view_line, "field 'mLine'");
    // No cast is needed here, because the field is declared as a View.
    target.mLine = view;
    view = finder.findRequiredView(source, R.id.img_remark, "field 'mRemark'");
    target.mRemark = finder.castView(view, R.id.img_remark, "field 'mRemark'");
  }

  /**
   * Sets each of the seven bound fields back to null.
   */
  @Override public void unbind(T target) {
    target.mLevelImage = null;
    target.mLevel = null;
    target.mMeasurePoint = null;
    target.mValue = null;
    target.mTime = null;
    target.mLine = null;
    target.mRemark = null;
  }
}
