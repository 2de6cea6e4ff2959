/*
 * Hosts a MallTypeOneFragment for the "corp_id" extra and routes back presses to it.
 */
package com.syvevan.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.ui.fragment.MallTypeOneFragment;

public class MallTypeOneActivity extends BaseTitleActivity {

    private MallTypeOneFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String corpId = getIntent().getStringExtra("corp_id");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment = MallTypeOneFragment.newInstance(corpId);
        // replace runs on every onCreate, so after recreation the restored fragment is swapped for
        // a new instance. The field always points at the fragment that is actually shown.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back is not passed to super. Whether the activity closes depends on the fragment's
        // initProgressDialog.
        fragment.initProgressDialog();
    }
}
