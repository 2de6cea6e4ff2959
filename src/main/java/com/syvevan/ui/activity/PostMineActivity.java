/*
 * Hosts a PostMineFragment for the "corp_id" extra under a fixed title.
 */
package com.syvevan.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.ui.fragment.PostMineFragment;

public class PostMineActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("我的");

        String corpId = getIntent().getStringExtra("corp_id");
        // Added only on a fresh start; after recreation the FragmentManager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, PostMineFragment.newInstance(corpId));
            transaction.commit();
        }
    }

}
