/*
 * Connects KeyCodeFragment's annotated fields and click handlers to views found under a given root
 * view, and undoes that on unbind. Each clickable view is kept in a field so unbind can detach its
 * listener. Lookups are required, so a missing id or a wrong view type fails at binding time.
 * unbind clears the fragment's view fields and may be called only once.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class KeyCodeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees null and throws.
   */
  private KeyCodeFragment target;

  /**
   * The clickable views are held only so unbind can remove their listeners.
   */
  private View codeValidLayout;

  private View showValidLayout;

  private View beginValidView;

  private View codeEndView;

  private View endValidView;

  private View createCodeView;

  private View keyRoleView;

  @UiThread
  public KeyCodeFragment_ViewBinding(final KeyCodeFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted description when the id is absent or the view is not
    // the stated type.
    target.mKeyName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'mKeyName'", TextView.class);
    // One lookup serves both the field and the click method for the role view, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.tv_key_role, "field 'mKeyRole' and method 'selectRole'");
    target.mKeyRole = Utils.castView(view, R.id.tv_key_role, "field 'mKeyRole'", TextView.class);
    keyRoleView = view;
    // The debouncing listener ignores a click that comes too soon after one already handled, so a
    // double tap runs selectRole once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectRole();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_begin_valid, "field 'mBeginView' and method 'pickBeginValid'");
    target.mBeginView = Utils.castView(view, R.id.tv_begin_valid, "field 'mBeginView'", TextView.class);
    beginValidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickBeginValid();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_valid, "field 'mEndView' and method 'pickEndValid'");
    target.mEndView = Utils.castView(view, R.id.tv_end_valid, "field 'mEndView'", TextView.class);
    endValidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickEndValid();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_code_end, "field 'mEndCodeView' and method 'pickCodeEnd'");
    target.mEndCodeView = Utils.castView(view, R.id.tv_code_end, "field 'mEndCodeView'", TextView.class);
    codeEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickCodeEnd();
      }
    });
    target.mNote = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'mNote'", EditText.class);
    target.mShowValid = Utils.findRequiredViewAsType(source, R.id.iv_valid, "field 'mShowValid'", ImageView.class);
    target.mValid = Utils.findRequiredViewAsType(source, R.id.tv_valid, "field 'mValid'", TextView.class);
    target.mShowCodeValid = Utils.findRequiredViewAsType(source, R.id.iv_code_valid, "field 'mShowCodeValid'", ImageView.class);
    target.mCodeValid = Utils.findRequiredViewAsType(source, R.id.tv_code_valid, "field 'mCodeValid'", TextView.class);
    target.mPickTimeLayout = Utils.findRequiredViewAsType(source, R.id.ll_key_pick_time, "field 'mPickTimeLayout'", LinearLayout.class);
    target.mCodePickTimeLayout = Utils.findRequiredViewAsType(source, R.id.ll_code_pick_time, "field 'mCodePickTimeLayout'", LinearLayout.class);
    // The create button has no field in the fragment, only a click listener that submits through
    // createQRCode.
    view = Utils.findRequiredView(source, R.id.tv_create_code, "method 'createQRCode'");
    createCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createQRCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_show_valid_layout, "method 'selectValid'");
    showValidLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectValid();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_code_valid_layout, "method 'selectCodeValid'");
    codeValidLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCodeValid();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyCodeFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are cleared so it holds no views after its layout is gone.
    target.mKeyName = null;
    target.mKeyRole = null;
    target.mBeginView = null;
    target.mEndView = null;
    target.mEndCodeView = null;
    target.mNote = null;
    target.mShowValid = null;
    target.mValid = null;
    target.mShowCodeValid = null;
    target.mCodeValid = null;
    target.mPickTimeLayout = null;
    target.mCodePickTimeLayout = null;

    // Each listener is removed before its view reference is dropped, since the field is the only
    // handle this binding keeps.
    keyRoleView.setOnClickListener(null);
    keyRoleView = null;
    beginValidView.setOnClickListener(null);
    beginValidView = null;
    endValidView.setOnClickListener(null);
    endValidView = null;
    codeEndView.setOnClickListener(null);
    codeEndView = null;
    createCodeView.setOnClickListener(null);
    createCodeView = null;
    showValidLayout.setOnClickListener(null);
    showValidLayout = null;
    codeValidLayout.setOnClickListener(null);
    codeValidLayout = null;
  }
}
