/*
 * A small, non-blocking panel shown near the top of the screen that offers to open the system
 * Bluetooth settings or just close. Both buttons reset the shared static BaseActivity.statusCount
 * to 0 before dismissing, so any counting kept there starts again from zero.
 */
package com.syvevan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.syvevan.R;
import com.syvevan.base.BaseActivity;

public class BluetoothErrorDialog extends Dialog {

    /**
     * Kept from the constructor because goSetting needs it to start the settings activity.
     */
    private Context context;

    public BluetoothErrorDialog(@NonNull Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bluetooth_error);
        ButterKnife.bind(this);
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // The flags are assigned, not combined, so the window's other flags are cleared;
            // together they let touches outside the panel reach the screen underneath instead of
            // being blocked.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            // Placed 50 dp below the top edge and 90% of the screen wide, for example 972 px on a
            // 1080 px screen.
            layoutParams.y = ConvertUtils.dp2px(50);
            layoutParams.gravity = Gravity.TOP;
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
            getWindow().setAttributes(layoutParams);
        }
    }

    @OnClick(R.id.tv_go_set)
    public void goSetting() {
        context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        BaseActivity.statusCount = 0;
        this.dismiss();
    }

    @OnClick(R.id.iv_close_dialog)
    public void close() {
        BaseActivity.statusCount = 0;
        this.dismiss();
    }
}
