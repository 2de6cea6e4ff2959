/*
 * Connects UserDetailFragment to its inflated layout. Eleven view fields are looked up by id and
 * assigned, and two views get click listeners that call freezeAccount and removeKey.
 * tv_freeze_account is both a field and a click target, while tv_remove_key has no field and is
 * kept only in mRemoveKeyView so its listener can be detached later. Every lookup is required, so
 * a missing id or a wrong view type fails at bind time with a message naming the field or method.
 * unbind nulls the fragment's fields and both listeners, and a second call throws.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class UserDetailFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private UserDetailFragment mTarget;

  private View mFreezeAccountView;
  private View mRemoveKeyView;

  @UiThread
  public UserDetailFragment_ViewBinding(final UserDetailFragment target, View source) {
    mTarget = target;

    View view;
    // Each lookup also casts to the declared type, so a layout change that swaps a view class
    // fails here rather than on first use.
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserName'", TextView.class);
    target.mUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'mUserPhone'", TextView.class);
    target.mSenderTag = Utils.findRequiredViewAsType(source, R.id.tv_sender_tag, "field 'mSenderTag'", TextView.class);
    target.mSender = Utils.findRequiredViewAsType(source, R.id.tv_sender, "field 'mSender'", TextView.class);
    target.mRoleView = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'mRoleView'", TextView.class);
    target.mValid = Utils.findRequiredViewAsType(source, R.id.tv_valid, "field 'mValid'", TextView.class);
    target.mOperateBar = Utils.findRequiredViewAsType(source, R.id.rl_operate_bar, "field 'mOperateBar'", RelativeLayout.class);
    // Looked up once and cast separately because the same view also receives the click listener.
    view = Utils.findRequiredView(source, R.id.tv_freeze_account, "field 'mFreezeAccount' and method 'freezeAccount'");
    target.mFreezeAccount = Utils.castView(view, R.id.tv_freeze_account, "field 'mFreezeAccount'", TextView.class);
    mFreezeAccountView = view;
    // DebouncingOnClickListener drops a repeat click that comes before the previous one is
    // handled, so a quick double tap does not send two freeze or unfreeze requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.freezeAccount();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    // Only a click target; it is held in mRemoveKeyView so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.tv_remove_key, "method 'removeKey'");
    mRemoveKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeKey();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDetailFragment target = mTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    // After this, fragment code touching these fields sees null, which is why setLoading checks
    // mRefreshLayout.
    target.mUserAvatar = null;
    target.mUserName = null;
    target.mUserPhone = null;
    target.mSenderTag = null;
    target.mSender = null;
    target.mRoleView = null;
    target.mValid = null;
    target.mOperateBar = null;
    target.mFreezeAccount = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;

    // The listeners are removed so a late click can't call into a fragment whose view fields are
    // gone.
    mFreezeAccountView.setOnClickListener(null);
    mFreezeAccountView = null;
    mRemoveKeyView.setOnClickListener(null);
    mRemoveKeyView = null;
  }
}
