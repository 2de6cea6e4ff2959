/*
 * Shows one gateway's name, formatted MAC address and online state, and lets the user rename or
 * unbind it through dialogs. initView reads a device id and a Gateway from the arguments and
 * creates a GatewayPresenter with this fragment as its view; initData draws the gateway, and
 * initListener asks the presenter for fresh details. The GatewayInfoView callbacks update the
 * screen, and showProgress and hideProgress drive the progress dialog. The gateway field is shared
 * by initData, both dialogs and the detail request, so initView must run before any of them.
 */
package com.syvevan.mvp.gateway.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.Gateway;
import com.syvevan.event.GatewayUnbindEvent;
import com.syvevan.mvp.gateway.GatewayContract;
import com.syvevan.mvp.gateway.remote.GatewayPresenter;
import com.syvevan.utils.FormatUtils;

import org.greenrobot.eventbus.EventBus;

public class GatewayManagerFragment extends BaseFragment implements GatewayContract.GatewayInfoView {

    @BindView(R.id.iv_gateway_status)
    ImageView mGatewayImage;
    @BindView(R.id.tv_gateway_name)
    TextView mGatewayName;
    @BindView(R.id.tv_gateway_mac)
    TextView mGatewayMac;
    @BindView(R.id.tv_gateway_status)
    TextView mGatewayStatus;

    /**
     * Read from the "device_id" argument and used only as the first value sent when unbinding is
     * confirmed.
     */
    private String deviceId;
    /**
     * Starts as the parceled argument and is replaced by whatever showGateway receives.
     */
    private Gateway gateway;

    private GatewayPresenter presenter;

    /**
     * Hands over the host activity for the progress dialog; getActivity returns null while the
     * fragment is detached.
     */
    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    /**
     * Both values go into the arguments bundle under "device_id" and "gateway" so initView can
     * read them back, including after the system recreates the fragment.
     */
    public static GatewayManagerFragment newInstance(String deviceId, Gateway gateway) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putParcelable("gateway", gateway);
        GatewayManagerFragment fragment = new GatewayManagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gateway_manager;
    }

    @Override
    protected void initView() {
        // With no arguments both fields stay null, and the later reads of gateway in initData and
        // initListener depend on them being set.
        if (getArguments() != null) {
            deviceId = getArguments().getString("device_id");
            gateway = getArguments().getParcelable("gateway");
        }
        // The fragment passes itself as the presenter's view; the click handlers and initListener
        // assume presenter is already set.
        presenter = new GatewayPresenter(this);
    }

    @Override
    protected void initData() {
        // Redraws all four views from the current gateway; showGateway calls it again whenever new
        // details arrive.
        mGatewayName.setText(gateway.getName());
        mGatewayMac.setText(FormatUtils.formatMacAddress(gateway.getMacAddress()));
        // Status 0 gets image level 2, the offline label and the outline background; any other
        // value, for example 1, gets level 1, the working label and the online background.
        if (gateway.getStatus() == 0) {
            mGatewayImage.setImageLevel(2);
            mGatewayStatus.setText("离线");
            mGatewayStatus.setBackgroundResource(R.drawable.bg_gateway_outline);
        } else {
            mGatewayImage.setImageLevel(1);
            mGatewayStatus.setText("正常工作");
            mGatewayStatus.setBackgroundResource(R.drawable.bg_gateway_online);
        }
    }

    @Override
    protected void initListener() {
        // The argument data is shown first; this request uses that gateway's id.
        presenter.loadGatewayDetail(gateway.getId());
    }

    // Ask for confirmation before unbinding the gateway
    @OnClick(R.id.tv_unbinding_gateway)
    public void unbinding() {
        // The dialog ignores outside touches, so it closes only through the confirm or cancel
        // button, and only confirm sends a request.
        new MaterialDialog.Builder(activity)
                .canceledOnTouchOutside(false)
                .content("解绑网关后将丢失已绑定设备信息，且部分功能需要重新绑定后使用。确定要解除绑定吗？")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        // Sends both the device id and the current gateway's id to the presenter.
                        presenter.bindDevice(deviceId, gateway.getId());
                    }
                })
                .negativeText("取消")
                .show();
    }

    // Dialog with a name field; the callback submits the new name
    @OnClick(R.id.iv_edit_name)
    public void modGatewayName() {
        new MaterialDialog.Builder(activity)
                .canceledOnTouchOutside(false)
                .customView(R.layout.dialog_edit_device_name, false)
                .title("修改网关名称")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        // The field comes from the dialog_edit_device_name layout; empty text
                        // shows a toast instead of a request, while whitespace-only text passes
                        // TextUtils.isEmpty and is sent.
                        EditText etNewName = (EditText) dialog.findViewById(R.id.et_new_name);
                        if (!TextUtils.isEmpty(etNewName.getText().toString())) {
                            presenter.renameGateway(gateway.getId(), etNewName.getText().toString());
                        } else {
                            ToastUtils.showShort("网关名称不能为空");
                        }
                    }
                })
                .negativeText("取消")
                .show();
    }

    @Override
    public void showGateway(Gateway data) {
        // Storing the new object means later rename and unbind requests use its id.
        this.gateway = data;
        initData();
    }

    @Override
    public void onRenamed(String newName) {
        // Only the label changes; the stored gateway keeps its old name until the next
        // showGateway.
        mGatewayName.setText(newName);
        ToastUtils.showShort("网关名称修改成功");
    }

    @Override
    public void onBound() {
        ToastUtils.showShort("网关解绑成功");
        // Posts GatewayUnbindEvent to any subscribers before the host activity closes.
        EventBus.getDefault().post(new GatewayUnbindEvent());
        activity.finish();
    }

    @Override
    public void showProgress(String text) {
        // Reuses the inherited progressDialog and sets its message before each show.
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }
}
