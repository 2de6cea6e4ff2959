package com.syvevan.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.mall.fragment.MallHomeFragment;

/**
 * Untitled host for the mall home, MallHomeFragment (the "corp_id" extra is not read).
 */
public class MallTypeOneActivity extends BaseTitleActivity {

    private MallHomeFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment = new MallHomeFragment();
        // replace clears the container before adding.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * Back goes to the fragment. super is not called, so the activity does not finish here.
     */
    @Override
    public void onBackPressed() {
        fragment.initProgressDialog();
    }
}
