/*
 * Hosts the about screen: sets the title and puts one AboutUsFragment into fragment_container,
 * reusing any fragment the fragment manager restored after recreation.
 */
package com.syvevan.mvp.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.mine.fragment.AboutUsFragment;

public class AboutUsActivity extends BaseTitleActivity {

    private Fragment aboutFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("关于我们");
        // Only a recreated activity can already hold a fragment in the container; on first start
        // the field stays null and a new fragment is made.
        if (savedInstanceState != null) {
            aboutFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        }
        if (aboutFragment == null) {
            aboutFragment = AboutUsFragment.newInstance();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Uses add rather than replace; a restored fragment is reused instead of adding another.
            fragmentTransaction.add(R.id.fragment_container, aboutFragment);
            fragmentTransaction.commit();
        }
    }
}
