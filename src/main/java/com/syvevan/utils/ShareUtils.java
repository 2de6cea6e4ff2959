/*
 * Sends a text to WeChat through the WeChat open SDK, or to QQ, an SMS app or a system chooser
 * through Android intents. The intent paths build their intent and hand it to start, which adds a
 * new-task flag for non-activity contexts and shows a short toast when no app can take the intent.
 * The WeChat path needs the app-wide IWXAPI from ZkApp and checks that WeChat is installed before
 * sending.
 */
package com.syvevan.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.ZkApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Shares a line of text (a one-time door password) to WeChat, QQ, an SMS or any app that takes
 * text.
 */
public class ShareUtils {

    public static void shareWechat(Context context, String text) {
        IWXAPI api = ZkApp.getInstance().getWxApi();
        if (api == null || !api.isWXAppInstalled()) {
            ToastUtils.showShort("未安装微信");
            return;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag only has to differ between requests; appending the current time in
        // milliseconds keeps it distinct from tap to tap.
        req.transaction = "text" + System.currentTimeMillis();
        req.message = message;
        // WXSceneSession sends the text to a chat chosen inside WeChat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void shareQQ(Context context, String text) {
        Intent intent = textIntent(text);
        intent.setPackage("com.tencent.mobileqq");
        start(context, intent, "未安装QQ");
    }

    public static void shareMessage(Context context, String text) {
        // An smsto: URI with no number opens the SMS app with an empty recipient, and sms_body
        // prefills the message.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        start(context, intent, "无法发送短信");
    }

    public static void shareMore(Context context, String text) {
        start(context, Intent.createChooser(textIntent(text), "分享到"), "没有可分享的应用");
    }

    private static Intent textIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    private static void start(Context context, Intent intent, String failure) {
        // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so application or service contexts get the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(failure);
        }
    }
}
