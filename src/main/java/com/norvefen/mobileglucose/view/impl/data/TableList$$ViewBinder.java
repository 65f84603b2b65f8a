/*
 * Binds TableList's list view, progress bar, empty text and table group from the given source, and
 * unbind nulls those four fields.
 */
package com.norvefen.mobileglucose.view.impl.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;

public class TableList$$ViewBinder<T extends TableList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent. castView fails, with the quoted field name, if
    // the layout holds something other than a ListView under this id.
    view = finder.findRequiredView(source, R.id.lv_glucose, "field 'mList'");
    target.mList = (ListView) finder.castView(view, R.id.lv_glucose, "field 'mList'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.text_empty, "field 'mEmpty'");
    target.mEmpty = (TextView) finder.castView(view, R.id.text_empty, "field 'mEmpty'");
    // This group, not mList, is what showDayData shows or hides.
    view = finder.findRequiredView(source, R.id.layout_table, "field 'mLayoutTable'");
    target.mLayoutTable = (ViewGroup) finder.castView(view, R.id.layout_table, "field 'mLayoutTable'");
  }

  @Override public void unbind(T target) {
    target.mList = null;
    target.progressBar = null;
    target.mEmpty = null;
    target.mLayoutTable = null;
  }
}
