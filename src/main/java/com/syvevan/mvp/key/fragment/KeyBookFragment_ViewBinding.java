/*
 * Butter Knife binding for KeyBookFragment. The constructor finds the recycler view and the next
 * button in the inflated layout, failing if either is missing, and routes debounced clicks on the
 * button to enterNext. unbind undoes both.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class KeyBookFragment_ViewBinding implements Unbinder {
  private KeyBookFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View nextButtonView;

  @UiThread
  public KeyBookFragment_ViewBinding(final KeyBookFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_contacts, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_next_button, "method 'enterNext'");
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyBookFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the fragment.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
