/*
 * Switches one container among login, sign-up, password recovery and profile completion fragments,
 * with tabIndex 0 to 3 recording which one is showing. onCreate picks the first fragment from the
 * "tab" extra. onSaveInstanceState saves tabIndex under "index", and onCreate copies it back into
 * "tab", so the same screen returns after recreation. The login fragment is hidden and kept as
 * previousFragment when another screen opens over it, while the other three fragments are removed
 * when left. Back navigation and onRestoreSuccess use that kept login fragment to return. Activity
 * results from image cropping and from the verification screens (codes 2001 and 2002) are sent to
 * whichever fragment is current.
 */
package com.syvevan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.ui.fragment.CompleteInfoFragment;
import com.syvevan.ui.fragment.FindPasswordFragment;
import com.syvevan.ui.fragment.LoginFragment;
import com.syvevan.ui.fragment.SignUpFragment;
import com.syvevan.utils.ImagePicker;

public class UserActivity extends BaseTitleActivity {
    private Fragment previousFragment;
    private Fragment currentFragment;
    /**
     * Mirrors the visible screen: 0 login, 1 sign-up, 2 find password, 3 complete info.
     * onBackPressed depends on it.
     */
    private int tabIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarStyle(R.color.white, true);

        if (savedInstanceState != null) {
            // Writing the saved index into the intent lets the single switch below handle both a
            // fresh launch and recreation.
            tabIndex = savedInstanceState.getInt("index");
            getIntent().putExtra("tab", tabIndex);
        }
        // Tab 3 hides the back control because profile completion cannot be left, which
        // onBackPressed also enforces.
        int tab = getIntent().getIntExtra("tab", 0);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (tab) {
            case 0:
                setBackVisibility(View.VISIBLE);
                currentFragment = LoginFragment.newInstance();
                break;
            case 1:
                setBackVisibility(View.VISIBLE);
                currentFragment = SignUpFragment.newInstance();
                break;
            case 2:
                setBackVisibility(View.VISIBLE);
                currentFragment = FindPasswordFragment.newInstance();
                break;
            case 3:
                setBackVisibility(View.GONE);
                currentFragment = CompleteInfoFragment.newInstance();
                break;
        }
        transaction.replace(R.id.fragment_container, currentFragment);
        transaction.commit();

        openAdUrl(getIntent());
    }

    /**
     * Returns to login. For example, from sign-up: the SignUpFragment is removed and
     * currentFragment becomes the hidden LoginFragment saved earlier, which is shown again. If no
     * login fragment was saved, as when the activity started on tab 1, a new one is added.
     */
    public void onRestoreSuccess() {
        tabIndex = 0;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right);
        hideCurrentFragment(transaction);
        currentFragment = previousFragment;
        if (currentFragment == null) {
            currentFragment = LoginFragment.newInstance();
            transaction.add(R.id.fragment_container, currentFragment);
        } else {
            transaction.show(currentFragment);
        }

        transaction.commit();
    }

    public void showSignUpFragment() {
        tabIndex = 1;

        // Only a login fragment is remembered as the return target; coming from another screen
        // keeps the earlier value.
        if (currentFragment instanceof LoginFragment) {
            previousFragment = currentFragment;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
        hideCurrentFragment(transaction);
        currentFragment = SignUpFragment.newInstance();
        transaction.add(R.id.fragment_container, currentFragment);
        transaction.commit();
    }

    public void showFindPasswordFragment() {
        tabIndex = 2;

        if (currentFragment instanceof LoginFragment) {
            previousFragment = currentFragment;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
        hideCurrentFragment(transaction);
        currentFragment = FindPasswordFragment.newInstance();
        transaction.add(R.id.fragment_container, currentFragment);
        transaction.commit();
    }

    public void showCompleteInfoFragment() {
        tabIndex = 3;
        setBackVisibility(View.GONE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
        hideCurrentFragment(transaction);
        currentFragment = CompleteInfoFragment.newInstance();
        transaction.add(R.id.fragment_container, currentFragment);
        transaction.commit();
    }

    /**
     * Sign-up, find-password and complete-info fragments are removed and currentFragment is set to
     * null, so they are rebuilt fresh each time. Any other fragment, in practice the login one, is
     * only hidden so its state survives.
     */
    private void hideCurrentFragment(FragmentTransaction transaction) {
        if (currentFragment != null) {
            if (currentFragment instanceof SignUpFragment || currentFragment instanceof FindPasswordFragment || currentFragment instanceof CompleteInfoFragment) {
                transaction.remove(currentFragment);
                currentFragment = null;
            } else {
                transaction.hide(currentFragment);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Tab 0 leaves the activity normally. Tabs 1 and 2 go back to login. Tab 3 blocks leaving
        // with a toast until the profile is completed.
        if (tabIndex == 0) {
            super.onBackPressed();
        } else if (tabIndex == 1 || tabIndex == 2) {
            onRestoreSuccess();
        } else {
            ToastUtils.showShort("请完善用户信息后完成注册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cropped image is uploaded as the avatar only while the profile completion fragment is
        // showing.
        ImagePicker.onActivityResult(requestCode, resultCode, data, this, new ImagePicker.ImageCallback() {
            @Override
            public void onCropResult(Uri uri, int requestCode) {
                if (currentFragment instanceof CompleteInfoFragment) {
                    ((CompleteInfoFragment) currentFragment).uploadAvatar(uri);
                }
            }

            @Override
            public void onResult(Intent intent) {

            }
        });
        // Code 2001 comes from sign-up verification and 2002 from password recovery. A RESULT_OK
        // result carries the "ticket" and "randstr" extras to the matching fragment. Any other
        // result shows a toast and turns off that fragment's voiceMode flag.
        switch (requestCode) {
            case 2001:
                if (resultCode == RESULT_OK) {
                    if (currentFragment instanceof SignUpFragment) {
                        ((SignUpFragment) currentFragment).sendVerifyCode(data.getStringExtra("ticket"), data.getStringExtra("randstr"));
                    }
                } else {
                    ToastUtils.showShort("未验证成功");
                    ((SignUpFragment) currentFragment).voiceMode = false;
                }
                break;
            case 2002:
                if (resultCode == RESULT_OK) {
                    if (currentFragment instanceof FindPasswordFragment) {
                        ((FindPasswordFragment) currentFragment).requestCaptcha(data.getStringExtra("ticket"), data.getStringExtra("randstr"));
                    }
                } else {
                    ToastUtils.showShort("未验证成功");
                    ((FindPasswordFragment) currentFragment).voiceMode = false;
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", tabIndex);
    }
}
