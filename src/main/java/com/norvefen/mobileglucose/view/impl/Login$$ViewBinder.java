/*
 * Binds the login screen's stack view by id into the target's field when bind runs, failing if
 * that view is missing, and sets the field back to null on unbind.
 */
package com.norvefen.mobileglucose.view.impl;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.norvefen.mobileglucose.R;

public class Login$$ViewBinder<T extends com.norvefen.mobileglucose.view.impl.Login> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stack, "field 'stackView'");
    target.stackView = finder.castView(view, R.id.stack, "field 'stackView'");
  }

  @Override public void unbind(T target) {
    target.stackView = null;
  }
}
