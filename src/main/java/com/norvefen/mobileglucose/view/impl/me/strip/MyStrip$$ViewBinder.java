/*
 * Connects the MyStrip activity's list and empty-text fields to views in the given source by id,
 * and sets them back to null on unbind.
 */
package com.norvefen.mobileglucose.view.impl.me.strip;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;

public class MyStrip$$ViewBinder<T extends MyStrip> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent; castView then
    // returns the view as the field's declared type.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mStripView'");
    target.mStripView = finder.castView(view, R.id.recycler_view, "field 'mStripView'");
    view = finder.findRequiredView(source, R.id.text_empty, "field 'mEmpty'");
    target.mEmpty = finder.castView(view, R.id.text_empty, "field 'mEmpty'");
  }

  @Override public void unbind(T target) {
    target.mStripView = null;
    target.mEmpty = null;
  }
}
