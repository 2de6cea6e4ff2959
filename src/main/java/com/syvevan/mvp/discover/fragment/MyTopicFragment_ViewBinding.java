/*
 * Connects MyTopicFragment's pager and tab-strip fields to views within the inflated source view.
 * Either view missing or of the wrong type throws at construction. unbind nulls both fields and
 * the target, and a second call throws.
 */
package com.syvevan.mvp.discover.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MyTopicFragment_ViewBinding implements Unbinder {
    private MyTopicFragment target;

    @UiThread
    public MyTopicFragment_ViewBinding(MyTopicFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field name if the view is absent or cannot
        // be cast.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyTopicFragment target = this.target;
        // The target is cleared after the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mMagicIndicator = null;
    }
}
