/*
 * Hosts the account management screen by setting its title and adding an AccountSafetyFragment to
 * fragment_container on first creation.
 */
package com.syvevan.mvp.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.mine.fragment.AccountSafetyFragment;

public class AccountSafetyActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("帐号管理");

        // Skipped when recreated, since the fragment manager restores the earlier fragment and
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            AccountSafetyFragment fragment = AccountSafetyFragment.newInstance();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }
    }
}
