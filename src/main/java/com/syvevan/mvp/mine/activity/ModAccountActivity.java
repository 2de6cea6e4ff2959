/*
 * Hosts account editing, choosing between a password form and a phone form in fragment_container
 * by the intent's "title" extra. The phone form also receives the result of request code 2003
 * here: the returned ticket and randstr go to its submitPhoneChange, or voiceMode is reset when
 * the result is not OK.
 */
package com.syvevan.mvp.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.mine.fragment.ModPasswordFragment;
import com.syvevan.mvp.mine.fragment.ModPhoneFragment;

public class ModAccountActivity extends BaseTitleActivity {

    private ModPhoneFragment phoneFragment;
    private ModPasswordFragment passwordFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitleText(title);

        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Either of the two password titles selects the password form; any other title, a null
            // one included, selects the phone form.
            if ("修改密码".equals(title) || "设置密码".equals(title)) {
                passwordFragment = ModPasswordFragment.newInstance();
                fragmentTransaction.add(R.id.fragment_container, passwordFragment);
            } else {
                phoneFragment = ModPhoneFragment.newInstance();
                fragmentTransaction.add(R.id.fragment_container, phoneFragment);
            }
            fragmentTransaction.commit();
        } else if (fragmentManager.findFragmentById(R.id.fragment_container) instanceof ModPhoneFragment) {
            phoneFragment = (ModPhoneFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the captcha verification
        if (requestCode == 2003) {
            if (resultCode == Activity.RESULT_OK) {
                // ticket and randstr are read from the returned intent and forwarded unchanged.
                String ticket = data.getStringExtra("ticket");
                String randstr = data.getStringExtra("randstr");
                phoneFragment.submitPhoneChange(ticket, randstr);
            } else {
                ToastUtils.showShort("未验证成功");
                phoneFragment.voiceMode = false;
            }
        }
    }
}
