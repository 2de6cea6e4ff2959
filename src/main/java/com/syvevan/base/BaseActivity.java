/*
 * Base activity that sets the open and close transition animations, the status bar, ButterKnife
 * binding and ActivityManager2 registration in onCreate, then reverses them in onDestroy, where it
 * also cancels OkGo requests tagged with the activity. New intents sent to a running instance go
 * through handleNotification, which can show an "ad" push dialog. They also go through
 * handleStatusIntent, which counts status reports in a counter shared by all instances and shows
 * the Bluetooth error dialog once the count reaches three. A tap outside the focused EditText
 * hides the soft keyboard. Subclasses supply the layout through getLayoutId.
 */
package com.syvevan.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.githang.statusbar.StatusBarCompat;
import com.lzy.okgo.OkGo;
import com.syvevan.R;
import com.syvevan.ui.activity.BrowserActivity;
import com.syvevan.utils.ActivityManager2;
import com.syvevan.utils.WindowUtils;
import com.syvevan.widget.BluetoothErrorDialog;

public abstract class BaseActivity extends AppCompatActivity {
    private InputMethodManager inputMethodManager;

    private Unbinder unbinder;
    // 默认不是沉浸式状态栏
    private boolean immersiveStatusBar = false;
    // 默认深色状态栏图标和文字
    private boolean darkStatusIcons = true;

    /**
     * Layout passed to setContentView in onCreate; it is inflated before ButterKnife binds, so
     * every bound view must exist in it.
     */
    protected abstract int getLayoutId();

    private BluetoothErrorDialog bluetoothErrorDialog;
    /**
     * Static, so one count is shared by every instance of every subclass and carries over between
     * screens; only dismissBluetoothError resets it.
     */
    public static int statusCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the opening transition replaces the default one for this
        // activity.
        overridePendingTransition(R.anim.activity_open_in, R.anim.activity_open_out);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The two style flags are read only here, so setStatusBarStyle changes the status bar only
        // when a subclass calls it before super.onCreate.
        if (immersiveStatusBar) {
            WindowUtils.setTransparentStatusBar(this);
            StatusBarCompat.setLightStatusBar(getWindow(), darkStatusIcons);
        } else {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.activity_color_bg));
        }

        // Binding must follow setContentView, because ButterKnife looks the views up in the
        // inflated layout.
        unbinder = ButterKnife.bind(this);

        bluetoothErrorDialog = new BluetoothErrorDialog(this);

        ActivityManager2.getInstance().addActivity(this);
    }

    /**
     * 设置状态栏样式
     *
     * @param immersiveStatusBar 是否为沉浸式状态栏
     * @param darkStatusIcons    状态栏图标和文字为深色
     */
    public void setStatusBarStyle(boolean immersiveStatusBar, boolean darkStatusIcons) {
        this.immersiveStatusBar = immersiveStatusBar;
        this.darkStatusIcons = darkStatusIcons;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents delivered to an instance that already exists reach these handlers; the
        // intent that created the activity is not passed to them here.
        handleNotification(intent);

        handleStatusIntent(intent);
    }

    public void handleNotification(Intent intent) {
        // A missing id defaults to -1, and that value is still passed to clearNotificationById.
        final int notificationId = intent.getIntExtra("notification_id", -1);
        final String alert = intent.getStringExtra("alert");
        String type = intent.getStringExtra("type");
        final String url = intent.getStringExtra("url");

        // The dialog appears only for type "ad" with a non-empty alert and url; any other intent
        // is ignored.
        if (!TextUtils.isEmpty(type) && "ad".equals(type) && !TextUtils.isEmpty(alert) && !TextUtils.isEmpty(url)) {
            // Touching outside does not close the dialog. Each way out (open, ignore or cancel)
            // clears the push notification by its id.
            new MaterialDialog.Builder(this)
                    .title("通知")
                    .content(alert)
                    .positiveText("打开")
                    .canceledOnTouchOutside(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            JPushInterface.clearNotificationById(BaseActivity.this, notificationId);

                            // ACTION_VIEW lets the system choose an app that handles the url's
                            // scheme.
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    })
                    .negativeText("忽略")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            JPushInterface.clearNotificationById(BaseActivity.this, notificationId);
                        }
                    })
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            JPushInterface.clearNotificationById(BaseActivity.this, notificationId);
                        }
                    })
                    .show();
        }
    }

    /**
     * Opens the "ad_url" extra in the in-app BrowserActivity under a fixed title; a missing or
     * empty extra does nothing.
     */
    public void openAdUrl(Intent intent) {
        final String url = intent.getStringExtra("ad_url");

        if (!TextUtils.isEmpty(url)) {
            Intent browserIntent = new Intent(this, BrowserActivity.class);
            browserIntent.putExtra("title", "广告");
            browserIntent.putExtra("url", url);
            startActivity(browserIntent);
        }
    }

    public void handleStatusIntent(Intent intent) {
        // A missing, zero or negative status is ignored. Example: three intents with status 1
        // raise the count to 1, 2 and 3, and the third shows the dialog; later ones only increment
        // while it is showing.
        int newStatus = intent.getIntExtra("status", 0);
        if (newStatus > 0) {
            statusCount++;
            if (statusCount >= 3 && bluetoothErrorDialog != null && !bluetoothErrorDialog.isShowing()) {
                bluetoothErrorDialog.show();
            }
        }
    }

    public void dismissBluetoothError() {
        // The counter is reset only when a showing dialog is dismissed, so a call while the dialog
        // is hidden keeps earlier counts.
        if (bluetoothErrorDialog != null && bluetoothErrorDialog.isShowing()) {
            bluetoothErrorDialog.dismiss();
            statusCount = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消网络请求
        OkGo.getInstance().cancelTag(this);
        // 取消 ButterKnife 注入
        unbinder.unbind();
        // 释放 InputMethodManager
        if (inputMethodManager != null) {
            inputMethodManager = null;
        }

        // Dismissed here so the dialog window is not left attached to a destroyed activity.
        if (bluetoothErrorDialog != null && bluetoothErrorDialog.isShowing()) {
            bluetoothErrorDialog.dismiss();
        }

        ActivityManager2.getInstance().removeActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The closing transition is set after super.finish so that it applies to this activity's
        // exit.
        overridePendingTransition(R.anim.activity_close_in, R.anim.activity_close_out);
        hideKeyboard();
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        // The manager is fetched on first use and cached in the field until onDestroy clears it.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏软键盘
     */
    public boolean hideSoftInput(Context context, View view) {
        // Returns true only when the service exists and reports the keyboard as hidden; view must
        // not be null, because its window token is read.
        InputMethodManager inputMethod = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethod != null) {
            return inputMethod.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
        return false;
    }

    public boolean isOutsideEditText(View view, MotionEvent ev) {
        // A null or non-EditText view returns false, so dispatchTouchEvent never passes such a
        // view to hideSoftInput.
        if (view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            // Bounds are in window coordinates and the comparisons are strict, so an edge counts
            // as outside. Example: left 0 and width 100 give right 100; x 50 is inside, x 100 is
            // outside.
            int left = location[0], top = location[1], bottom = top
                    + view.getHeight(), right = left + view.getWidth();
            // 判断当前点击区域是否在输入框内
            return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev
                    .getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is checked, so the moves and ups of the same gesture pass through
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                // 如果隐藏成功，就消耗当前事件
                if (hideSoftInput(this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
