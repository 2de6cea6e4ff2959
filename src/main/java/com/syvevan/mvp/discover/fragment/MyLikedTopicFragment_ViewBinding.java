/*
 * Connects MyLikedTopicFragment's two @BindView fields to views within the inflated source view. A
 * missing id or a wrong view type throws at construction. unbind nulls both fields and drops the
 * target, so it can succeed only once.
 */
package com.syvevan.mvp.discover.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class MyLikedTopicFragment_ViewBinding implements Unbinder {
    private MyLikedTopicFragment target;

    @UiThread
    public MyLikedTopicFragment_ViewBinding(MyLikedTopicFragment target, View source) {
        this.target = target;

        // Throws with the quoted field name when the id is absent or the view has the wrong type.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyLikedTopicFragment target = this.target;
        // A repeated unbind call fails here rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
