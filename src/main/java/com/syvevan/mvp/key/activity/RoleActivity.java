/*
 * Shows a titled screen holding a single role-choosing fragment for the key whose id arrives in
 * the "keyId" extra.
 */
package com.syvevan.mvp.key.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.key.fragment.RoleFragment;

public class RoleActivity extends BaseTitleActivity {

    Fragment roleFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("选择钥匙身份");
        Intent intent = getIntent();
        String keyId = intent.getStringExtra("keyId");
        // The fragment is added only on a first start. After recreation the fragment manager
        // restores the existing one, so roleFragment stays null then.
        if (savedInstanceState == null) {
            roleFragment = RoleFragment.newInstance(keyId);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, roleFragment);
            transaction.commit();
        }
    }
}
