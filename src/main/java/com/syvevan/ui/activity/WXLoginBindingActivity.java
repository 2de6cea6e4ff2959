/*
 * Runs a two-step flow: binding a phone number for the User passed in the "user" extra, then
 * setting a password. onRestoreSuccess moves to the password step, sets passwordSetting and hides
 * the back control. Back presses change with the step. During the phone step they return to
 * UserActivity, and during the password step they are handed to the password fragment.
 * Verification results with code 2001 are passed to the phone fragment.
 */
package com.syvevan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.entity.User;
import com.syvevan.ui.fragment.WXBindingPhoneFragment;
import com.syvevan.ui.fragment.WXSetPasswordFragment;

public class WXLoginBindingActivity extends BaseTitleActivity {
    private WXBindingPhoneFragment phoneFragment;
    private WXSetPasswordFragment setPasswordFragment;
    /**
     * Marks the password step. onBackPressed reads it, and setPasswordFragment is non-null only
     * once it is true.
     */
    public boolean passwordSetting = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarStyle(R.color.white, true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        User user = getIntent().getParcelableExtra("user");
        phoneFragment = WXBindingPhoneFragment.newInstance(user);
        transaction.replace(R.id.fragment_container, phoneFragment);
        transaction.commit();
    }

    public void onRestoreSuccess() {
        passwordSetting = true;
        setBackVisibility(View.GONE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setPasswordFragment = WXSetPasswordFragment.newInstance();
        transaction.replace(R.id.fragment_container, setPasswordFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (passwordSetting) {
            // Back is handed to the fragment's noSet instead of just closing, so the password step
            // decides what skipping means.
            setPasswordFragment.noSet();
        } else {
            // Leaving the phone step opens a new UserActivity and finishes this one.
            startActivity(new Intent(this, UserActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2001:
                // A successful verification returns "ticket" and "randstr" for the phone
                // fragment's code request. Any other result shows a toast and turns off voiceMode.
                if (resultCode == RESULT_OK) {
                    phoneFragment.requestVerifyCode(data.getStringExtra("ticket"), data.getStringExtra("randstr"));
                } else {
                    ToastUtils.showShort("未验证成功");
                    phoneFragment.voiceMode = false;
                }
                break;
        }
    }
}
