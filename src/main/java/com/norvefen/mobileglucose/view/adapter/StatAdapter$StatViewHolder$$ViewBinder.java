/*
 * Looks up the chart and text views of a statistics card by resource id and stores them in the
 * holder's fields. Its unbind method clears them all again. Each field is filled in two steps: the
 * required view is found, and then it is cast to the field's type. The quoted string names the
 * field in the error raised if the layout lacks that id. The holder constructor calls bind before
 * it styles the charts, because that styling reads these fields.
 */
package com.norvefen.mobileglucose.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.norvefen.mobileglucose.R;

public class StatAdapter$StatViewHolder$$ViewBinder<T extends StatAdapter.StatViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the card view passed to ButterKnife.bind by the StatViewHolder constructor. The
   * pie chart and the two bar charts are bound first, then the text views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pie, "field 'mPieChart'");
    target.mPieChart = finder.castView(view, R.id.pie, "field 'mPieChart'");
    view = finder.findRequiredView(source, R.id.bar_extremum, "field 'mBarExtremum'");
    target.mBarExtremum = finder.castView(view, R.id.bar_extremum, "field 'mBarExtremum'");
    view = finder.findRequiredView(source, R.id.bar_avg, "field 'mBarAvg'");
    target.mBarAvg = finder.castView(view, R.id.bar_avg, "field 'mBarAvg'");
    // These four text views receive the per-level counts that the adapter formats with the shared
    // count string.
    view = finder.findRequiredView(source, R.id.text_count_level_0, "field 'mL0Count'");
    target.mL0Count = finder.castView(view, R.id.text_count_level_0, "field 'mL0Count'");
    view = finder.findRequiredView(source, R.id.text_count_level_1, "field 'mL1Count'");
    target.mL1Count = finder.castView(view, R.id.text_count_level_1, "field 'mL1Count'");
    view = finder.findRequiredView(source, R.id.text_count_level_2, "field 'mL2Count'");
    target.mL2Count = finder.castView(view, R.id.text_count_level_2, "field 'mL2Count'");
    view = finder.findRequiredView(source, R.id.text_count_level_3, "field 'mL3Count'");
    target.mL3Count = finder.castView(view, R.id.text_count_level_3, "field 'mL3Count'");
    // These four text views receive the per-level percentages, each formatted with its own level
    // string.
    view = finder.findRequiredView(source, R.id.text_pct_level_0, "field 'mL0Pct'");
    target.mL0Pct = finder.castView(view, R.id.text_pct_level_0, "field 'mL0Pct'");
    view = finder.findRequiredView(source, R.id.text_pct_level_1, "field 'mL1Pct'");
    target.mL1Pct = finder.castView(view, R.id.text_pct_level_1, "field 'mL1Pct'");
    view = finder.findRequiredView(source, R.id.text_pct_level_2, "field 'mL2Pct'");
    target.mL2Pct = finder.castView(view, R.id.text_pct_level_2, "field 'mL2Pct'");
    view = finder.findRequiredView(source, R.id.text_pct_level_3, "field 'mL3Pct'");
    target.mL3Pct = finder.castView(view, R.id.text_pct_level_3, "field 'mL3Pct'");
    // The card title and the two chart headings are bound last. The holder shrinks part of each
    // heading's text right after binding.
    view = finder.findRequiredView(source, R.id.text_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.text_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.text_extremum, "field 'mTitleExtremum'");
    target.mTitleExtremum = finder.castView(view, R.id.text_extremum, "field 'mTitleExtremum'");
    view = finder.findRequiredView(source, R.id.text_average, "field 'mTitleAvg'");
    target.mTitleAvg = finder.castView(view, R.id.text_average, "field 'mTitleAvg'");
  }

  /**
   * Sets all fourteen bound fields to null, releasing the holder's references to the card's views.
   */
  @Override public void unbind(T target) {
    target.mPieChart = null;
    target.mBarExtremum = null;
    target.mBarAvg = null;
    target.mL0Count = null;
    target.mL1Count = null;
    target.mL2Count = null;
    target.mL3Count = null;
    target.mL0Pct = null;
    target.mL1Pct = null;
    target.mL2Pct = null;
    target.mL3Pct = null;
    target.mTitle = null;
    target.mTitleExtremum = null;
    target.mTitleAvg = null;
  }
}
