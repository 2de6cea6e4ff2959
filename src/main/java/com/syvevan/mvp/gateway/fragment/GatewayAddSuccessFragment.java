/*
 * The final add step begins in initView, which reads the gateway id from the arguments and creates
 * a GatewayPresenter with this fragment as its view. initData shows a notice dialog. The finish
 * button either goes straight to onSetupSuccess or asks the presenter to rename the gateway.
 * Progress and success are shown through the GatewaySetupView methods implemented here, which use
 * BaseFragment's shared progressDialog.
 */
package com.syvevan.mvp.gateway.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.MarkerEventW;
import com.syvevan.mvp.gateway.GatewayContract;
import com.syvevan.mvp.gateway.remote.GatewayPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Final add step. It optionally renames the new gateway, then closes the screen and posts
 * MarkerEventW.
 */
public class GatewayAddSuccessFragment extends BaseFragment implements GatewayContract.GatewaySetupView {
    /**
     * Gives the host activity to the progress dialog. getActivity may return null while the
     * fragment is detached, as the annotation allows.
     */
    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    @BindView(R.id.et_gateway_name)
    EditText mGatewayNameView;

    private GatewayPresenter presenter;
    /**
     * Stays null if the arguments are missing, and in that case null is what renameGateway
     * receives.
     */
    private String gatewayId;

    public static GatewayAddSuccessFragment newInstance(String gatewayId) {
        Bundle args = new Bundle();
        args.putString("gateway_id", gatewayId);
        GatewayAddSuccessFragment fragment = new GatewayAddSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gateway_add_success;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            gatewayId = getArguments().getString("gateway_id");
        }
        // modGatewayInfo depends on this presenter, so it must exist before the finish button can
        // be pressed.
        presenter = new GatewayPresenter(this);
    }

    @Override
    protected void initData() {
        // The dialog only informs the user. It has no button callback, so dismissing it changes no
        // state.
        new MaterialDialog.Builder(activity).title("网关添加成功")
                .content("网关可能需要15秒左右连接云端, 连接成功后会有语音提示，然后您可以进行绑定门锁操作")
                .positiveText("知道了")
                .show();
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.btn_binding_finish)
    public void modGatewayInfo() {
        // The name is used as typed. TextUtils.isEmpty only treats null or zero length as empty,
        // so "  " counts as a name and goes to renameGateway.
        String name = mGatewayNameView.getText().toString();
        // Without a new name the gateway keeps its current one
        if (TextUtils.isEmpty(name)) {
            onSetupSuccess();
        } else {
            presenter.renameGateway(gatewayId, name);
        }
    }

    @Override
    public void showProgress(String message) {
        // The shared dialog is reused for each call, and only its message changes.
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void onSetupSuccess() {
        // finish() does not stop the method, so MarkerEventW is still posted after the screen is
        // asked to close.
        ToastUtils.showShort("网关添加完成");
        activity.finish();
        EventBus.getDefault().post(new MarkerEventW());
    }
}
