/*
 * Shows the gateway list used to bind a lock, handing the lock_id and lock_mac intent extras to a
 * new list fragment. The fragment is added only on first creation, so a restored fragment is not
 * duplicated.
 */
package com.syvevan.mvp.gateway.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.gateway.fragment.GatewayListFragment;

public class GatewayListActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("绑定网关");
        String lockId = getIntent().getStringExtra("lock_id");
        String lockMac = getIntent().getStringExtra("lock_mac");
        // A non-null bundle means the fragment manager is restoring the earlier fragment.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, GatewayListFragment.newInstance(lockId, lockMac));
            transaction.commit();
        }
    }
}
