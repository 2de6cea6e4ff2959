/*
 * Base fragment that inflates getLayoutId and binds views with ButterKnife. It then calls
 * initView, creates the shared progress dialog, and runs initData and initListener, in that order.
 * Requests tagged with the fragment are cancelled in onDestroy.
 */
package com.syvevan.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;

/**
 * Fragment基类
 * <p>
 * 使用 ButterKnife 绑定视图。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onCreateView, so it is null until the view is first created.
     */
    public Activity activity;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    public ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = getActivity().getLayoutInflater().inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initView();
        // The dialog is built after initView, so initView must not use progressDialog.
        initProgressDialog();
        initData();
        initListener();
        return view;
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置样式
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
