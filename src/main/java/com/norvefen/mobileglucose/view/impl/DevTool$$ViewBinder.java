/*
 * Looks up the build text view in the given source by its id and stores it in the target's field
 * during bind, then sets that field back to null on unbind so the view is no longer held.
 */
package com.norvefen.mobileglucose.view.impl;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.norvefen.mobileglucose.R;

public class DevTool$$ViewBinder<T extends com.norvefen.mobileglucose.view.impl.DevTool> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_build, "field 'mBuild'");
    target.mBuild = finder.castView(view, R.id.text_build, "field 'mBuild'");
  }

  @Override public void unbind(T target) {
    target.mBuild = null;
  }
}
