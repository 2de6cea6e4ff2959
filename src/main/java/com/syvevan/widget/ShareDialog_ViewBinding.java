/*
 * Connects ShareDialog's four share views to its handlers. The constructor requires each view in
 * source and sets a debouncing listener that calls shareWechat, shareQQ, shareMessage or
 * shareMore. unbind removes those listeners and may run only once.
 */
package com.syvevan.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class ShareDialog_ViewBinding implements Unbinder {
    private ShareDialog target;

    private View viewShareWechat;

    private View viewShareQQ;

    private View viewShareMessage;

    private View viewShareMore;

    @UiThread
    public ShareDialog_ViewBinding(ShareDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if its id is absent, so the layout must contain all four views; the
        // quoted text only labels that error.
        view = Utils.findRequiredView(source, R.id.tv_share_wechat, "method 'shareWechat'");
        viewShareWechat = view;
        // The debouncing listener drops a repeat click that arrives right after the first, so a
        // double tap does not run a handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareWechat();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_qq, "method 'shareQQ'");
        viewShareQQ = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareQQ();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_message, "method 'shareMessage'");
        viewShareMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_more, "method 'shareMore'");
        viewShareMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareMore();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // There is no bound field to clear here, so target is only checked and nulled; a second
        // call throws.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        viewShareWechat.setOnClickListener(null);
        viewShareWechat = null;
        viewShareQQ.setOnClickListener(null);
        viewShareQQ = null;
        viewShareMessage.setOnClickListener(null);
        viewShareMessage = null;
        viewShareMore.setOnClickListener(null);
        viewShareMore = null;
    }
}
