/*
 * Shows a paged list of complaints from complaintUrl in a RecyclerView, with pull-to-refresh,
 * load-more and an empty page. refreshData replaces the list with the first page, and loadMore
 * appends the page held in mPage. Both share mPage and mHasMore: a refresh resets paging, and each
 * successful page with more data after it advances mPage. A RefreshEvent posted on EventBus
 * triggers the same reload as a swipe. The bottom button opens SubmitComplaintActivity with the
 * corp id taken from the arguments. initData must run before refreshData is first called, because
 * the callbacks use the adapter and refresh layout it sets up.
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
import com.syvevan.entity.Complaint;
import com.syvevan.entity.ComplaintList;
import com.syvevan.event.RefreshEvent;
import com.syvevan.mvp.key.activity.DetailChildActivity;
import com.syvevan.ui.activity.SubmitComplaintActivity;
import com.syvevan.ui.adapter.ComplaintAdapter;
import com.syvevan.widget.CustomLoadMoreView;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComplaintListFragment extends BaseFragment {

  @BindView(R.id.tv_bottom_btn)
  TextView mBtnRepair;
  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout mRefreshLayout;
  @BindView(R.id.rv_detail_list)
  RecyclerView mRecyclerView;

  private ComplaintAdapter mAdapter;
  private String corpId;

  /**
   * Next page number for loadMore. For example, a refresh fetches the first page without a page
   * parameter and, if more exists, moves 1 to 2, so the next loadMore requests ?p=2 and then moves
   * to 3.
   */
  private int mPage = 1;
  /**
   * Copied from each response's hasMore flag; when false the adapter is told that load-more has
   * ended.
   */
  private boolean mHasMore = true;

  /**
   * The corp id goes into the arguments under "corp_id" so it survives re-creation; initView reads
   * it back with the same key.
   */
  public static ComplaintListFragment newInstance(String corpId) {
    Bundle bundle = new Bundle();
    bundle.putString("corp_id", corpId);
    ComplaintListFragment fragment = new ComplaintListFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // EventBus rejects registering the same subscriber twice, so registration is guarded.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Paired with the registration in onCreate, so events stop reaching the fragment after it is
    // destroyed.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_bottom_button_list;
  }

  @Override
  protected void initView() {
    Bundle bundle = getArguments();
    // Without arguments corpId stays null, and complaint() then passes a null extra.
    if (bundle != null) {
      corpId = bundle.getString("corp_id");
    }
  }

  @Override
  protected void initData() {
    mBtnRepair.setText("我要投诉");
    mRefreshLayout.setColorSchemeResources(R.color.theme_color);
    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Paging restarts because refreshData replaces the whole list.
        mPage = 1;
        refreshData();
      }
    });

    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    RecyclerDivider divider = new RecyclerDivider.Builder(activity)
        .setOrientation(LinearLayoutManager.VERTICAL)
        .setType(3)
        .setColorRes(R.color.activity_color_bg)
        .setSizeDp(6.0F)
        .build();
    mRecyclerView.addItemDecoration(divider);

    mAdapter = new ComplaintAdapter(new ArrayList<>());
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data. The host activity must be a
        // DetailChildActivity, or the cast throws.
        Complaint complaint = mAdapter.getData().get(position);
        ((DetailChildActivity) activity).showComplaintDetail(complaint);
      }
    });
    // Passing the RecyclerView lets the adapter call loadMore when the list is scrolled to its
    // end.
    mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        loadMore();
      }
    }, mRecyclerView);
    mAdapter.setLoadMoreView(new CustomLoadMoreView());
    mAdapter.setEnableLoadMore(false);
    mRecyclerView.setAdapter(mAdapter);
    initProgressDialog();
  }

  private void initProgressDialog() {
    // The adapter shows this view in place of rows whenever its data list is empty.
    View view = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    ImageView mImagePic = view.findViewById(R.id.iv_empty_image);
    TextView mTextView = view.findViewById(R.id.tv_empty_text);
    TextView mBtnText = view.findViewById(R.id.tv_empty_button);
    mImagePic.setImageResource(R.drawable.image_empty_record);
    mTextView.setText("当前没有投诉记录");
    mBtnText.setVisibility(View.GONE);
    mAdapter.setEmptyView(view);
  }

  @Override
  protected void initListener() {
    refreshData();
  }

  @OnClick(R.id.rl_bottom_layout)
  public void complaint() {
    Intent intent = new Intent(activity, SubmitComplaintActivity.class);
    intent.putExtra("corp_id", corpId);
    startActivity(intent);
  }

  /**
   * Fetches the first page and replaces the adapter data. A non-200 response leaves the current
   * list as it is.
   */
  private void refreshData() {
    OkGo.<String>get(ApiUrls.complaintUrl)
        .tag(this)
        .execute(new ApiResponseCallback(activity) {
          @Override
          public void onStart(Request<String, ? extends Request> request) {
            super.onStart(request);
            mRefreshLayout.setRefreshing(true);
          }

          @Override
          public void onSuccess(Response<String> response) {
            super.onSuccess(response);
            if (response.code() == 200) {
              ComplaintList mComplaintList = new Gson().fromJson(response.body(),
                  ComplaintList.class);
              mAdapter.setNewData(mComplaintList.getRecords());
              mHasMore = mComplaintList.isHasMore();
              if (mHasMore) {
                mPage++;
              } else {
                // The true argument hides the end-of-list footer rather than showing it.
                mAdapter.loadMoreEnd(true);
              }
            }
          }

          @Override
          public void onFinish() {
            // OkGo calls onFinish after success or error, so the spinner always stops.
            mRefreshLayout.setRefreshing(false);
          }
        });
  }

  private void loadMore() {
    // The page number is appended as the p query parameter.
    OkGo.<String>get(ApiUrls.complaintUrl + "?p=" + mPage)
        .tag(this)
        .execute(new ApiResponseCallback(activity) {
          @Override
          public void onSuccess(Response<String> response) {
            super.onSuccess(response);
            if (response.code() == 200) {
              ComplaintList mComplaintList = new Gson().fromJson(response.body(),
                  ComplaintList.class);
              // Appends below the existing rows instead of replacing them.
              mAdapter.addData(mComplaintList.getRecords());
              mHasMore = mComplaintList.isHasMore();
              if (mHasMore) {
                mPage++;
                // Marks this load as done so the adapter can request the next page.
                mAdapter.loadMoreComplete();
              } else {
                mAdapter.loadMoreEnd(true);
              }
            } else {
              // A non-200 status is treated like a network error, putting the footer into its
              // failed state.
              mAdapter.loadMoreFail();
            }
          }

          @Override
          public void onError(Response<String> response) {
            super.onError(response);
            mAdapter.loadMoreFail();
          }
        });
  }

  /**
   * Delivered on the main thread because the handler changes views through refreshData.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshEvent(RefreshEvent event) {
    mPage = 1;
    refreshData();
  }
}
