/*
 * Connects AudioGlucoseMeasure's ten view fields to views in the given source by id, and sets all
 * of them back to null on unbind. Text, image, progress and layout fields are cast to their
 * declared types, while the root is assigned as a plain View. Every id must be present in the
 * layout, because each lookup is required and fails with the field name in its message.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;

import pl.droidsonroids.gif.GifImageView;

public class AudioGlucoseMeasure$$ViewBinder<T extends AudioGlucoseMeasure> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_procedure, "field 'mProcedure'");
    target.mProcedure = finder.castView(view, R.id.text_procedure, "field 'mProcedure'");
    view = finder.findRequiredView(source, R.id.text_tip, "field 'mTip'");
    target.mTip = finder.castView(view, R.id.text_tip, "field 'mTip'");
    view = finder.findRequiredView(source, R.id.image_gif, "field 'mGif'");
    target.mGif = finder.castView(view, R.id.image_gif, "field 'mGif'");
    // The progress id fills the connectingProgress field, which the activity shows only for
    // procedure state 2.
    view = finder.findRequiredView(source, R.id.progress, "field 'connectingProgress'");
    target.connectingProgress = finder.castView(view, R.id.progress, "field 'connectingProgress'");
    view = finder.findRequiredView(source, R.id.text_sleep_count, "field 'mSleepCount'");
    target.mSleepCount = finder.castView(view, R.id.text_sleep_count, "field 'mSleepCount'");
    view = finder.findRequiredView(source, R.id.text_code, "field 'mCode'");
    target.mCode = finder.castView(view, R.id.text_code, "field 'mCode'");
    view = finder.findRequiredView(source, R.id.layout_normal, "field 'mLayoutNormal'");
    target.mLayoutNormal = finder.castView(view, R.id.layout_normal, "field 'mLayoutNormal'");
    view = finder.findRequiredView(source, R.id.layout_code, "field 'mLayoutCode'");
    target.mLayoutCode = finder.castView(view, R.id.layout_code, "field 'mLayoutCode'");
    view = finder.findRequiredView(source, R.id.layout_count, "field 'mLayoutCount'");
    target.mLayoutCount = finder.castView(view, R.id.layout_count, "field 'mLayoutCount'");
    // The root needs no cast because its field is declared as View; the activity uses it for the
    // circular reveal.
    view = finder.findRequiredView(source, R.id.root, "field 'rootView'");
    target.rootView = view;
  }

  /**
   * After unbind every field is null, so the activity's views must not be used past this point.
   */
  @Override public void unbind(T target) {
    target.mProcedure = null;
    target.mTip = null;
    target.mGif = null;
    target.connectingProgress = null;
    target.mSleepCount = null;
    target.mCode = null;
    target.mLayoutNormal = null;
    target.mLayoutCode = null;
    target.mLayoutCount = null;
    target.rootView = null;
  }
}
