/*
 * Opens gateway settings by passing the device_id string extra and the gateway Parcelable extra to
 * a new manager fragment in the container. The add is skipped when savedInstanceState exists. This
 * keeps the fragment restored after a configuration change instead of stacking a copy on top of
 * it.
 */
package com.syvevan.mvp.gateway.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.entity.Gateway;
import com.syvevan.mvp.gateway.fragment.GatewayManagerFragment;

public class GatewayManagerActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("网关设置");
        String deviceId = getIntent().getStringExtra("device_id");
        Gateway gateway = getIntent().getParcelableExtra("gateway");
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, GatewayManagerFragment.newInstance(deviceId, gateway));
            transaction.commit();
        }
    }
}
