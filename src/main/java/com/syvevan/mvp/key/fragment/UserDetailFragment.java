/*
 * Shows another member's key on one lock: the owner's avatar, name and phone, who sent it, its
 * role and validity, and a paged list of UnlockRecord entries with pull-to-refresh and load-more.
 * newInstance stores the viewed key and the current user's own key as arguments; initView reads
 * both and creates a KeyRemoteModel presenter. initListener asks for the first page through
 * loadKeyHistory, and results return through onRecordsLoaded, onMoreRecordsLoaded and
 * hideRecordLoading. Freeze, unfreeze and remove requests go to the presenter only when the
 * current user's role may manage other keys, and the status callbacks rewrite mKey so later clicks
 * follow the new status.
 */
package com.syvevan.mvp.key.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.Key;
import com.syvevan.entity.UnlockRecord;
import com.syvevan.mvp.key.adapter.KeyRecordAdapter;
import com.syvevan.mvp.key.KeyContract.KeyPresenter;
import com.syvevan.mvp.key.KeyContract.UnlockRecordPagingView;
import com.syvevan.mvp.key.presenter.KeyRemoteModel;
import com.syvevan.widget.CustomLoadMoreView;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;
import java.util.List;

public class UserDetailFragment extends BaseFragment
        implements UnlockRecordPagingView {

    @BindView(R.id.iv_user_avatar)
    ImageView mUserAvatar;

    @BindView(R.id.tv_user_name)
    TextView mUserName;

    @BindView(R.id.tv_user_phone)
    TextView mUserPhone;

    @BindView(R.id.tv_sender_tag)
    TextView mSenderTag;

    @BindView(R.id.tv_sender)
    TextView mSender;

    @BindView(R.id.tv_role)
    TextView mRoleView;

    @BindView(R.id.tv_valid)
    TextView mValid;

    @BindView(R.id.rl_operate_bar)
    RelativeLayout mOperateBar;

    @BindView(R.id.tv_freeze_account)
    TextView mFreezeAccount;

    @BindView(R.id.rv_record)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private KeyPresenter mPresenter;

    /**
     * The key being viewed; its status is overwritten by onPageStarted, onPageFailed and
     * onPageCompleted.
     */
    private Key mKey;

    // 当前用户钥匙
    private Key mOwnerKey;

    private KeyRecordAdapter mAdapter;

    /**
     * Next page number for load-more; the first page comes from loadKeyHistory, so each full
     * reload resets this to 2. Example: after the first load mPage is 2, load-more asks for page 2
     * and, with hasMore, moves to 3; a failed load leaves it at 2, so the retry asks for the same
     * page.
     */
    private int mPage = 2;

    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment UserDetailFragment.
     */
    public static UserDetailFragment newInstance(Key key, Key ownerKey) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("key", key);
        bundle.putParcelable("owner_key", ownerKey);
        final UserDetailFragment fragment = new UserDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_detail;
    }

    @Override
    protected void initView() {
        // Without arguments every field stays null and initData would fail on mKey, so newInstance
        // is the expected way to create this fragment.
        if (getArguments() != null) {
            mKey = getArguments().getParcelable("key");
            mOwnerKey = getArguments().getParcelable("owner_key");
            mPresenter = new KeyRemoteModel(this);
        }
    }

    @Override
    protected void initData() {
        // Glide.with(this) ties the avatar request to this fragment's lifecycle, so the load is
        // dropped if the fragment goes away.
        Glide.with(this)
                .load(mKey.getOwner().getAvatar())
                .apply(ZkApp.avatarOptions)
                .into(mUserAvatar);

        // The freeze/remove bar is hidden if any of these holds: the current user's own key has a
        // status other than 0, the viewed key has status 4, the current role can't manage other
        // keys, or the viewed key belongs to the current user (owner id equals ZkApp.userId).
        // Example: own status 0, viewed status 2, a managing role and another user's key leave the
        // bar visible.
        if (mOwnerKey.getStatus() != 0 || mKey.getStatus() == 4
                || !mOwnerKey.getRole().isCanManageOtherKeys()
                || mKey.getOwner().getId().equals(ZkApp.userId)) {
            mOperateBar.setVisibility(View.GONE);
        }

        // Status 2 gets the unfreeze label; every other status gets the freeze label, including
        // statuses for which the bar is already hidden.
        if (mKey.getStatus() == 2) {
            mFreezeAccount.setText("解冻帐号");
        } else {
            mFreezeAccount.setText("冻结帐号");
        }

        mUserName.setText(mKey.getOwner().getScreenName());
        mUserPhone.setText(mKey.getOwner().getPhone());

        // With no creator both the label and the value are hidden, so no empty sender row is
        // shown.
        if (mKey.getCreatedBy() == null) {
            mSenderTag.setVisibility(View.GONE);
            mSender.setVisibility(View.GONE);
        } else {
            mSender.setText(mKey.getCreatedBy().getScreenName() + " " + mKey.getCreatedBy().getPhone());
        }

        mRoleView.setText(mKey.getRole().getName());

        // TextUtils.isEmpty treats null and "" alike. No end shows the permanent text; an end
        // without a begin shows 至 followed by the end; with both, the begin is followed by 至 and
        // the end on a second line.
        if (TextUtils.isEmpty(mKey.getValidEnd())) {
            mValid.setText("永久");
        } else if (TextUtils.isEmpty(mKey.getValidBegin())) {
            mValid.setText("至 " + mKey.getValidEnd());
        } else {
            mValid.setText(mKey.getValidBegin() + " 至\n" + mKey.getValidEnd());
        }

        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // Pull-to-refresh reloads from the first page, whose result lands in onRecordsLoaded and
        // resets mPage.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadKeyHistory(mKey.getId());
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a one-pixel divider in line_color between the rows of the vertical list.
        RecyclerDivider divider = new RecyclerDivider.Builder(activity)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(0)
                .setColorRes(R.color.line_color)
                .setSize(TypedValue.COMPLEX_UNIT_PX, 1.0F).build();
        mRecyclerView.addItemDecoration(divider);
        mAdapter = new KeyRecordAdapter(new ArrayList<>());
        // The adapter calls this when the end of the list is reached; it requests page mPage of
        // this key's records.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.updateKeyValidity(mKey.getId(), mPage);
            }
        }, mRecyclerView);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Load-more starts disabled, so no page request can fire while the list is still empty.
        mAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(mAdapter);

        this.showEmptyView();
    }

    private void showEmptyView() {
        // Inflating with a null parent drops the root's layout params, so full-size params are set
        // explicitly just below.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView emptyImage = emptyView.findViewById(R.id.iv_empty_image);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_text);
        TextView emptyButton = emptyView.findViewById(R.id.tv_empty_button);
        emptyImage.setImageResource(R.drawable.image_empty_record);
        emptyText.setText("暂时没有操作记录");
        emptyButton.setVisibility(View.GONE);
        // The adapter shows this view whenever it holds no data, including after a reload that
        // returns no records.
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    protected void initListener() {
        // The first records request is made here rather than in initData.
        mPresenter.loadKeyHistory(mKey.getId());
    }

    @OnClick(R.id.tv_freeze_account)
    public void freezeAccount() {
        // Branches on the viewed key's current status, which the status callbacks keep current.
        // Example: status 0 with a managing role calls refreshKeyState, and status 2 calls
        // cancelKey; 1, 3 and 4 only show a toast about the key's state, and any other value shows
        // a generic error toast.
        switch (mKey.getStatus()) {
            case 0:
                if (mOwnerKey.getRole().isCanManageOtherKeys()) {
                    mPresenter.refreshKeyState(mKey.getId());
                } else {
                    ToastUtils.showShort("非管理员不能进行冻结操作");
                }
                break;
            case 2:
                if (mOwnerKey.getRole().isCanManageOtherKeys()) {
                    mPresenter.cancelKey(mKey.getId());
                } else {
                    ToastUtils.showShort("非管理员不能进行解冻操作");
                }
                break;
            case 1:
                ToastUtils.showShort("该用户钥匙已失效");
                break;
            case 3:
                ToastUtils.showShort("该锁已被重置原有钥匙已失效");
                break;
            case 4:
                ToastUtils.showShort("该用户钥匙已被管理员删除");
                break;
            default:
                ToastUtils.showShort("该用户钥匙状态异常");
        }
    }

    @OnClick(R.id.tv_remove_key)
    public void removeKey() {
        // Removal also requires the managing role; other users only see a toast.
        if (mOwnerKey.getRole().isCanManageOtherKeys()) {
            mPresenter.confirmKey(mKey.getId());
        } else {
            ToastUtils.showShort("非管理员不能进行删除操作");
        }
    }

    @Override
    public void showMessage(String message) {
        // progressDialog is inherited and may be null, in which case the message is dropped.
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    @Override
    public void onFinished() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setLoading(boolean refreshing) {
        // The null check covers a callback that arrives after unbind has cleared the view fields.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onRecordsLoaded(List<UnlockRecord> items, boolean hasMore) {
        // A fresh first page resets paging, so the next load-more asks for page 2.
        mPage = 2;
        // setNewData replaces all rows; an empty list brings the empty view back.
        mAdapter.setNewData(items);
        if (hasMore) {
            mAdapter.loadMoreComplete();
        } else {
            // Passing true to loadMoreEnd hides the end-of-list footer instead of showing it.
            mAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void onMoreRecordsLoaded(List<UnlockRecord> items, boolean hasMore) {
        // Appends rather than replaces; mPage advances only when more pages remain, since no
        // further request follows loadMoreEnd.
        mAdapter.addData(items);
        if (hasMore) {
            ++mPage;
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void hideRecordLoading() {
        // Marks the load-more footer as failed; mPage is unchanged, so a retry asks for the same
        // page.
        mAdapter.loadMoreFail();
    }

    /**
     * The status from the presenter is stored so the next freezeAccount click takes the matching
     * branch, and the button switches to the unfreeze label.
     */
    @Override
    public void onPageStarted(int status) {
        ToastUtils.showShort("该用户钥匙已被冻结");
        mKey.setStatus(status);
        mFreezeAccount.setText("解冻帐号");
    }

    @Override
    public void onPageFailed(int status) {
        // Counterpart of onPageStarted: stores the new status and restores the freeze label.
        ToastUtils.showShort("该用户钥匙已被解冻");
        mKey.setStatus(status);
        mFreezeAccount.setText("冻结帐号");
    }

    @Override
    public void onPageCompleted(int status) {
        // The removed key is no longer shown here, so the host activity is closed.
        ToastUtils.showShort("该用户钥匙已被删除");
        mKey.setStatus(status);
        activity.finish();
    }
}
