/*
 * Shows the final add screen by passing the gateway_id intent extra into a new success fragment.
 * The fragment is added only on first creation. After recreation, the fragment manager restores
 * the existing one, which keeps its own arguments.
 */
package com.syvevan.mvp.gateway.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.gateway.fragment.GatewayAddSuccessFragment;

public class GatewayAddSuccessActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("添加网关");
        String gatewayId = getIntent().getStringExtra("gateway_id");
        // The extra read above is used only on this first-creation path.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, GatewayAddSuccessFragment.newInstance(gatewayId));
            transaction.commit();
        }
    }
}
