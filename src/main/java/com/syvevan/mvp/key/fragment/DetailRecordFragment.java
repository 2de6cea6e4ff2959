/*
 * Pages through the unlock records for one key's lock with pull-to-refresh and load-more. initView
 * takes the lock id from the key in the arguments and creates a KeyRemoteModel with this fragment
 * as its UnlockRecordListView. A resendKey call with the lock id goes out from initListener and
 * again on every pull, and load-more asks for pageIndex. The presenter replies through
 * onUnlockRecordsLoaded, onMoreUnlockRecordsLoaded or hideUnlockRecordLoading, which maintain
 * pageIndex and the adapter's load-more state.
 */
package com.syvevan.mvp.key.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.Key;
import com.syvevan.entity.UnlockRecord;
import com.syvevan.mvp.key.adapter.RecordAdapter;
import com.syvevan.mvp.key.KeyContract.KeyPresenter;
import com.syvevan.mvp.key.KeyContract.UnlockRecordListView;
import com.syvevan.mvp.key.presenter.KeyRemoteModel;
import com.syvevan.widget.CustomLoadMoreView;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;
import java.util.List;

public class DetailRecordFragment extends BaseFragment implements UnlockRecordListView {

  @BindView(R.id.rv_detail_list)
  RecyclerView mRecyclerView;
  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout mRefreshLayout;

  private String lockId;
  private RecordAdapter adapter;
  private KeyPresenter presenter;
  /**
   * Next page to ask for on load-more; it is reset to 2 whenever a full list arrives, so the first
   * load-more after a full list asks for page 2.
   */
  private int pageIndex = 2;

  @Nullable
  @Override
  public Activity initProgressDialog() {
    return super.getActivity();
  }

  public static DetailRecordFragment newInstance(Key key) {
    Bundle args = new Bundle();
    args.putParcelable("key", key);
    DetailRecordFragment fragment = new DetailRecordFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_detail_list;
  }

  @Override
  protected void initView() {
    // Without arguments, lockId and presenter stay null.
    if (getArguments()==null) {
      return;
    }
    Key key = getArguments().getParcelable("key");
    lockId = key.getLock().getId();
    presenter = new KeyRemoteModel(this);
  }

  @Override
  protected void initListener() {
    // Needs the presenter and lockId from initView.
    presenter.resendKey(lockId);
  }

  @Override
  protected void initData() {
    mRefreshLayout.setColorSchemeResources(R.color.theme_color);
    // A pull repeats the same call as initListener; the spinner is stopped through setLoading, not
    // here.
    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        presenter.resendKey(lockId);
      }
    });
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    RecyclerDivider recyclerDivider = new RecyclerDivider.Builder(activity)
        .setOrientation(LinearLayoutManager.VERTICAL)
        .setType(0)
        .setColorRes(R.color.line_color)
        .setSize(TypedValue.COMPLEX_UNIT_PX, 1.0F)
        .build();
    mRecyclerView.addItemDecoration(recyclerDivider);
    adapter = new RecordAdapter(new ArrayList<>());
    // Load-more passes the current pageIndex to updateKeyType; the listener is registered with
    // mRecyclerView so the adapter can tell when the end of the list is reached.
    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        presenter.updateKeyType(lockId, pageIndex);
      }
    }, mRecyclerView);
    adapter.setLoadMoreView(new CustomLoadMoreView());
    // Load-more starts disabled, so it cannot fire before the first list has arrived.
    adapter.setEnableLoadMore(false);
    mRecyclerView.setAdapter(adapter);
    showEmptyView();
  }

  private void showEmptyView() {
    View empty = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
    empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    ImageView emptyImage = empty.findViewById(R.id.iv_empty_image);
    TextView emptyText = empty.findViewById(R.id.tv_empty_text);
    TextView emptyButton = empty.findViewById(R.id.tv_empty_button);
    emptyImage.setImageResource(R.drawable.image_empty_record);
    emptyText.setText("暂时没有开锁记录");
    emptyButton.setVisibility(View.GONE);
    adapter.setEmptyView(empty);
  }

  @Override
  public void onUnlockRecordsLoaded(List<UnlockRecord> records, boolean hasMore) {
    // As a worked case, a full load sets pageIndex to 2, so the next load-more asks for page 2. If
    // that reply has more, pageIndex becomes 3 and the next request asks for 3; without more, the
    // footer is ended and pageIndex stays as it is.
    pageIndex = 2;
    adapter.setNewData(records);
    if (hasMore) {
      adapter.loadMoreComplete();
    } else {
      // 隐藏 LoadMoreView
      adapter.loadMoreEnd(true);
    }
  }

  @Override
  public void onMoreUnlockRecordsLoaded(List<UnlockRecord> records, boolean hasMore) {
    // Appends rather than replaces; pageIndex advances only when more pages remain.
    adapter.addData(records);
    if (hasMore) {
      pageIndex++;
      adapter.loadMoreComplete();
    } else {
      // 隐藏 LoadMoreView
      adapter.loadMoreEnd(true);
    }
  }

  @Override
  public void hideUnlockRecordLoading() {
    // Marks the load-more as failed so the footer offers a retry; pageIndex is unchanged, so the
    // retry asks for the same page.
    adapter.loadMoreFail();
  }

  @Override
  public void onFinished() {

  }

  @Override
  public void showMessage(String message) {

  }

  @Override
  public void setLoading(boolean active) {
    // The null check covers calls that arrive after the views have been unbound.
    if (mRefreshLayout != null) {
      mRefreshLayout.setRefreshing(active);
    }
  }
}
