// Stand-in for the WeChat app (sign-in is not rebuilt). WeChat receives an app's SendAuth request
// (the intent the served SDK's sendReq opens in WeChat) and, once its user agrees, answers by opening
// the app's <package>.wxapi.WXEntryActivity. This answers such a request with an authorisation code
// standing for one WeChat account, through the served SDK's own message channel (MMessageActV2:
// content, checksum and token extras), so the app's IWXAPI.handleIntent accepts it. The stand-in
// server maps each code to its account (server/AccountApi).
package standin.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WeChatApp {

    private WeChatApp() {
    }

    /** WeChat's user {@code account} agrees to the sign-in {@code request} an app sent to WeChat. */
    public static void authorize(Context wechat, Intent request, String account) {
        Bundle in = request.getExtras();
        if (in == null || in.getInt("_wxapi_command_type") != ConstantsAPI.COMMAND_SENDAUTH)
            throw new IllegalArgumentException("not a WeChat sign-in request: " + request);
        SendAuth.Req req = new SendAuth.Req(in);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-" + account;
        resp.state = req.state;
        resp.transaction = req.transaction;
        Bundle out = new Bundle();
        resp.toBundle(out);
        out.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = in.getString(ConstantsAPI.APP_PACKAGE);
        args.content = "weixin://sendresp?appid=" + args.targetPkgName;
        args.bundle = out;
        args.launchMode = 0;
        MMessageActV2.send(wechat, args);
    }
}
