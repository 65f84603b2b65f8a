/*
 * Connects the ten view fields of BGHistoryAdapter.ViewHolder to views in a row layout, looked up
 * by resource id, and disconnects them again. bind fills each field from the source, and unbind
 * sets the same ten fields back to null. The holder's fields can be read only after bind has run.
 */
package com.norvefen.mobileglucose.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;

public class BGHistoryAdapter$ViewHolder$$ViewBinder<T extends BGHistoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up with findRequiredView and then passed through castView to the field's
   * declared type. The quoted text names the field, so a failed lookup or cast can report which
   * one it was.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The fields are bound in a fixed order: the day-of-month text, then the month label, then
    // measure slots 0 to 7.
    view = finder.findRequiredView(source, R.id.tv_date_of_month, "field 'dateOfMonth'");
    target.dateOfMonth = finder.castView(view, R.id.tv_date_of_month, "field 'dateOfMonth'");
    view = finder.findRequiredView(source, R.id.tv_month, "field 'mMonth'");
    target.mMonth = finder.castView(view, R.id.tv_month, "field 'mMonth'");
    view = finder.findRequiredView(source, R.id.tv_measure_point_0, "field 'mMeasurePoint0'");
    target.mMeasurePoint0 = finder.castView(view, R.id.tv_measure_point_0, "field 'mMeasurePoint0'");
    view = finder.findRequiredView(source, R.id.tv_measure_point_1, "field 'mMeasurePoint1'");
    target.mMeasurePoint1 = finder.castView(view, R.id.tv_measure_point_1, "field 'mMeasurePoint1'");
    view = finder.findRequiredView(source, R.id.tv_measure_point_2, "field 'mMeasurePoint2'");
    target.mMeasurePoint2 = finder.castView(view, R.id.tv_measure_point_2, "field 'mMeasurePoint2'");
    view = finder.findRequiredView(source, R.id.tv_measure_point_3, "field 'mMeasurePoint3'");
    target.mMeasurePoint3 = finder.castView(view, R.id.tv_measure_point_3, "field 'mMeasurePoint3'");
    view = finder.findRequiredView(source, R.id.tv_measure_point_4, "field 'mMeasurePoint4'");
    target.mMeasurePoint4 = finder.castView(view, R.id.tv_measure_point_4, "field 'mMeasurePoint4'");
    view = finder.findRequiredView(source, R.id.tv_measure_point_5, "field 'mMeasurePoint5'");
    target.mMeasurePoint5 = finder.castView(view, R.id.tv_measure_point_5, "field 'mMeasurePoint5'");
    view = finder.findRequiredView(source, R.id.tv_measure_point_6, "field 'mMeasurePoint6'");
    target.mMeasurePoint6 = finder.castView(view, R.id.tv_measure_point_6, "field 'mMeasurePoint6'");
    view = finder.findRequiredView(source, R.id.tv_measure_point_7, "field 'mMeasurePoint7'");
    target.mMeasurePoint7 = finder.castView(view, R.id.tv_measure_point_7, "field 'mMeasurePoint7'");
  }

  /**
   * Sets every field that bind assigned back to null, so the holder no longer refers to the row's
   * views.
   */
  @Override public void unbind(T target) {
    target.dateOfMonth = null;
    target.mMonth = null;
    target.mMeasurePoint0 = null;
    target.mMeasurePoint1 = null;
    target.mMeasurePoint2 = null;
    target.mMeasurePoint3 = null;
    target.mMeasurePoint4 = null;
    target.mMeasurePoint5 = null;
    target.mMeasurePoint6 = null;
    target.mMeasurePoint7 = null;
  }
}
