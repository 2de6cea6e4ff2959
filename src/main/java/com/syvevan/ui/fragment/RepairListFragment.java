/*
 * Shows one corp's repair records as a paged list with pull-to-refresh, and opens the submit
 * screen from the bottom button. The first load calls the list endpoint with no page parameter and
 * replaces the adapter data. Later load-more requests append the page named by pageIndex. Both
 * read the server's hasMore flag to either advance the page or end paging. Pull-to-refresh and a
 * RefreshEvent from the event bus both reset pageIndex to 1 and repeat the first load, and tapping
 * a row passes that record to the host activity.
 */
package com.syvevan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Repair;
import com.syvevan.entity.RepairList;
import com.syvevan.event.RefreshEvent;
import com.syvevan.mvp.key.activity.DetailChildActivity;
import com.syvevan.ui.activity.SubmitRepairActivity;
import com.syvevan.ui.adapter.RepairAdapter;
import com.syvevan.widget.LoadMoreView;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RepairListFragment extends BaseFragment {

    @BindView(R.id.tv_bottom_btn)
    TextView mBtnRepair;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_detail_list)
    RecyclerView mRecyclerView;
    private RepairAdapter adapter;
    private String corpId;
    /**
     * Page number that the next load-more request sends as p. Each successful load that reports
     * more data leaves it one past the page just shown: 2 after the first page, 3 after page 2.
     */
    private int pageIndex = 1;
    /**
     * Server's hasMore flag from the latest successful load; it decides whether pageIndex advances
     * or paging ends.
     */
    private boolean hasMore = true;

    /**
     * 获取实例
     *
     * @param corpId
     */
    public static RepairListFragment newInstance(String corpId) {
        // The corp id is kept in the arguments bundle, which the platform restores when it
        // recreates the fragment; initView reads it back under the same key.
        Bundle args = new Bundle();
        args.putString("corp_id", corpId);
        RepairListFragment fragment = new RepairListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bottom_button_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check stops a second onCreate on the same instance from registering
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            // Stays null when no arguments were set, and the submit screen then gets a null
            // corp_id extra.
            corpId = getArguments().getString("corp_id");
        }
    }

    @Override
    protected void initData() {
        mBtnRepair.setText("我要报修");

        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe restarts from the first page; loadRepairs replaces the list instead of
                // appending to it.
                pageIndex = 1;
                loadRepairs();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerDivider divider = new RecyclerDivider.Builder(activity).setOrientation(LinearLayoutManager.VERTICAL)
                .setType(3)
                .setColorRes(R.color.activity_color_bg)
                .setSizeDp(6.0F)
                .build();
        mRecyclerView.addItemDecoration(divider);
        adapter = new RepairAdapter(new ArrayList<Repair>());
        // The host activity must be a DetailChildActivity or the cast throws. The field is reached
        // through RepairListFragment.this because the callback parameter named adapter hides it.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((DetailChildActivity) activity).showRepairDetail(RepairListFragment.this.adapter.getData().get(position));
            }
        });
        // Fires when the user scrolls to the footer while load-more is enabled, and requests the
        // page in pageIndex.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreRepairs();
            }
        }, mRecyclerView);
        adapter.setLoadMoreView(new LoadMoreView());
        // Paging starts switched off, so the first page comes only from loadRepairs.
        adapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(adapter);

        initProgressDialog();
    }

    /**
     * 设置列表为空时显示的页面
     */
    private void initProgressDialog() {
        // Inflated with no parent, so the layout params from the XML are dropped. Full-size params
        // are set by hand so the empty page fills the list area.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = emptyView.findViewById(R.id.iv_empty_image);
        TextView textView = emptyView.findViewById(R.id.tv_empty_text);
        TextView button = emptyView.findViewById(R.id.tv_empty_button);
        imageView.setImageResource(R.drawable.image_empty_record);
        textView.setText("当前没有报修记录");
        button.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void initListener() {
        // Starts the first page load while pageIndex still holds its initial 1.
        loadRepairs();
    }

    @OnClick(R.id.rl_bottom_layout)
    public void repair() {
        Intent intent = new Intent(activity, SubmitRepairActivity.class);
        intent.putExtra("corp_id", corpId);
        startActivity(intent);
    }

    /**
     * 获取列表
     */
    private void loadRepairs() {
        // Sends no p parameter and treats the reply as page 1, which is why pull-to-refresh and
        // refreshEvent reset pageIndex to 1 before calling it.
        OkGo.<String>get(ApiUrls.repairUrl).tag(this)
                .execute(new ApiResponseCallback(activity) {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The spinner also shows for loads not started by a swipe; onFinish hides
                        // it whether the request succeeded or failed.
                        mRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // A non-200 reply leaves the rows, hasMore and pageIndex unchanged.
                        if (response.code() == 200) {
                            RepairList repairList = new Gson().fromJson(response.body(), RepairList.class);
                            adapter.setNewData(repairList.getRecords());
                            hasMore = repairList.isHasMore();
                            if (hasMore) {
                                pageIndex = pageIndex + 1;
                            } else {
                                // With no further pages, loadMoreEnd(true) ends paging and hides
                                // the load-more footer.
                                adapter.loadMoreEnd(true);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 加载更多
     */
    private void loadMoreRepairs() {
        // Appends ?p=pageIndex. For example, after the first page moved pageIndex to 2, this
        // requests p=2.
        OkGo.<String>get(ApiUrls.repairUrl + "?p=" + pageIndex).tag(this)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            RepairList repairList = new Gson().fromJson(response.body(), RepairList.class);
                            adapter.addData(repairList.getRecords());
                            hasMore = repairList.isHasMore();
                            if (hasMore) {
                                pageIndex = pageIndex + 1;
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd(true);
                            }
                        } else {
                            // A failed page leaves pageIndex unchanged, so retrying from the
                            // failed footer asks for the same page again.
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        adapter.loadMoreFail();
                    }
                });
    }

    /**
     * 用于接收是否提交成功的判断，刷新数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshEvent event) {
        // Runs on the main thread, so it can touch views. Like a swipe, it restarts at page 1 so a
        // newly submitted repair appears.
        pageIndex = 1;
        loadRepairs();
    }
}
