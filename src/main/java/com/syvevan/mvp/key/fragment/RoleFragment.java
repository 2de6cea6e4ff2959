/*
 * Shows a list of Role entries for one key and hands the tapped role back through EventBus.
 * newInstance stores the key id in the arguments; initView reads it and creates a KeyHttpClient
 * presenter bound to this view, and initListener passes that id to the presenter's
 * onSendKeyFailed. onRolesLoaded fills the adapter, and a tap posts the Role at that row and
 * closes the host activity. showMessage and onFinished drive the inherited progress dialog.
 */
package com.syvevan.mvp.key.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.Role;
import com.syvevan.mvp.key.adapter.RoleAdapter;
import com.syvevan.mvp.key.KeyContract.RoleListView;
import com.syvevan.mvp.key.KeyContract.SendKeyPresenter;
import com.syvevan.mvp.key.presenter.KeyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RoleFragment extends BaseFragment
        implements RoleListView {

    @BindView(R.id.rv_role_list)
    RecyclerView mRecyclerView;

    private SendKeyPresenter mPresenter;
    private RoleAdapter mAdapter;
    /**
     * Key id read from the "keyId" argument; it stays null if the fragment was created without
     * arguments.
     */
    private String mKeyId;

    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment RoleFragment.
     */
    public static RoleFragment newInstance(String keyId) {
        final Bundle bundle = new Bundle();
        bundle.putString("keyId", keyId);
        final RoleFragment fragment = new RoleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_role;
    }

    @Override
    protected void initView() {
        // Without arguments neither mKeyId nor mPresenter is set, and initListener then has no
        // presenter to call, so the fragment expects to be built through newInstance.
        if (getArguments() != null) {
            mKeyId = getArguments().getString("keyId");
            mPresenter = new KeyHttpClient(this);
        }
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; rows appear only when onRolesLoaded swaps in a list.
        mAdapter = new RoleAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, so the posted object is the Role
                // shown in the tapped row; the choice leaves through the default bus rather than
                // an activity result, and the host activity is closed right after.
                EventBus.getDefault().post(mAdapter.getData().get(position));
                RoleFragment.this.activity.finish();
            }
        });
    }

    @Override
    protected void initListener() {
        mPresenter.onSendKeyFailed(mKeyId);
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

    /**
     * This screen has no refresh indicator, so the loading state is ignored.
     */
    @Override
    public void setLoading(boolean refreshing) {

    }

    @Override
    public void onRolesLoaded(List<Role> roles) {
        // Replaces the whole list rather than appending to it.
        mAdapter.setNewData(roles);
    }
}
