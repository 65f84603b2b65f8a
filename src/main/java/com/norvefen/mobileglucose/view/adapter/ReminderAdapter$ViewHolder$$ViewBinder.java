/*
 * Looks up one text view and eight image buttons of a reminder row by resource id and stores them
 * in the holder's package-visible fields. Its unbind method clears those same fields again. For
 * each field, bind first finds the required view and then casts it to the field's type. The quoted
 * string names the field in the error raised when the id is missing from the inflated layout. Bind
 * must run before any holder field is read.
 */
package com.norvefen.mobileglucose.view.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;

public class ReminderAdapter$ViewHolder$$ViewBinder<T extends ReminderAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the row view that the holder constructor passes to ButterKnife.bind. Each lookup
   * is followed by a cast into the target field, so a view of the wrong type for its id fails here
   * rather than later in getView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.text_text, "field 'mText'");
    view = finder.findRequiredView(source, R.id.img_0, "field 'mImage0'");
    target.mImage0 = finder.castView(view, R.id.img_0, "field 'mImage0'");
    view = finder.findRequiredView(source, R.id.img_1, "field 'mImage1'");
    target.mImage1 = finder.castView(view, R.id.img_1, "field 'mImage1'");
    view = finder.findRequiredView(source, R.id.img_2, "field 'mImage2'");
    target.mImage2 = finder.castView(view, R.id.img_2, "field 'mImage2'");
    view = finder.findRequiredView(source, R.id.img_3, "field 'mImage3'");
    target.mImage3 = finder.castView(view, R.id.img_3, "field 'mImage3'");
    view = finder.findRequiredView(source, R.id.img_4, "field 'mImage4'");
    target.mImage4 = finder.castView(view, R.id.img_4, "field 'mImage4'");
    view = finder.findRequiredView(source, R.id.img_5, "field 'mImage5'");
    target.mImage5 = finder.castView(view, R.id.img_5, "field 'mImage5'");
    view = finder.findRequiredView(source, R.id.img_6, "field 'mImage6'");
    target.mImage6 = finder.castView(view, R.id.img_6, "field 'mImage6'");
    view = finder.findRequiredView(source, R.id.img_7, "field 'mImage7'");
    target.mImage7 = finder.castView(view, R.id.img_7, "field 'mImage7'");
  }

  /**
   * Sets all nine bound fields to null, so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.mText = null;
    target.mImage0 = null;
    target.mImage1 = null;
    target.mImage2 = null;
    target.mImage3 = null;
    target.mImage4 = null;
    target.mImage5 = null;
    target.mImage6 = null;
    target.mImage7 = null;
  }
}
