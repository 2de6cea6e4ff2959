/*
 * Shows a titled detail screen holding one fragment built from two keys, taken from the "key" and
 * "owner_key" extras.
 */
package com.syvevan.mvp.key.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.entity.Key;
import com.syvevan.mvp.key.fragment.UserDetailFragment;

public class UserDetailActivity extends BaseTitleActivity {

    private Fragment detailFragment;
    private Key key;
    private Key ownerKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("详情");
        key = getIntent().getParcelableExtra("key");
        ownerKey = getIntent().getParcelableExtra("owner_key");

        // The fragment is created and added only when there is no saved state. On recreation the
        // restored fragment is kept and detailFragment stays null.
        if (savedInstanceState == null) {
            detailFragment = UserDetailFragment.newInstance(key, ownerKey);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, detailFragment);
            transaction.commit();
        }
    }
}
