/*
 * Shows a paged list of keys for the lock of the key passed to newInstance, with swipe-to-refresh,
 * load-more and an empty page. The first load, each swipe and each RefreshEvent from EventBus call
 * presenter.shareKey with the lock id, while load-more calls presenter.updateKeyStatus with the
 * lock id and pageIndex. onKeysLoaded replaces the list and resets paging, and onMoreKeysLoaded
 * appends a page. Tapping a row opens UserDetailActivity with the tapped key and the owner's key.
 */
package com.syvevan.mvp.key.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.Key;
import com.syvevan.event.RefreshEvent;
import com.syvevan.mvp.key.KeyContract;
import com.syvevan.mvp.key.activity.UserDetailActivity;
import com.syvevan.mvp.key.adapter.LockKeyAdapter;
import com.syvevan.mvp.key.presenter.KeyRemoteModel;
import com.syvevan.widget.CustomLoadMoreView;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailUserFragment extends BaseFragment implements KeyContract.KeyListView {

    @BindView(R.id.rv_detail_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private LockKeyAdapter adapter;
    /**
     * The key from the arguments; its lock id goes with every request, and it is passed to
     * UserDetailActivity as "owner_key".
     */
    private Key key;
    private KeyContract.KeyPresenter presenter;

    /**
     * Next page for load-more. Example: after a full load it is 2, so load-more asks for page 2,
     * and if that page reports more it becomes 3; a page without more ends loading and leaves the
     * index unchanged.
     */
    private int pageIndex = 2;

    public static DetailUserFragment newInstance(Key key) {
        Bundle args = new Bundle();
        args.putParcelable("key", key);
        DetailUserFragment fragment = new DetailUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws on a second register of the same subscriber, so the check avoids
        // registering this instance twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops refreshEvent from being delivered to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initView() {
        if(getArguments() != null) {
            key = getArguments().getParcelable("key");
            // The presenter exists only when arguments were passed, as newInstance does.
            presenter = new KeyRemoteModel(this);
        }
    }

    @Override
    protected void initData() {
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads the list through the same call as the initial load.
                presenter.shareKey(key.getLock().getId());
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView.ItemDecoration itemDecoration = new RecyclerDivider.Builder(activity).
                setOrientation(LinearLayoutManager.VERTICAL).
                setType(0).
                setColorRes(R.color.line_color).
                setSize(0, 1f).
                build();
        mRecyclerView.addItemDecoration(itemDecoration);

        adapter = new LockKeyAdapter(new ArrayList<Key>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                // Uses the fragment's adapter field, because the parameter of the same name has
                // the raw BaseQuickAdapter type; the item is cast to Parcelable for putExtra.
                intent.putExtra("key", (Parcelable) DetailUserFragment.this.adapter.getData().get(position));
                intent.putExtra("owner_key", key);
                startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests page pageIndex; onMoreKeysLoaded appends the page and advances
                // pageIndex.
                presenter.updateKeyStatus(key.getLock().getId(), pageIndex);
            }
        }, mRecyclerView);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Load-more starts switched off; after that, the callbacks below drive the adapter's
        // load-more state.
        adapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(adapter);
        // Must run after the adapter is created, because the empty view is attached to it.
        initEmptyView();
    }

    private void initEmptyView() {
        View noLockView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        // Inflated without a parent, the view has no layout params, so it is given full width and
        // height here.
        noLockView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = noLockView.findViewById(R.id.iv_empty_image);
        TextView tv_empty_title = noLockView.findViewById(R.id.tv_empty_text);
        TextView tv_empty_text = noLockView.findViewById(R.id.tv_empty_button);

        imageView.setImageResource(R.drawable.image_empty_record);
        tv_empty_title.setText("暂时没有任何用户");
        // The empty page's button is hidden, so only the image and the title show.
        tv_empty_text.setVisibility(View.GONE);

        adapter.setEmptyView(noLockView);
    }

    @Override
    protected void initListener() {
        // First load of the list, once the views and listeners are set up.
        presenter.shareKey(key.getLock().getId());
    }

    /**
     * Any posted RefreshEvent reloads the list; it is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshEvent event) {
        presenter.shareKey(key.getLock().getId());
    }

    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void setLoading(boolean loading) {
        // The null check covers calls that arrive after the views are unbound.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(loading);
        }
    }

    @Override
    public void onKeysLoaded(List<Key> keyList, boolean hasNext) {
        // A fresh first page resets paging so the next load-more asks for page 2;
        // loadMoreEnd(true) hides the load-more footer when nothing more exists.
        pageIndex = 2;
        adapter.setNewData(keyList);
        if (hasNext) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(true);
        }
    }

    @Override
    public void onMoreKeysLoaded(List<Key> keyList, boolean hasNext) {
        // Appends the page to the current list; pageIndex advances only when another page exists.
        adapter.addData(keyList);
        if (hasNext) {
            pageIndex++;
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(true);
        }
    }

    @Override
    public void hideKeyLoading() {
        // Puts the load-more footer into its failed state.
        adapter.loadMoreFail();
    }

    @Override
    public void onFinished() {

    }
}
