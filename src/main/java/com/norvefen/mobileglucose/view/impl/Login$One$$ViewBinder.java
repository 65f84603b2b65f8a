/*
 * Wires the phone step of login: bind stores the phone input and the next button in the target,
 * and sends clicks on that button to its goNext method through a debouncing listener that drops
 * rapid repeat clicks.
 */
package com.norvefen.mobileglucose.view.impl;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.norvefen.mobileglucose.R;

public class Login$One$$ViewBinder<T extends com.norvefen.mobileglucose.view.impl.Login.One> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_mobile, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.edit_mobile, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.button_next, "field 'buttonNex' and method 'goNext'");
    target.buttonNex = finder.castView(view, R.id.button_next, "field 'buttonNex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.goNext();
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listener stays attached to the button view.
   */
  @Override public void unbind(T target) {
    target.mPhone = null;
    target.buttonNex = null;
  }
}
