/*
 * Fills a MyWxCode activity's three view fields from its layout by id, casting each view to the
 * field's type; unbind sets the same three fields back to null.
 */
package com.norvefen.mobileglucose.view.impl.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyWxCode$$ViewBinder<T extends MyWxCode> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, with the quoted field name in its message.
    view = finder.findRequiredView(source, R.id.img_code, "field 'mCode'");
    target.mCode = finder.castView(view, R.id.img_code, "field 'mCode'");
    view = finder.findRequiredView(source, R.id.img_user_head, "field 'mUserHead'");
    target.mUserHead = finder.castView(view, R.id.img_user_head, "field 'mUserHead'");
    view = finder.findRequiredView(source, R.id.text_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.text_name, "field 'mName'");
  }

  @Override public void unbind(T target) {
    target.mCode = null;
    target.mUserHead = null;
    target.mName = null;
  }
}
