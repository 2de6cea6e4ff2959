/*
 * Shows a scan screen with a white title on the theme-coloured bar and adds a ScanDeviceFragment
 * for the lock_version extra on first creation only. After recreation the fragment manager keeps
 * the existing fragment and the field stays null.
 */
package com.syvevan.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.ui.fragment.ScanDeviceFragment;

public class ScanDeviceActivity extends BaseTitleActivity {

    private Fragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String lockVersion = getIntent().getStringExtra("lock_version");
        // Only the exact string "9" gets the gateway title; other values, including a missing
        // extra, get the device title.
        if ("9".equals(lockVersion)) {
            setTitleTextAndColor("添加网关", Color.WHITE);
        } else {
            setTitleTextAndColor("添加设备", Color.WHITE);
        }
        setTitleBarColor(R.color.theme_color);
        setBackIcon(R.drawable.ic_head_back_white);

        if (savedInstanceState == null) {
            fragment = ScanDeviceFragment.newInstance(lockVersion);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }
    }
}
