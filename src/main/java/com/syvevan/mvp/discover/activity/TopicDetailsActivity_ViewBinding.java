/*
 * Connects TopicDetailsActivity to its layout. The constructor finds each required view in source,
 * casts it into the activity's bound fields, and wires the back and answer buttons to back() and
 * answerTopic() through debouncing click listeners. It keeps the target and the two clickable
 * views so that unbind can null the activity's fields and detach those listeners; unbind can
 * succeed only once.
 */
package com.syvevan.mvp.discover.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class TopicDetailsActivity_ViewBinding implements Unbinder {
    private TopicDetailsActivity target;

    private View backView;
    private View answerTopicView;

    @UiThread
    public TopicDetailsActivity_ViewBinding(TopicDetailsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
        // string names the field in that error.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'mTitleBar'", LinearLayout.class);
        target.mFloatBack = Utils.findRequiredViewAsType(source, R.id.iv_float_back, "field 'mFloatBack'", ImageView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_topic_comments, "field 'mRecyclerView'", RecyclerView.class);
        target.mTopicAnswer = Utils.findRequiredViewAsType(source, R.id.et_topic_answer, "field 'mTopicAnswer'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_topic_answer, "method 'answerTopic'");
        answerTopicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.answerTopic();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TopicDetailsActivity target = this.target;
        // A second unbind throws instead of working on bindings that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mFloatBack = null;
        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mTopicAnswer = null;

        // Removing the listeners drops their references to the activity held by the views.
        backView.setOnClickListener(null);
        backView = null;
        answerTopicView.setOnClickListener(null);
        answerTopicView = null;
    }
}
