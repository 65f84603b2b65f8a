/*
 * Looks up the tip text, error icon and close button of an ErrorTip by id, stores them in its
 * fields and sends close-button clicks to onIKnowClick; unbind clears the three fields again.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.norvefen.mobileglucose.R;

public class ErrorTip$$ViewBinder<T extends ErrorTip> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_tip, "field 'mTip'");
    target.mTip = finder.castView(view, R.id.text_tip, "field 'mTip'");
    view = finder.findRequiredView(source, R.id.image_icon, "field 'mErrorIcon'");
    target.mErrorIcon = finder.castView(view, R.id.image_icon, "field 'mErrorIcon'");
    // The close button is both stored and clicked, so one lookup serves both, and its description
    // names the field and the handler; a missing view fails with this text.
    view = finder.findRequiredView(source, R.id.button_close, "field 'mCloseButton' and method 'onIKnowClick'");
    target.mCloseButton = finder.castView(view, R.id.button_close, "field 'mCloseButton'");
    // The debouncing listener drops repeat taps that arrive in quick succession.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onIKnowClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mTip = null;
    target.mErrorIcon = null;
    target.mCloseButton = null;
  }
}
