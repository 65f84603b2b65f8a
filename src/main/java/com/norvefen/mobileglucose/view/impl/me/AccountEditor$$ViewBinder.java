/*
 * Wires the views of the account editor's layout into AccountEditor's fields and routes taps on
 * the head picture, the birthday and the save button to changePhoto, pickBirthday and save. bind
 * must run after the layout is set, since each view is looked up in source; unbind only nulls the
 * fields again and leaves the click listeners on the views.
 */
package com.norvefen.mobileglucose.view.impl.me;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvefen.mobileglucose.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the profile fields and the head, birthday and save clicks. Each id is required in
 * activity_account_editor.
 */
public class AccountEditor$$ViewBinder<T extends AccountEditor> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is what the error names when the id is absent or the view has another
    // type, so a layout change fails at bind time, not at first use.
    view = finder.findRequiredView(source, R.id.img_user_head, "field 'mHead' and method 'changePhoto'");
    target.mHead = finder.<CircleImageView>castView(view, R.id.img_user_head, "field 'mHead'");
    // The debouncing listener ignores a tap that follows another too closely, so one double tap
    // does not run changePhoto twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.changePhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_name, "field 'mName'");
    target.mName = finder.<EditText>castView(view, R.id.edit_name, "field 'mName'");
    // Male and female are separate fields; whatever links the two buttons is outside this binder.
    view = finder.findRequiredView(source, R.id.radio_male, "field 'mMale'");
    target.mMale = finder.<RadioButton>castView(view, R.id.radio_male, "field 'mMale'");
    view = finder.findRequiredView(source, R.id.radio_female, "field 'mFemale'");
    target.mFemale = finder.<RadioButton>castView(view, R.id.radio_female, "field 'mFemale'");
    view = finder.findRequiredView(source, R.id.edit_height, "field 'mHeight'");
    target.mHeight = finder.<EditText>castView(view, R.id.edit_height, "field 'mHeight'");
    view = finder.findRequiredView(source, R.id.edit_weight, "field 'mWeight'");
    target.mWeight = finder.<EditText>castView(view, R.id.edit_weight, "field 'mWeight'");
    view = finder.findRequiredView(source, R.id.text_birthday, "field 'mBirthday' and method 'pickBirthday'");
    target.mBirthday = finder.<TextView>castView(view, R.id.text_birthday, "field 'mBirthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.pickBirthday();
      }
    });
    // The save button gets no field, only its click, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.button_save, "method 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.save();
      }
    });
  }

  /**
   * Nulling the fields keeps the target from holding views after its layout is gone; the listeners
   * set in bind still call the target.
   */
  @Override public void unbind(T target) {
    target.mHead = null;
    target.mName = null;
    target.mMale = null;
    target.mFemale = null;
    target.mHeight = null;
    target.mWeight = null;
    target.mBirthday = null;
  }
}
