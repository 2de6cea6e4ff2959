/*
 * A "商城订单" screen that adds an order-list fragment to the container on first creation only and
 * leaves restoration after recreation to the fragment manager.
 */
package com.syvevan.mvp.mall.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.mall.fragment.MyOrderFragment;

public class MyOrderActivity extends BaseTitleActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("商城订单");
        // This guard keeps recreation from adding a duplicate on top of the restored fragment.
        if (savedInstanceState == null) {
            MyOrderFragment fragment = MyOrderFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

}
