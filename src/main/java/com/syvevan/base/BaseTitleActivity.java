/*
 * Activity base that fixes the layout to a shared title-bar screen. After BaseActivity's setup it
 * paints the status bar white with dark text and wires the back icon to onBackPressed. Each public
 * setter looks up its title view by id on every call and changes text, colors, icons, visibility
 * or click handlers. setTitleBarStyle also recolors the status bar and hides the line under the
 * bar.
 */
package com.syvevan.base;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.syvevan.R;

/**
 * 带标题的Activity基类
 * <p>
 * 提供了标题栏，可设置标题、返回键、右侧文字和右侧图标。
 */
public abstract class BaseTitleActivity extends BaseActivity {

    public FragmentManager fragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseActivity.onCreate, so it replaces the status bar color chosen there,
        // whatever style flags were set.
        setStatusBarColor(R.color.white, true);
        onRestoreSuccess();
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 修改状态栏颜色
     *
     * @param colorId     颜色
     * @param statusTextDark 状态栏文字是否为深色
     */
    private void setStatusBarColor(@ColorRes int colorId, boolean statusTextDark) {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(colorId), statusTextDark);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_title;
    }

    private void onRestoreSuccess() {
        ImageView ivBack = findViewById(R.id.iv_title_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed keeps any subclass override of back handling.
                onBackPressed();
            }
        });
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitleText(String title) {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    /**
     * 设置标题与字体颜色
     *
     * @param title 标题
     * @param color 字颜色
     */
    public void setTitleTextAndColor(String title, int color) {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_title.setTextColor(color);
    }

    /**
     * 更换返回键图标
     *
     * @param icon 图标
     */
    public void setBackIcon(int icon) {
        ImageView ivBack = findViewById(R.id.iv_title_back);
        ivBack.setImageResource(icon);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setBackVisibility(int i) {
        ImageView ivBack = findViewById(R.id.iv_title_back);
        ivBack.setVisibility(i);
    }

    /**
     * 设置标题栏颜色
     *
     * @param colorId     颜色
     */
    public void setTitleBarColor(@ColorRes int colorId) {
        // Passes false, so the status bar text and icons become light.
        setTitleBarStyle(colorId, false);
    }

    /**
     * 设置标题与状态栏的颜色
     *
     * @param colorId     颜色
     * @param statusTextDark 状态栏文字是否为深色
     */
    public void setTitleBarStyle(@ColorRes int colorId, boolean statusTextDark) {
        RelativeLayout rlTitle = findViewById(R.id.rl_title_bar);
        rlTitle.setBackgroundResource(colorId);
        setStatusBarColor(colorId, statusTextDark);
        View vTitleLine = findViewById(R.id.v_title_line);
        // Every call hides the divider line, and nothing here shows it again.
        vTitleLine.setVisibility(View.GONE);
    }

    /**
     * 设置右边文字
     *
     * @param title    文字
     * @param color    颜色
     * @param listener 回调接口
     */
    public void setRightText(String title, int color, View.OnClickListener listener) {
        TextView tvRight = findViewById(R.id.tv_title_right);
        tvRight.setText(title);
        tvRight.setTextColor(color);
        tvRight.setOnClickListener(listener);
        // The right text and the right icon become visible only once they are set.
        tvRight.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右边图标
     *
     * @param iconRes  图标
     * @param listener 回调接口
     */
    public void setRightIcon(@DrawableRes int iconRes, View.OnClickListener listener) {
        ImageView ivRight = findViewById(R.id.iv_title_right);
        ivRight.setImageResource(iconRes);
        ivRight.setOnClickListener(listener);
        ivRight.setVisibility(View.VISIBLE);
    }
}
