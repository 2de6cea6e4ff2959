/*
 * Connects CommunityFragment to its layout: finds the refresh layout and post list and stores them
 * in the fragment's fields, and makes taps on ll_send_post call sendPost. unbind reverses this and
 * may run only once.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class CommunityFragment_ViewBinding implements Unbinder {
    private CommunityFragment target;

    private View sendPostView;

    @UiThread
    public CommunityFragment_ViewBinding(final CommunityFragment target, View source) {
        this.target = target;

        View view;
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_post_list, "field 'mRecyclerView'", RecyclerView.class);
        // Required lookups throw if the view is missing from the layout, using the quoted
        // description in the error.
        view = Utils.findRequiredView(source, R.id.ll_send_post, "method 'sendPost'");
        sendPostView = view;
        // The debouncing listener drops rapid repeated taps, so a double tap opens the send screen
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendPost();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommunityFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;

        sendPostView.setOnClickListener(null);
        sendPostView = null;
    }
}
