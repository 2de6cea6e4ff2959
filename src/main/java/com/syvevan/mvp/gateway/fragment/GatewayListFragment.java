/*
 * Shows the lock's gateways in a pull-to-refresh, paged list and lets the user bind or delete one.
 * initView reads the lock id and MAC and creates a presenter, initData builds the adapter,
 * listeners, divider and empty page, and initListener starts the first load. Results arrive
 * through the GatewayListView methods, which replace, append or remove adapter rows and drive the
 * refresh and load-more states. Tapping a row opens the binding screen with the lock id, MAC and
 * gateway; a long press confirms and requests deletion. EventBus stays registered for the
 * fragment's whole life: MarkerEventW reloads the list and TimeEvent closes the host activity.
 */
package com.syvevan.mvp.gateway.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.MarkerEventW;
import com.syvevan.event.TimeEvent;
import com.syvevan.entity.Gateway;
import com.syvevan.mvp.gateway.GatewayContract;
import com.syvevan.mvp.gateway.activity.GatewayAddActivity;
import com.syvevan.mvp.gateway.activity.GatewayBindingActivity;
import com.syvevan.mvp.gateway.adapter.GatewayAdapter;
import com.syvevan.mvp.gateway.remote.GatewayPresenter;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GatewayListFragment extends BaseFragment implements
        GatewayContract.GatewayListView {
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_gateway_list)
    RecyclerView mRecyclerView;
    private GatewayAdapter adapter;
    private GatewayPresenter presenter;
    private String lockId;
    private String lockMac;
    /**
     * Set on tap and passed to the binding screen.
     */
    private Gateway selectedGateway;
    /**
     * Gateway of the most recent confirmed delete, used by onGatewayDeleted to find its row; a
     * newer confirmation replaces it.
     */
    private Gateway deletingGateway;

    /**
     * The argument keys match those read back in initView.
     */
    public static GatewayListFragment newInstance(String lockId, String lockMac) {
        Bundle args = new Bundle();
        args.putString("lock_id", lockId);
        args.putString("lock_mac", lockMac);
        GatewayListFragment fragment = new GatewayListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so events still arrive while the
     * fragment is stopped or its view is gone.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gateway_list;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            lockId = getArguments().getString("lock_id");
            lockMac = getArguments().getString("lock_mac");
        }

        presenter = new GatewayPresenter(this);
    }

    @Override
    protected void initData() {
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // A pull reloads through the same call as the initial load.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadGateways();
            }
        });
        // Starts empty; setGateways fills it later.
        adapter = new GatewayAdapter(new ArrayList<Gateway>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter,
                                    View view,
                                    int position) {
                // The row is read from the adapter's data at the clicked position, so the index
                // must match the current list.
                selectedGateway = (Gateway) GatewayListFragment.this.adapter.getData().get(position);
                Intent intent = new Intent(activity, GatewayBindingActivity.class);
                intent.putExtra("lock_id", lockId);
                intent.putExtra("lock_mac", lockMac);
                intent.putExtra("gateway", selectedGateway);
                activity.startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreGateways();
            }
        }, mRecyclerView);
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter,
                                           View view,
                                           final int position) {
                final Gateway gateway = (Gateway) GatewayListFragment.this.adapter.getData().get(position);
                // Deletion is requested only after confirming; returning true marks the long press
                // as handled.
                new MaterialDialog.Builder(activity)
                        .content("确定删除该网关吗？")
                        .positiveText("删除")
                        .positiveColor(0xffff0000)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                // The gateway is kept so onGatewayDeleted removes the same
                                // row from the adapter.
                                deletingGateway = gateway;
                                // The position is passed along, but onGatewayDeleted finds the row
                                // by id instead.
                                presenter.deleteGateway(gateway.getId(),
                                        position);
                            }
                        })
                        .negativeText("取消")
                        .show();
                return true;
            }
        });
        // Called after the load-more listener is attached; load-more is disabled while the items
        // do not fill the list.
        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerDivider itemDecoration = new RecyclerDivider.Builder(activity)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(3)
                .setDrawableRes(R.drawable.divider_vertical)
                .setSizeDp(2)
                .build();
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(adapter);
        addEmptyView();
    }

    /**
     * Inflated without a parent, so its layout params are set by hand to fill the list; the text
     * margins are zeroed and the action button hidden.
     */
    private void addEmptyView() {
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page,
                null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView emptyImage = emptyView.findViewById(R.id.iv_empty_image);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_text);
        TextView emptyButton = emptyView.findViewById(R.id.tv_empty_button);
        emptyImage.setImageResource(R.drawable.ic_empty_content);
        emptyText.setText("还没有添加网关");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        emptyText.setLayoutParams(lp);
        emptyButton.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void initListener() {
        // First load; it uses the presenter created in initView.
        presenter.loadGateways();
    }

    @OnClick(R.id.tv_add_gateway)
    public void addGateway() {
        activity.startActivity(new Intent(activity, GatewayAddActivity.class));
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void setGateways(ArrayList<Gateway> gateways) {
        // Replaces all rows with the new list.
        adapter.setNewData(gateways);
    }

    @Override
    public void appendGateways(ArrayList<Gateway> gateways) {
        // Load-more is marked complete before the rows are added, so the adapter can ask for the
        // next page when the end is reached again.
        adapter.loadMoreComplete();
        adapter.addData(gateways);
    }

    @Override
    public void onGatewayDeleted(int position) {
        // Linear search by id; only the first match is removed, and nothing changes when the
        // gateway is no longer listed.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((Gateway) adapter.getData().get(i)).getId().equals(deletingGateway.getId())) {
                adapter.remove(i);
                break;
            }
        }
    }

    @Override
    public void showNoMore() {
        // Tells the adapter no pages remain so it stops requesting more.
        adapter.loadMoreEnd();
    }

    @Override
    public void showLoadMoreFail() {
        // Puts the adapter into its retry state for the failed page.
        adapter.loadMoreFail();
    }

    @Override
    public void showDeleteProgress(String message) {
        // Uses the progressDialog provided by the base class.
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideDeleteProgress() {
        progressDialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshListEvent(MarkerEventW event) {
        presenter.loadGateways();
    }

    /**
     * The binding screen handles the same event; finishing here also closes the list's host
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindSuccessEvent(TimeEvent event) {
        activity.finish();
    }

}
