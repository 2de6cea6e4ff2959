/*
 * Hosts the two-step gateway-add fragment in the container and sends the back key through it. On
 * recreation it reuses the fragment that the fragment manager restored instead of adding a second
 * one. Back closes the screen only while the fragment is still on its first step.
 */
package com.syvevan.mvp.gateway.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.gateway.fragment.GatewayAddFragment;

public class GatewayAddActivity extends BaseTitleActivity {
    private GatewayAddFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("添加网关");
        // After recreation, the restored fragment is found by its container id. A new one is added
        // only when none is found, so the container never holds two copies.
        if (savedInstanceState != null) {
            fragment = (GatewayAddFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        }
        if (fragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            fragment = GatewayAddFragment.newInstance();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // On the second step, back returns to the first step instead of closing
        if (fragment.firstStep) {
            super.onBackPressed();
        } else {
            fragment.resetToFirstStep();
        }
    }
}
