/*
 * Hosts a FindNearbyFragment under a fixed title, using the activity background color for the
 * title bar.
 */
package com.syvevan.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.ui.fragment.FindNearbyFragment;

public class FindNearbyActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("发现附近设备");
        setTitleBarStyle(R.color.activity_color_bg, true);
        // The fragment is added only on a fresh start. After recreation the FragmentManager has
        // already restored it, so adding again would put two in the container.
        if (savedInstanceState == null) {
            FindNearbyFragment fragment = FindNearbyFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }
}
