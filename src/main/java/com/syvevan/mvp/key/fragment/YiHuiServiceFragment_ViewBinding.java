/*
 * Butter Knife binding for YiHuiServiceFragment: the constructor finds the three empty-page views
 * in source and stores them in the fragment's fields, and unbind clears them again. A missing or
 * wrongly typed view makes the lookup throw, with the field name in the message.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class YiHuiServiceFragment_ViewBinding implements Unbinder {
  private YiHuiServiceFragment target;

  @UiThread
  public YiHuiServiceFragment_ViewBinding(YiHuiServiceFragment target, View source) {
    this.target = target;

    target.mEmptyImageView = Utils.findRequiredViewAsType(source, R.id.iv_empty_image, "field 'mEmptyImageView'", ImageView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mEmptyTextView'", TextView.class);
    target.mEmptyButton = Utils.findRequiredViewAsType(source, R.id.tv_empty_button, "field 'mEmptyButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YiHuiServiceFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyImageView = null;
    target.mEmptyTextView = null;
    target.mEmptyButton = null;
  }
}
