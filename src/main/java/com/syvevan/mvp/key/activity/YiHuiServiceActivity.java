/*
 * Hosts one fragment under a fixed title. onCreate sets the title, then on a fresh start only,
 * adds a new fragment instance to the fragment_container view through the inherited
 * fragmentManager.
 */
package com.syvevan.mvp.key.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.key.fragment.YiHuiServiceFragment;

public class YiHuiServiceActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("易汇生活");

        // On recreation the framework restores the earlier fragment itself, so adding another one
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            YiHuiServiceFragment fragment = YiHuiServiceFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }
}
