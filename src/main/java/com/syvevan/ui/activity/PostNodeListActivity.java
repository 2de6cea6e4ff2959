/*
 * Shows the posts of one node in a PostNodeListFragment. The node's name is the title and its id
 * is passed to the fragment with the "corp_id" extra.
 */
package com.syvevan.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.entity.Node;
import com.syvevan.ui.fragment.PostNodeListFragment;

public class PostNodeListActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String corpId = getIntent().getStringExtra("corp_id");
        // Required extra: getName and getId are called on it directly, so a missing node throws a
        // NullPointerException.
        Node node = getIntent().getParcelableExtra("node");

        setTitleText(node.getName());

        // Added only on a fresh start; after recreation the restored fragment stays in the
        // container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, PostNodeListFragment.newInstance(corpId, node.getId()));
            transaction.commit();
        }
    }
}
