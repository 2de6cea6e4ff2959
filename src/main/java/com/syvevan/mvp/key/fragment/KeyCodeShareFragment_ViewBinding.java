/*
 * Connects KeyCodeShareFragment's image view and its save and share click handlers to views under
 * a root view, and undoes that once on unbind. Both buttons are kept in fields so unbind can
 * remove their listeners before the references are dropped.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class KeyCodeShareFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private KeyCodeShareFragment target;

  private View saveButton;

  private View shareButton;

  @UiThread
  public KeyCodeShareFragment_ViewBinding(final KeyCodeShareFragment target, View source) {
    this.target = target;

    View view;
    target.mQrCodeView = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'mQrCodeView'", ImageView.class);
    // The save button has no field in the fragment, only a debounced listener that calls
    // saveQRCode.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'saveQRCode'");
    saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveQRCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'shareQRCode'");
    shareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareQRCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyCodeShareFragment target = this.target;
    // A second unbind finds target null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared so the fragment keeps no reference to an image view whose layout is gone.
    target.mQrCodeView = null;

    saveButton.setOnClickListener(null);
    saveButton = null;
    shareButton.setOnClickListener(null);
    shareButton = null;
  }
}
