/*
 * Binds ReasonInput's text field and routes save-button clicks to saveReason through a debouncing
 * listener; unbind clears only the field reference.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvefen.mobileglucose.R;

public class ReasonInput$$ViewBinder<T extends com.norvefen.mobileglucose.view.impl.measure.ReasonInput> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If edit_reason is missing from the layout, this lookup fails with the quoted description.
    view = finder.findRequiredView(source, R.id.edit_reason, "field 'mReasonEdit'");
    target.mReasonEdit = finder.castView(view, R.id.edit_reason, "field 'mReasonEdit'");
    view = finder.findRequiredView(source, R.id.button_save, "method 'saveReason'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveReason();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mReasonEdit = null;
  }
}
