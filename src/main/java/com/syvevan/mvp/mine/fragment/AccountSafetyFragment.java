/*
 * Shows three account labels read from ZkApp's static fields. showAccount repaints them on first
 * load, on every resume, on a RefreshEvent and after a successful bind. The fragment registers
 * with EventBus in initListener and unregisters in onDestroy. Binding WeChat takes two steps:
 * bindWechat sets waitingForWechat and sends the auth request, then wxLoginEvent takes the
 * returned code and passes it to the presenter. The presenter reports back through showLoading,
 * hideLoading and showSuccess.
 */
package com.syvevan.mvp.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.RefreshEvent;
import com.syvevan.event.StringEvent;
import com.syvevan.mvp.mine.AccountContract;
import com.syvevan.mvp.mine.activity.ModAccountActivity;
import com.syvevan.mvp.mine.api.AccountSecurityPresenter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Account management: the bound phone, whether a password is set and whether WeChat is bound,
 * all read from ZkApp. The phone and password rows open ModAccountActivity; the WeChat row asks
 * WeChat for a code, which WXEntryActivity posts back as a StringEvent and bindWechat sends on.
 */
public class AccountSafetyFragment extends BaseFragment implements AccountContract.WechatBindView {

    @BindView(R.id.tv_phone_state)
    TextView mPhoneState;
    @BindView(R.id.tv_password_state)
    TextView mPasswordState;
    @BindView(R.id.tv_wechat_state)
    TextView mWechatState;

    /**
     * Created in initView before any click can reach bindWechat, and given this fragment as its
     * view.
     */
    private AccountSecurityPresenter presenter;
    /**
     * Set when this screen asked WeChat for a code, so a code meant for the login screen is not
     * used to bind.
     */
    private boolean waitingForWechat;

    public static AccountSafetyFragment newInstance() {
        Bundle args = new Bundle();
        AccountSafetyFragment fragment = new AccountSafetyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_safety;
    }

    @Override
    protected void initView() {
        presenter = new AccountSecurityPresenter(this);
    }

    @Override
    protected void initData() {
        showAccount();
    }

    @Override
    protected void initListener() {
        // The check keeps a repeated initListener call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The password and phone screens change ZkApp while this one waits below them.
     */
    @Override
    public void onResume() {
        super.onResume();
        showAccount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initListener, so events stop reaching a destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void showAccount() {
        // The number shows only when bindPhone is true and the number is non-empty. A bound flag
        // with an empty number still reads as unbound.
        mPhoneState.setText(ZkApp.bindPhone && !TextUtils.isEmpty(ZkApp.phone) ? ZkApp.phone : "未绑定");
        mPasswordState.setText(ZkApp.hasPassword ? "已设置" : "未设置");
        mWechatState.setText(ZkApp.bindWeixin ? "已绑定" : "未绑定");
    }

    @OnClick(R.id.rl_change_phone)
    public void changePhone() {
        Intent intent = new Intent(activity, ModAccountActivity.class);
        intent.putExtra("title", "修改手机号");
        startActivity(intent);
    }

    @OnClick(R.id.rl_change_password)
    public void changePassword() {
        Intent intent = new Intent(activity, ModAccountActivity.class);
        // The title passed on reads "change password" when a password exists and "set password"
        // otherwise.
        intent.putExtra("title", ZkApp.hasPassword ? "修改密码" : "设置密码");
        startActivity(intent);
    }

    @OnClick(R.id.rl_bind_wechat)
    public void bindWechat() {
        if (ZkApp.bindWeixin) {
            ToastUtils.showShort("已绑定微信");
            return;
        }
        IWXAPI api = ZkApp.getInstance().getWxApi();
        // Without the WeChat app installed, the request has nowhere to go, so the user is told and
        // nothing is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bind";
        // The flag is set before sendReq, so it is already true whenever the code comes back.
        waitingForWechat = true;
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshEvent event) {
        showAccount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginEvent(StringEvent event) {
        // Codes this screen did not ask for and empty values are ignored. The flag is cleared
        // before the request, so a repeated event cannot bind twice.
        if (!waitingForWechat || TextUtils.isEmpty(event.value)) return;
        waitingForWechat = false;
        presenter.bindWechat(event.value);
    }

    @Override
    public void showLoading(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void showSuccess() {
        ToastUtils.showShort("微信绑定成功");
        // This class never sets ZkApp.bindWeixin itself, so the WeChat label shows whatever that
        // flag holds at this point.
        showAccount();
    }
}
