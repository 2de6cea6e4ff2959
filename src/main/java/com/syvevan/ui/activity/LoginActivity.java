/*
 * Entry screen with login and register actions. Both open UserActivity and finish this screen. The
 * extra "tab" selects 0 for login or 1 for register.
 */
package com.syvevan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.syvevan.R;
import com.syvevan.base.BaseActivity;

public class LoginActivity extends BaseActivity {

    /**
     * Assigned by LoginActivity_ViewBinding's constructor and cleared to null by its unbind.
     */
    @BindView(R.id.tv_app_version)
    TextView mAppVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the binding having already run, because mAppVersion is only assigned there.
        mAppVersion.setText("版本号" + AppUtils.getAppVersionName());
    }

    @OnClick(R.id.tv_register)
    public void enterRegister() {
        // Tab 1 selects registration in UserActivity. finish() removes this screen, so back from
        // UserActivity does not return here.
        Intent intent = new Intent(this, UserActivity.class);
        intent.putExtra("tab", 1);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.tv_login)
    public void enterLogin() {
        Intent intent = new Intent(this, UserActivity.class);
        intent.putExtra("tab", 0);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity. With
        // false, Android does this only when this activity is the root of its task.
        moveTaskToBack(false);
    }
}
