/*
 * Binds the profile screen's avatar, name and toolbar fields and routes clicks from the avatar and
 * seven menu rows to onItemClick. Each listener passes the clicked view, and the target tells the
 * rows apart by id. Every lookup is required, so a layout without one of these ids fails during
 * bind.
 */
package com.norvefen.mobileglucose.view.impl.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvefen.mobileglucose.R;

public class Me$$ViewBinder<T extends com.norvefen.mobileglucose.view.impl.main.Me> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_user_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.text_user_name, "field 'mName'");
    // The avatar is both a field and a click source. A tap on it reaches onItemClick like the menu
    // rows do.
    view = finder.findRequiredView(source, R.id.img_user_head, "field 'mHead' and method 'onItemClick'");
    target.mHead = finder.castView(view, R.id.img_user_head, "field 'mHead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.onItemClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // This and the following six rows are bound only for clicks; the target keeps no field for
    // them. All of them call the same onItemClick, which relies on the view's id to choose the
    // screen.
    view = finder.findRequiredView(source, R.id.text_target, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.onItemClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_reminder, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.onItemClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_settings, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.onItemClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_my_strip, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.onItemClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_favourite, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.onItemClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_weekly, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.onItemClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_my_qr, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.onItemClick(view);
      }
    });
  }

  /**
   * Clears only the three fields. The click listeners set on the eight views are left in place.
   */
  @Override public void unbind(T target) {
    target.mName = null;
    target.mHead = null;
    target.toolbar = null;
  }
}
