/*
 * Connects a MyTarget activity to its layout: bind looks up four text inputs by id and stores them
 * in the target's fields, then attaches a click handler to the save button that calls
 * target.save(). unbind clears the four fields, but the click listener stays on the button.
 */
package com.norvefen.mobileglucose.view.impl.me;

import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvefen.mobileglucose.R;

public class MyTarget$$ViewBinder<T extends MyTarget> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name goes into its error
    // message.
    view = finder.findRequiredView(source, R.id.edit_min_limosis, "field 'mEditMinLimosis'");
    target.mEditMinLimosis = finder.castView(view, R.id.edit_min_limosis, "field 'mEditMinLimosis'");
    view = finder.findRequiredView(source, R.id.edit_max_limosis, "field 'mEditMaxLimosis'");
    target.mEditMaxLimosis = finder.castView(view, R.id.edit_max_limosis, "field 'mEditMaxLimosis'");
    view = finder.findRequiredView(source, R.id.edit_min_non_limosis, "field 'mEditMinNonLimosis'");
    target.mEditMinNonLimosis = finder.castView(view, R.id.edit_min_non_limosis, "field 'mEditMinNonLimosis'");
    view = finder.findRequiredView(source, R.id.edit_max_non_limosis, "field 'mEditMaxNonLimosis'");
    target.mEditMaxNonLimosis = finder.castView(view, R.id.edit_max_non_limosis, "field 'mEditMaxNonLimosis'");
    view = finder.findRequiredView(source, R.id.button_save, "method 'save'");
    // DebouncingOnClickListener drops a click that arrives right after an earlier one, so a quick
    // double tap triggers save only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View v
      ) {
        target.save();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEditMinLimosis = null;
    target.mEditMaxLimosis = null;
    target.mEditMinNonLimosis = null;
    target.mEditMaxNonLimosis = null;
  }
}
