/*
 * Lists the user's orders in a pull-to-refresh RecyclerView that loads page by page through
 * OrderListPresenter. initView creates the presenter, initData builds the adapter with its
 * load-more hook and empty view, and initListener asks for the first page. The presenter answers
 * through showOrders, which replaces the list, showMoreOrders, which appends, and
 * onRequestFinished, showLoadMoreError and showLoading. Tapping an order whose id is non-empty
 * opens its details screen.
 */
package com.syvevan.mvp.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.MyOrder;
import com.syvevan.mvp.mall.presenter.OrderListPresenter;
import com.syvevan.mvp.mall.MallContract;
import com.syvevan.mvp.mall.activity.OrderDetailsActivity;
import com.syvevan.mvp.mall.adapter.MyOrderAdapter;

import java.util.ArrayList;

public class MyOrderFragment extends BaseFragment implements MallContract.OrderListView {


    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_my_order)
    RecyclerView mRecyclerView;

    private MyOrderAdapter adapter;
    private OrderListPresenter presenter;

    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    public MyOrderFragment() {
    }

    /**
     * The arguments bundle is always empty; it exists only so arguments are set.
     */
    public static MyOrderFragment newInstance() {
        Bundle args = new Bundle();
        MyOrderFragment fragment = new MyOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_order;
    }

    @Override
    protected void initView() {
        presenter = new OrderListPresenter(this);
    }

    @Override
    protected void initData() {
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts paging; the result replaces the list through
                // showOrders.
                presenter.loadFirstPage();
            }
        });

        adapter = new MyOrderAdapter(new ArrayList<MyOrder>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, so it stays valid across
                // appended pages.
                String orderId = MyOrderFragment.this.adapter.getData().get(position).getOrderId();
                if (!TextUtils.isEmpty(orderId)) {
                    Intent intent = new Intent(activity, OrderDetailsActivity.class);
                    intent.putExtra("order_id", orderId);
                    activity.startActivity(intent);
                }
            }
        });
        // The adapter calls this when the list nears its end; passing the RecyclerView lets the
        // adapter attach to it.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadNextPage();
            }
        }, mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);
        initEmptyView();
    }

    @Override
    protected void initListener() {
        presenter.loadFirstPage();
    }

    @Override
    public void showOrders(ArrayList<MyOrder> orders) {
        adapter.setNewData(orders);
    }

    @Override
    public void showLoading(boolean loading) {
        mRefreshLayout.setRefreshing(loading);
    }

    @Override
    public void showMoreOrders(ArrayList<MyOrder> orders) {
        // The loading footer is cleared before the rows are appended so the next page can be
        // requested again.
        adapter.loadMoreComplete();
        adapter.addData(orders);
    }

    @Override
    public void onRequestFinished() {
        // Passing true hides the "no more data" footer entirely once the last page has been
        // reached.
        adapter.loadMoreEnd(true);
    }

    @Override
    public void showLoadMoreError() {
        // Marks the footer as failed; the adapter can request the page again from it.
        adapter.loadMoreFail();
    }

    private void initEmptyView() {
        // Inflated without a parent, so layout params are set by hand to fill the list.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView emptyImage = emptyView.findViewById(R.id.iv_empty_image);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_text);
        TextView emptyButton = emptyView.findViewById(R.id.tv_empty_button);

        emptyImage.setImageResource(R.drawable.image_empty_record);
        emptyText.setText("还没有订单记录");
        // The empty page offers no retry button; a pull-to-refresh reloads instead.
        emptyButton.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
    }
}
