/*
 * Lists the user's receiving addresses for picking one, with the default address first. A tap
 * posts the chosen address on the EventBus and closes the host activity. The edit icon opens the
 * address editor, and a long press asks for confirmation before sending the presenter a request
 * for that address id. The list reloads through the presenter on each resume and on
 * pull-to-refresh; showAddresses and onDefaultSet are the presenter's callbacks, and deletingId
 * carries the confirmed id from the dialog to onDefaultSet.
 */
package com.syvevan.mvp.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.RecvAddEvent;
import com.syvevan.entity.RecvAdd;
import com.syvevan.mvp.mall.MallContract;
import com.syvevan.mvp.mall.activity.AddressEditorActivity;
import com.syvevan.mvp.mall.adapter.AddressAdapter;
import com.syvevan.mvp.mall.presenter.RecvAddPresenter;
import com.syvevan.widget.decoration.ListDividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

public class AddressChooseFragment extends BaseFragment implements MallContract.AddressListView {
    @BindView(R.id.rv_address)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private AddressAdapter adapter;
    private RecvAddPresenter presenter;
    private ListDividerDecoration itemDecoration;
    /**
     * Set when the user confirms the dialog and read by onDefaultSet to find the row to take out.
     */
    private String deletingId;

    public static AddressChooseFragment newInstance() {
        Bundle args = new Bundle();
        AddressChooseFragment fragment = new AddressChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address_choose;
    }

    @Override
    protected void initView() {
        // The presenter gets this fragment as its view, so results come back through showAddresses
        // and onDefaultSet.
        presenter = new RecvAddPresenter(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadAddresses();
            }
        });
        // The spinner shows at once; showAddresses turns it off when the first load comes back.
        mRefreshLayout.setRefreshing(true);
        adapter = new AddressAdapter(new ArrayList<RecvAdd>());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, AddressEditorActivity.class);
                // The edit icon is the only child view the address adapter registers, so every
                // child click means edit. The entry is cast to Parcelable for the intent extra,
                // which holds only if RecvAdd implements it.
                intent.putExtra("recvadd", (Parcelable) AddressChooseFragment.this.adapter.getData().get(position));
                activity.startActivity(intent);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The chosen address reaches whoever subscribed to RecvAddEvent, and the picker
                // closes right after posting.
                EventBus.getDefault().post(new RecvAddEvent(AddressChooseFragment.this.adapter.getData().get(position)));
                activity.finish();
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showDeleteConfirm(position, AddressChooseFragment.this.adapter.getData().get(position).getId());
                // Returning true reports the long press as consumed.
                return true;
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        itemDecoration = new ListDividerDecoration(activity);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(adapter);
        // The empty view is set before any data comes in, so the adapter shows it whenever the
        // list is empty.
        showEmptyView();
    }

    @Nullable
    @Override
    public Activity initProgressDialog() {
        // May return null when the fragment is not attached to an activity.
        return super.getActivity();
    }

    @Override
    public void showAddresses(ArrayList<RecvAdd> addresses) {
        mRefreshLayout.setRefreshing(false);
        // Sorting works on the passed list in place, and that same list then becomes the adapter's
        // data.
        Collections.sort(addresses, new AddressDefaultComparator());
        adapter.setNewData(addresses);
        // The decoration gets the new list, then is removed and added again so the RecyclerView
        // lays out once more with it.
        mRecyclerView.removeItemDecoration(itemDecoration);
        itemDecoration.setAddresses(addresses);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onDefaultSet(int position) {
        // The row is found again by the id captured when the dialog was built, as the list may
        // have been reloaded since.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getId().equals(deletingId)) {
                adapter.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes changes saved in the address editor show up on return.
        presenter.loadAddresses();
    }


    private void showDeleteConfirm(final int position, final String id) {
        // The dialog can be dismissed by back or by touching outside it; only the positive button
        // sends a request.
        new MaterialDialog.Builder(activity)
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .content("确定删除该收货地址？")
                .positiveText("确定")
                .positiveColor(getContext().getResources().getColor(R.color.text_color_red))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The id is stored before the request so the callback can find the row by
                        // id rather than by position.
                        deletingId = id;
                        presenter.setDefaultAddress(position, id);
                    }
                })
                .negativeText("取消")
                .show();
    }

    private void showEmptyView() {
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        // Inflated without a parent, the view has no layout params, so full-size ones are set here
        // to let it fill the list.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = emptyView.findViewById(R.id.iv_empty_image);
        TextView textView = emptyView.findViewById(R.id.tv_empty_text);
        TextView buttonView = emptyView.findViewById(R.id.tv_empty_button);
        imageView.setImageResource(R.drawable.image_empty_content);
        textView.setText("还没有设置地址");
        // The empty page has no action here, so its button is hidden.
        buttonView.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
    }

    /**
     * Moves the default address in front of the others.
     */
    class AddressDefaultComparator implements Comparator<RecvAdd> {

        @Override
        public int compare(RecvAdd address1, RecvAdd address2) {
            // Returns -1 when only the first address is the default and 0 in every other case.
            int flag = 0;
            if (address1.isDefault() && !address2.isDefault()) {
                flag = -1;
            }
            return flag;
        }
    }
}
