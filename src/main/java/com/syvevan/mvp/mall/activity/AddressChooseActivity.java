/*
 * Hosts the address-choosing screen: a titled activity whose right-hand "添加新地址" action opens
 * AddressEditorActivity, while the address list itself lives in a fragment placed in
 * fragment_container. The fragment is added only on a fresh start, because after recreation the
 * fragment manager restores it.
 */
package com.syvevan.mvp.mall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.mall.fragment.AddressChooseFragment;

public class AddressChooseActivity extends BaseTitleActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("地址");
        setRightText("添加新地址", Color.parseColor("#007aff"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddressChooseActivity.this, AddressEditorActivity.class));
            }
        });
        // A non-null state means the fragment manager has already re-added the fragment, and
        // adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            AddressChooseFragment fragment = AddressChooseFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }
}
