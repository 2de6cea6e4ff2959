/*
 * Connects ApplyKeyFragment to its inflated layout. The constructor looks up the list and the send
 * button in source, failing if either is absent, and routes button clicks to sendRequest. unbind
 * undoes this once; a second call throws.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class ApplyKeyFragment_ViewBinding implements Unbinder {
  private ApplyKeyFragment target;

  private View sendButtonView;

  @UiThread
  public ApplyKeyFragment_ViewBinding(final ApplyKeyFragment target, View source) {
    this.target = target;

    View view;
    target.mFieldList = Utils.findRequiredViewAsType(source, R.id.rv_field_list, "field 'mFieldList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_send_button, "method 'sendRequest'");
    sendButtonView = view;
    // DebouncingOnClickListener drops a click that comes too soon after another, so a quick double
    // tap sends one application.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendRequest();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyKeyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFieldList = null;

    // Removing the listener stops the button from calling sendRequest on a fragment whose view
    // fields were just nulled.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
