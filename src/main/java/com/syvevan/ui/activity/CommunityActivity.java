/*
 * Hosts a CommunityFragment for the "corp_id" extra. A header icon opens PostMineActivity with the
 * same corp id.
 */
package com.syvevan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.ui.fragment.CommunityFragment;

public class CommunityActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("圈子");

        // Declared final so the anonymous click listener below can capture it and forward it to
        // PostMineActivity.
        final String corpId = getIntent().getStringExtra("corp_id");
        setRightIcon(R.drawable.ic_sns_head_mine, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommunityActivity.this, PostMineActivity.class);
                intent.putExtra("corp_id", corpId);
                startActivity(intent);
            }
        });

        // replace runs on every onCreate, including after recreation. Any fragment the manager
        // restored into the container is swapped for a new one built from the current corp id.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, CommunityFragment.newInstance(corpId));
        transaction.commit();
    }
}
