/*
 * Hosts LockManagerFragment, built from the KEY extra and added only on first creation, since
 * FragmentManager restores it after recreation.
 */
package com.syvevan.mvp.lock.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.lock.fragment.LockManagerFragment;

public class LockManagerActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("门锁管理");
        if (savedInstanceState == null) {
            LockManagerFragment lockManagerFragment = LockManagerFragment.newInstance(getIntent().getParcelableExtra("KEY"));
            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.add(R.id.fragment_container, lockManagerFragment);
            mFragmentTransaction.commit();
        }
    }
}
