/*
 * Hosts a single ApplyKeyFragment under a fixed title. The fragment is created only on a fresh
 * start.
 */
package com.syvevan.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.ui.fragment.ApplyKeyFragment;

public class ApplyKeyActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("申请钥匙");
        // A null bundle means a fresh start. After recreation the FragmentManager restores the
        // earlier fragment, so adding another would stack a duplicate in the container.
        if (savedInstanceState == null) {
            ApplyKeyFragment fragment = ApplyKeyFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }
}
