package com.syvevan.mvp.key.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseActivity;
import com.syvevan.entity.Key;
import com.syvevan.mvp.key.fragment.DetailFragment;

/**
 * Key detail screen. DetailFragment draws its own header under a transparent status bar, so this
 * uses BaseActivity rather than the shared title bar. The "key" extra goes to the fragment as
 * received; without it the fragment closes the screen.
 */
public class DetailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must precede super.onCreate, which reads the status bar style.
        setStatusBarStyle(true, false);
        super.onCreate(savedInstanceState);
        Key key = getIntent().getParcelableExtra("key");
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, DetailFragment.newInstance(key));
            transaction.commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_key_detail;
    }
}
