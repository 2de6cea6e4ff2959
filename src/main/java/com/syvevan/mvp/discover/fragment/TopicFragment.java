/*
 * Shows a pull-to-refresh, paged list of topics and opens a detail screen when a row is tapped.
 * The fragment wires a SwipeRefreshLayout and a BaseQuickAdapter to a TopicPresenter. A swipe
 * calls loadTopics, reaching the end of the list calls loadMoreTopics, and the presenter answers
 * through the TopicListView callbacks further down. Every listener reaches the presenter through
 * its field, so that field must be set before any of them runs.
 */
package com.syvevan.mvp.discover.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.Topic;
import com.syvevan.mvp.discover.DiscoverContract.TopicListView;
import com.syvevan.mvp.discover.activity.TopicDetailsActivity;
import com.syvevan.mvp.discover.adapter.TopicAdapter;
import com.syvevan.mvp.discover.presenter.TopicPresenter;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;

public class TopicFragment extends BaseFragment implements TopicListView {
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    private TopicAdapter adapter;
    private TopicPresenter presenter;

    /**
     * Passes an empty argument bundle; this class reads no arguments from it.
     */
    public static TopicFragment newInstance() {
        Bundle bundle = new Bundle();
        TopicFragment fragment = new TopicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // The refresh listener, the load-more listener and the first load in initListener all
        // dereference this field, so it must be assigned before they run.
        presenter = new TopicPresenter(this);
    }

    @Override
    protected void initData() {
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadTopics();
            }
        });
        // Starts with no data; rows arrive later through showTopics and showMoreTopics.
        adapter = new TopicAdapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // TopicFragment.this.adapter is needed because the callback parameter named
                // adapter shadows the field. The Topic at the tapped position is sent as the
                // "topic" extra, and the cast throws ClassCastException unless Topic implements
                // Parcelable.
                Intent intent = new Intent(activity, TopicDetailsActivity.class);
                intent.putExtra("topic", (Parcelable) TopicFragment.this.adapter.getData().get(position));
                startActivity(intent);
            }
        });
        // Passing mRecyclerView lets the adapter notice when the list is scrolled to its end and
        // then fire this listener for the next page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreTopics();
            }
        }, mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerDivider decoration = new RecyclerDivider.Builder(activity)
                .setOrientation(LinearLayout.VERTICAL)
                .setType(0)
                .setColorRes(R.color.activity_color_bg)
                .setSizeDp(10.0F)
                .build();
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // Starts the first page load without waiting for a swipe gesture.
        presenter.loadTopics();
    }

    @Nullable
    @Override
    public Activity initProgressDialog() {
        // Fragment.getActivity returns null while the fragment is not attached, hence the
        // @Nullable.
        return super.getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refresh_list;
    }

    @Override
    public void showLoading(boolean isRefreshing) {
        mRefreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void showTopics(ArrayList<Topic> topics) {
        // Replaces the whole list, as a refresh should, instead of appending to it.
        adapter.setNewData(topics);
    }

    @Override
    public void showMoreTopics(ArrayList<Topic> topics, boolean hasMore) {
        adapter.addData(topics);
        // loadMoreComplete keeps load-more enabled for the following page. loadMoreEnd marks the
        // list as finished, so no further load-more requests fire.
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showError() {
        // Puts the adapter's load-more footer into its failed state.
        adapter.loadMoreFail();
    }
}
