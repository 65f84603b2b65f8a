/*
 * Binds StatFragment's recycler view, progress bar and empty text from the given source, and nulls
 * the same three fields in unbind.
 */
package com.norvefen.mobileglucose.view.impl.data;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;

public class StatFragment$$ViewBinder<T extends StatFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails, with the quoted field name, when the id is missing or castView finds a
    // different view type. The stat layout must therefore provide all three ids with these types.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.text_empty, "field 'mEmpty'");
    target.mEmpty = (TextView) finder.castView(view, R.id.text_empty, "field 'mEmpty'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.progressBar = null;
    target.mEmpty = null;
  }
}
