/*
 * Connects DetailFragment to its inflated layout. The constructor looks up each view by id inside
 * the source view and stores it in the matching fragment field. For six clickable views it
 * installs a DebouncingOnClickListener that forwards to a no-argument fragment method. Those
 * clickable views are also kept in this object's own fields so that unbind can later detach their
 * listeners. unbind clears every fragment field and listener, and it may run only once per
 * binding; both the constructor and unbind are meant for the UI thread.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class DetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private DetailFragment target;

  /**
   * Each of the six view fields here holds a view that received a click listener and is kept only
   * so unbind can remove that listener; the back, bulletin and edit-name views are bound to
   * methods alone, so they appear only here and not in the fragment.
   */
  private View sendKeyView;

  private View getPasswordView;

  private View remoteUnlockView;

  private View titleBackView;

  private View bulletinView;

  private View editNameView;

  @UiThread
  public DetailFragment_ViewBinding(final DetailFragment target, View source) {
    this.target = target;

    // Reused for each clickable view so that the lookup, cast and listener steps share one
    // reference.
    View view;
    // Each lookup throws if the id is absent from source, and the quoted text names the target in
    // that error, so a layout missing any of these ids fails at bind time rather than later.
    target.mMaskDisable = Utils.findRequiredView(source, R.id.v_mask_disable, "field 'mMaskDisable'");
    target.mTagDisable = Utils.findRequiredViewAsType(source, R.id.iv_tag_disable, "field 'mTagDisable'", ImageView.class);
    target.mStatusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusBar'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mDefaultBg = Utils.findRequiredViewAsType(source, R.id.rl_default_bg, "field 'mDefaultBg'", RelativeLayout.class);
    target.mDefaultMask = Utils.findRequiredViewAsType(source, R.id.iv_default_mask, "field 'mDefaultMask'", ImageView.class);
    target.mBkImage = Utils.findRequiredViewAsType(source, R.id.iv_bk_image, "field 'mBkImage'", ImageView.class);
    target.mBkColor = Utils.findRequiredView(source, R.id.v_bk_color, "field 'mBkColor'");
    target.mBkColorMask = Utils.findRequiredView(source, R.id.v_bk_color_mask, "field 'mBkColorMask'");
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.ll_key_info, "field 'mHeaderLayout'", LinearLayout.class);
    target.mLockIcon = Utils.findRequiredViewAsType(source, R.id.iv_lock_icon, "field 'mLockIcon'", ImageView.class);
    target.mKeyName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'mKeyName'", TextView.class);
    target.mSeparator = Utils.findRequiredView(source, R.id.v_line, "field 'mSeparator'");
    target.mKeyValidity = Utils.findRequiredViewAsType(source, R.id.tv_key_validity, "field 'mKeyValidity'", TextView.class);
    target.mLine1 = Utils.findRequiredView(source, R.id.v_line1, "field 'mLine1'");
    target.mLine2 = Utils.findRequiredView(source, R.id.v_line2, "field 'mLine2'");
    target.mCorpLine = Utils.findRequiredView(source, R.id.v_corp_line, "field 'mCorpLine'");
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mLogo'", ImageView.class);
    target.mMask = Utils.findRequiredViewAsType(source, R.id.iv_mask, "field 'mMask'", ImageView.class);
    // For views that are both a field and a click target, the view is found once untyped and then
    // cast to LinearLayout for the field, while the listener goes on the plain view; the
    // description names both uses so that a missing id reports the field and the method.
    view = Utils.findRequiredView(source, R.id.ll_send_key, "field 'mSendKey' and method 'sendKey'");
    target.mSendKey = Utils.castView(view, R.id.ll_send_key, "field 'mSendKey'", LinearLayout.class);
    sendKeyView = view;
    // DebouncingOnClickListener drops clicks that arrive before it has re-enabled itself after a
    // click, so quick repeated taps on any of these views do not call the fragment method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures target directly, so it keeps the fragment reachable
        // until unbind removes the listener.
        target.sendKey();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_get_psd, "field 'mGetPassword' and method 'getLockPassword'");
    target.mGetPassword = Utils.castView(view, R.id.ll_get_psd, "field 'mGetPassword'", LinearLayout.class);
    getPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getLockPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_remote_unlock, "field 'mRemoteUnlock' and method 'remoteUnlock'");
    target.mRemoteUnlock = Utils.castView(view, R.id.ll_remote_unlock, "field 'mRemoteUnlock'", LinearLayout.class);
    remoteUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remoteUnlock();
      }
    });
    target.mItemsLayout = Utils.findRequiredViewAsType(source, R.id.gl_key_items, "field 'mItemsLayout'", GridLayout.class);
    target.mCorpItemsLayout = Utils.findRequiredViewAsType(source, R.id.gl_corp_items, "field 'mCorpItemsLayout'", GridLayout.class);
    target.mBulletinTitle = Utils.findRequiredViewAsType(source, R.id.tv_bulletin_title, "field 'mBulletinTitle'", TextView.class);
    target.mBulletinContent = Utils.findRequiredViewAsType(source, R.id.tv_bulletin_content, "field 'mBulletinContent'", TextView.class);
    // The back view is bound only to titleBack and the fragment holds no field for it, so unbind
    // reaches it only through titleBackView.
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'titleBack'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.titleBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bulletin_layout, "method 'openBulletin'");
    bulletinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openBulletin();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_name, "method 'editName'");
    editNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editName();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and nulling the field first makes a repeat call fail with
    // IllegalStateException instead of clearing the views a second time.
    DetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields releases the layout, so the fragment can outlive its
    // views without holding on to them.
    target.mMaskDisable = null;
    target.mTagDisable = null;
    target.mStatusBar = null;
    target.mTitle = null;
    target.mDefaultBg = null;
    target.mDefaultMask = null;
    target.mBkImage = null;
    target.mBkColor = null;
    target.mBkColorMask = null;
    target.mHeaderLayout = null;
    target.mLockIcon = null;
    target.mKeyName = null;
    target.mSeparator = null;
    target.mKeyValidity = null;
    target.mLine1 = null;
    target.mLine2 = null;
    target.mCorpLine = null;
    target.mLogo = null;
    target.mMask = null;
    target.mSendKey = null;
    target.mGetPassword = null;
    target.mRemoteUnlock = null;
    target.mItemsLayout = null;
    target.mCorpItemsLayout = null;
    target.mBulletinTitle = null;
    target.mBulletinContent = null;

    // Removing each listener breaks the link from the view to the anonymous listener and, through
    // it, to the fragment; these calls expect the constructor to have run to completion, since a
    // null field here would throw.
    sendKeyView.setOnClickListener(null);
    sendKeyView = null;
    getPasswordView.setOnClickListener(null);
    getPasswordView = null;
    remoteUnlockView.setOnClickListener(null);
    remoteUnlockView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    bulletinView.setOnClickListener(null);
    bulletinView = null;
    editNameView.setOnClickListener(null);
    editNameView = null;
  }
}
