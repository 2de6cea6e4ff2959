// Stand-in for the WeChat app's cashier (WeChat Pay is not rebuilt). Installed on the Robolectric
// phone as package com.tencent.mm, it takes the pay request the WeChat SDK sends from the app and
// answers it through the SDK's message channel (as stubs/standin/wechat/WeChatApp answers sign-in)
// to the app's <package>.wxapi.WXPayEntryActivity, which it opens. It answers unpaid (the user
// leaves the cashier) unless the test called payNext(); a paid answer is first reported to the
// stand-in server (StubServer.payNotify), as WeChat Pay notifies the merchant.
package standin.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

public final class WeChatPayStandIn {

    private static final String PACKAGE = "com.tencent.mm";
    private static final String CASHIER = "standin.wechat.Cashier";

    private final Application app;
    private final StubServer server;
    private boolean payNext;

    public WeChatPayStandIn(Application app, StubServer server) throws Exception {
        this.app = app;
        this.server = server;
        // The SDK sends only to a package signed as WeChat, and reads the cashier from its metadata.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", CASHIER);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The user will pay the next request. */
    public void payNext() {
        payNext = true;
    }

    /** Answers the pay request the app sent (null when it sent none) and opens the app's answer screen. */
    public PayReq answer() {
        Intent sent = shadowOf(app).peekNextStartedActivity();
        if (sent == null || sent.getComponent() == null || !CASHIER.equals(sent.getComponent().getClassName())) {
            return null;
        }
        shadowOf(app).getNextStartedActivity();
        PayReq req = new PayReq();
        req.fromBundle(sent.getExtras());
        PayResp resp = new PayResp();
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        resp.errCode = payNext && server.payNotify(req.prepayId) ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        payNext = false;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=" + app.getPackageName();
        args.bundle = bundle;
        args.launchMode = 0;
        MMessageActV2.send(app, args);
        Intent reply = shadowOf(app).getNextStartedActivity();
        try {
            Robolectric.buildActivity(Class.forName(reply.getComponent().getClassName()).asSubclass(Activity.class), reply).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return req;
    }
}
