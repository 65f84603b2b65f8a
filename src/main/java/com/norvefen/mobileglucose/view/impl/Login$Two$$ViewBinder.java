/*
 * Wires the code step of login: bind stores the resend button, the sent-tip text and the code
 * input in the target, and attaches debounced click listeners that call sentCode for the resend
 * button and doLogin for the login button.
 */
package com.norvefen.mobileglucose.view.impl;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.norvefen.mobileglucose.R;

public class Login$Two$$ViewBinder<T extends com.norvefen.mobileglucose.view.impl.Login.Two> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_auth, "field 'authCodeButton' and method 'sentCode'");
    target.authCodeButton = finder.castView(view, R.id.button_auth, "field 'authCodeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.sentCode();
      }
    });
    view = finder.findRequiredView(source, R.id.text_sent_tip, "field 'mSent'");
    target.mSent = finder.castView(view, R.id.text_sent_tip, "field 'mSent'");
    view = finder.findRequiredView(source, R.id.edit_code, "field 'mCodeEdit'");
    target.mCodeEdit = finder.castView(view, R.id.edit_code, "field 'mCodeEdit'");
    // The login button is looked up only to attach its listener; no field of the target holds it,
    // which is why unbind clears just three fields.
    view = finder.findRequiredView(source, R.id.button_login, "method 'doLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.doLogin();
      }
    });
  }

  @Override public void unbind(T target) {
    target.authCodeButton = null;
    target.mSent = null;
    target.mCodeEdit = null;
  }
}
