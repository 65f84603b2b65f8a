/*
 * Binds the data tab strip, the page container and the toolbar from a DataPager layout into the
 * target's fields, and clears them on unbind. Each lookup is required, so a layout missing any of
 * the three ids fails during bind.
 */
package com.norvefen.mobileglucose.view.impl.main;

import android.view.View;

import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;

public class DataPager$$ViewBinder<T extends com.norvefen.mobileglucose.view.impl.main.DataPager> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab, "field 'mTab'");
    target.mTab = finder.castView(view, R.id.tab, "field 'mTab'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Only nulls the field references. The views themselves are left alone, so the fragment must not
   * touch these fields after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTab = null;
    target.mViewPager = null;
    target.toolbar = null;
  }
}
