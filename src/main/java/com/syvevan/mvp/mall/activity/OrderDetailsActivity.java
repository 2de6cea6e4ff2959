/*
 * Shows one order's details in a fragment keyed by the "order_id" extra. The fragment is recovered
 * after recreation or created once. The same reference lets onNewIntent reload a different order
 * in place when the activity is reused instead of being created again.
 */
package com.syvevan.mvp.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.mall.fragment.OrderDetailsFragment;

public class OrderDetailsActivity extends BaseTitleActivity {

    private OrderDetailsFragment detailsFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("订单详情");
        if (savedInstanceState != null) {
            detailsFragment = (OrderDetailsFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        }
        if (detailsFragment == null) {
            detailsFragment = OrderDetailsFragment.newInstance(getIntent().getStringExtra("order_id"));
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, detailsFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String orderId = intent.getStringExtra("order_id");
        if (!TextUtils.isEmpty(orderId)) {
            setIntent(intent);
            detailsFragment.reloadOrder(orderId);
        }
    }
}
