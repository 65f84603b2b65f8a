/*
 * Binds three HistoryList fields to their views and routes the add button's clicks to addManually.
 * unbind nulls the three fields and leaves the click listener on the button view.
 */
package com.norvefen.mobileglucose.view.impl.data;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvefen.mobileglucose.R;

public class HistoryList$$ViewBinder<T extends HistoryList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.expandable_list, "field 'mListView'");
    target.mListView = (RecyclerView) finder.castView(view, R.id.expandable_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.text_empty, "field 'mEmpty'");
    target.mEmpty = (TextView) finder.castView(view, R.id.text_empty, "field 'mEmpty'");
    // The description names the method, so a missing fab_add id is reported against addManually.
    view = finder.findRequiredView(source, R.id.fab_add, "method 'addManually'");
    // After a click, the debouncing listener ignores further clicks until the main thread runs the
    // re-enable it posts. A quick double tap therefore calls addManually once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.addManually();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.progressBar = null;
    target.mEmpty = null;
  }
}
