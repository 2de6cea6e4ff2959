/*
 * Reads the goods list passed under "order_goods" and hands it to a confirm-order fragment. The
 * fragment is placed in the container on first creation only, and after recreation the fragment
 * manager restores it.
 */
package com.syvevan.mvp.mall.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.mall.fragment.ConfirmOrderFragment;

import java.util.ArrayList;

public class ConfirmOrderActivity extends BaseTitleActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("订单确认");
        // A raw ArrayList cast; the value is null if the extra is absent, and that null is passed
        // to the fragment unchanged.
        ArrayList confirmOrderGoods = (ArrayList) getIntent().getSerializableExtra("order_goods");
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, ConfirmOrderFragment.newInstance(confirmOrderGoods));
            transaction.commit();
        }
    }

}
