/*
 * Receives WeChat results through the app's IWXAPI instance and turns a sign-in answer into an
 * event or a toast. onCreate and onNewIntent both pass the current intent to handleIntent, which
 * calls back onReq or onResp. Each callback ends in finish, and an intent the API does not handle
 * closes the screen at once.
 */
package com.syvevan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.ZkApp;
import com.syvevan.event.StringEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback screen for sign-in (and shares). An authorised sign-in posts its code as a
 * StringEvent, which LoginFragment and AccountSafetyFragment exchange with the server. It shows
 * nothing and closes once the answer is read.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ZkApp.getInstance().getWxApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the running activity is
        // reused.
        setIntent(intent);
        if (!ZkApp.getInstance().getWxApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a sign-in answer is read here; any other response type just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new StringEvent(((SendAuth.Resp) resp).code));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                ToastUtils.showShort("微信授权被拒绝");
            } else {
                ToastUtils.showShort("微信授权已取消");
            }
        }
        finish();
    }
}
