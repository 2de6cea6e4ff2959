/*
 * Connects SendTypeFragment to its inflated layout. The ll_temp_pwd view becomes the
 * mTempPwdLayout field, and it, ll_phone, ll_book and ll_code each get a click listener that calls
 * the matching fragment method. Each clickable view is kept in its own field so unbind can later
 * detach its listener. The listeners are DebouncingOnClickListener instances, which drop a repeat
 * click arriving before the previous one has been handled. unbind clears the one fragment field
 * and all four listeners, and may run only once.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class SendTypeFragment_ViewBinding implements Unbinder {
    private SendTypeFragment mTarget;

    private View mTempPwdView;
    private View mPhoneView;
    private View mBookView;
    private View mCodeView;

    @UiThread
    public SendTypeFragment_ViewBinding(final SendTypeFragment target, View source) {
        mTarget = target;

        View view;
        // findRequiredView throws with this description if the id is absent; castView then checks
        // that the view is a LinearLayout.
        view = Utils.findRequiredView(source, R.id.ll_temp_pwd, "field 'mTempPwdLayout' and method 'getTempPassword'");
        target.mTempPwdLayout = Utils.castView(view, R.id.ll_temp_pwd, "field 'mTempPwdLayout'", LinearLayout.class);
        mTempPwdView = view;
        // The listener captures target directly, so it does not depend on mTarget, which unbind
        // clears.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getTempPassword();
            }
        });
        // These three views are only click targets and have no field on the fragment.
        view = Utils.findRequiredView(source, R.id.ll_phone, "method 'enterSendByPhone'");
        mPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enterSendByPhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_book, "method 'enterSendByBook'");
        mBookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enterSendByBook();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_code, "method 'enterSendByCode'");
        mCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enterSendByCode();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SendTypeFragment target = mTarget;
        // A second unbind finds mTarget null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        target.mTempPwdLayout = null;

        // Removing the listeners keeps the views from calling back into a fragment whose bound
        // field is now null.
        mTempPwdView.setOnClickListener(null);
        mTempPwdView = null;
        mPhoneView.setOnClickListener(null);
        mPhoneView = null;
        mBookView.setOnClickListener(null);
        mBookView = null;
        mCodeView.setOnClickListener(null);
        mCodeView = null;
    }
}
