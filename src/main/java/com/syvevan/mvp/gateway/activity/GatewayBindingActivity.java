/*
 * Opens the gateway binding screen with a white title on a theme-colored bar and a white back
 * icon. It forwards the lock_id, lock_mac and gateway intent extras to a new binding fragment. The
 * fragment is added only when there is no saved state, so recreation keeps the fragment the
 * fragment manager restored.
 */
package com.syvevan.mvp.gateway.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.entity.Gateway;
import com.syvevan.mvp.gateway.fragment.GatewayBindingFragment;

public class GatewayBindingActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleTextAndColor("绑定网关", Color.WHITE);
        setTitleBarColor(R.color.theme_color);
        setBackIcon(R.drawable.ic_head_back_white);
        String lockId = getIntent().getStringExtra("lock_id");
        String lockMac = getIntent().getStringExtra("lock_mac");
        // The gateway comes in as a Parcelable. If the extra is absent, getParcelableExtra returns
        // null, and that null is passed on to the fragment unchanged.
        Gateway gateway = getIntent().getParcelableExtra("gateway");
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, GatewayBindingFragment.newInstance(lockId, lockMac, gateway));
            transaction.commit();
        }
    }
}
