/*
 * Bottom sheet offering four share channels for a door password. Each handler dismisses first,
 * builds the same message and passes it to the matching ShareUtils method. requiresConfirm picks
 * the wording that adds the “#” confirm step. The window is pinned to the bottom, as wide as the
 * display and as tall as its content.
 */
package com.syvevan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvevan.R;
import com.syvevan.utils.ShareUtils;

public class ShareDialog extends Dialog {
    private Context context;
    private String password;
    private boolean requiresConfirm;

    public ShareDialog(@NonNull Context context, String password, boolean requiresConfirm) {
        super(context, R.style.dialog_theme);
        this.context = context;
        this.password = password;
        this.requiresConfirm = requiresConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // Binding only wires the four click handlers, since this dialog has no bound fields.
        ButterKnife.bind(this);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialog_animation);
        // These attributes are changed after setContentView. Width takes the display's full pixel
        // width and height wraps the content.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = context.getResources().getDisplayMetrics().widthPixels;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wl);
    }

    @OnClick(R.id.tv_share_wechat)
    public void shareWechat() {
        dismiss();
        // 微信
        String shareWord = requiresConfirm
                ? "开门密码：" + password + "+“#”确认，只能使用一次，当天有效"
                : "开门密码：" + password + "，只能使用一次，当天有效";
        ShareUtils.shareWechat(context, shareWord);
    }

    @OnClick(R.id.tv_share_qq)
    public void shareQQ() {
        dismiss();
        // QQ
        String shareWord = requiresConfirm
                ? "开门密码：" + password + "+“#”确认，只能使用一次，当天有效"
                : "开门密码：" + password + "，只能使用一次，当天有效";
        ShareUtils.shareQQ(context, shareWord);
    }

    @OnClick(R.id.tv_share_message)
    public void shareMessage() {
        dismiss();
        // 短信
        String shareWord = requiresConfirm
                ? "开门密码：" + password + "+“#”确认，只能使用一次，当天有效"
                : "开门密码：" + password + "，只能使用一次，当天有效";
        ShareUtils.shareMessage(context, shareWord);
    }

    @OnClick(R.id.tv_share_more)
    public void shareMore() {
        dismiss();
        // 更多
        String shareWord = requiresConfirm
                ? "开门密码：" + password + "+“#”确认，只能使用一次，当天有效"
                : "开门密码：" + password + "，只能使用一次，当天有效";
        ShareUtils.shareMore(context, shareWord);
    }

}
