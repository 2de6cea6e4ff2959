/*
 * Binds the scanner view into QRCodeScanFragment and sends clicks on the flashlight button to
 * switchFlashlight, passing the clicked view cast to ImageView. Both lookups throw if the view is
 * missing. unbind clears the field and removes the click listener, and it may run only once.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.syvevan.R;

public class QRCodeScanFragment_ViewBinding implements Unbinder {
  private QRCodeScanFragment target;

  /**
   * Kept so unbind can remove the click listener installed on this view.
   */
  private View switchFlashlightView;

  @UiThread
  public QRCodeScanFragment_ViewBinding(final QRCodeScanFragment target, View source) {
    this.target = target;

    View view;
    target.mQRCodeView = Utils.findRequiredViewAsType(source, R.id.zxing_view, "field 'mQRCodeView'", QRCodeView.class);
    view = Utils.findRequiredView(source, R.id.switch_flashlight, "method 'switchFlashlight'");
    switchFlashlightView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a fast double tap
    // does not toggle the torch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchFlashlight(Utils.castParam(v, "doClick", 0, "switchFlashlight", 0, ImageView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QRCodeScanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQRCodeView = null;

    switchFlashlightView.setOnClickListener(null);
    switchFlashlightView = null;
  }
}
