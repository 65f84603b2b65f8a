/*
 * Binds the chart screen's four views to ChartList's fields and clears them again: bind looks up
 * each id in the source, checks the view's type and assigns the field, and unbind sets the same
 * four fields back to null.
 */
package com.norvefen.mobileglucose.view.impl.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.ScatterChart;
import com.norvefen.mobileglucose.R;

public class ChartList$$ViewBinder<T extends ChartList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, with the quoted field name in its message, when the id is absent, so
    // any layout bound here must contain all four ids.
    view = finder.findRequiredView(source, R.id.chart, "field 'mChart'");
    target.mChart = (ScatterChart) finder.castView(view, R.id.chart, "field 'mChart'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.text_empty, "field 'mEmpty'");
    target.mEmpty = (TextView) finder.castView(view, R.id.text_empty, "field 'mEmpty'");
    view = finder.findRequiredView(source, R.id.layout_chart, "field 'mChartGroup'");
    target.mChartGroup = (ViewGroup) finder.castView(view, R.id.layout_chart, "field 'mChartGroup'");
  }

  @Override public void unbind(T target) {
    target.mChart = null;
    target.progressBar = null;
    target.mEmpty = null;
    target.mChartGroup = null;
  }
}
