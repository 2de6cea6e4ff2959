/*
 * Shows a pull-to-refresh, paged list of Topic items, and opens the tapped topic in
 * TopicDetailsActivity. The fragment is the view for a TopicPresenter. initView creates the
 * presenter, initData wires the refresh layout, the list, the TopicAdapter and the empty page, and
 * initListener requests the first load. The presenter answers through showLoading, showItems,
 * showMoreItems and showError. Those callbacks use the adapter field, so they expect initData to
 * have run first.
 */
package com.syvevan.mvp.discover.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.Topic;
import com.syvevan.mvp.discover.DiscoverContract;
import com.syvevan.mvp.discover.activity.TopicDetailsActivity;
import com.syvevan.mvp.discover.adapter.TopicAdapter;
import com.syvevan.mvp.discover.presenter.TopicPresenter;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;

public class MyFollowedTopicFragment extends BaseFragment implements DiscoverContract.GenericListView<Topic> {

    private TopicAdapter adapter;
    private TopicPresenter presenter;

    /**
     * Gives the base class the host activity for its progress dialog. The activity is null while
     * the fragment is detached.
     */
    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    /**
     * Assigned by MyFollowedTopicFragment_ViewBinding, and set back to null when it unbinds.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    /**
     * Takes no parameters; the argument Bundle stays empty.
     */
    public static MyFollowedTopicFragment newInstance() {
        Bundle args = new Bundle();
        MyFollowedTopicFragment fragment = new MyFollowedTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refresh_list;
    }

    @Override
    protected void initView() {
        // The presenter keeps this fragment as its view and calls the GenericListView methods
        // below.
        presenter = new TopicPresenter(this);
    }

    @Override
    protected void initData() {

        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // A pull-down gesture repeats the first-load request from initListener.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadSecondaryTopics();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Puts a 10dp vertical gap, in the activity background colour, between rows.
        RecyclerDivider divider = new RecyclerDivider.Builder(activity).setOrientation(LinearLayoutManager.VERTICAL).setType(0).setColorRes(R.color.activity_color_bg).setSizeDp(10.0F).build();
        mRecyclerView.addItemDecoration(divider);

        // Starts empty; setNewData and addData fill it later.
        adapter = new TopicAdapter(null);
        // The adapter calls this when mRecyclerView is scrolled to its end; the result arrives
        // through showMoreItems or showError.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreSecondaryTopics();
            }
        }, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, TopicDetailsActivity.class);
                // Unlike the answer lists, the row's item is itself a Topic, so it is sent as the
                // "topic" extra directly. The outer this picks the field over the callback's own
                // adapter parameter.
                intent.putExtra("topic", MyFollowedTopicFragment.this.adapter.getData().get(position));
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(adapter);

        // Must follow the adapter's creation, because setEmptyView is called on it.
        showEmptyView();

    }

    /**
     * Builds the full-size placeholder shown while the adapter has no items: the empty-record
     * image and this screen's message, with the button hidden.
     */
    private void showEmptyView() {
        // Inflated without a parent, so MATCH_PARENT params are set explicitly.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        emptyView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView emptyImage = emptyView.findViewById(R.id.iv_empty_image);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_text);
        TextView emptyButton = emptyView.findViewById(R.id.tv_empty_button);
        emptyImage.setImageResource(R.drawable.image_empty_record);
        emptyText.setText("还没有关注的话题");
        emptyButton.setVisibility(View.GONE);

        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void initListener() {
        // Asks for the first page once the views are wired.
        presenter.loadSecondaryTopics();
    }

    @Override
    public void showLoading(boolean show) {
        // One spinner covers both the first load and pull-to-refresh.
        mRefreshLayout.setRefreshing(show);
    }

    @Override
    public void showItems(ArrayList<Topic> items) {
        // Replaces all rows; an empty list shows the empty view again.
        adapter.setNewData(items);
    }

    @Override
    public void showMoreItems(ArrayList<Topic> items, boolean hasMore) {
        // Appends a page. If hasMore is true, loadMoreComplete keeps paging on; if false,
        // loadMoreEnd stops further load-more requests.
        adapter.addData(items);
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showError() {
        // Puts the load-more footer into its failed state so the page can be requested again.
        adapter.loadMoreFail();
    }
}
