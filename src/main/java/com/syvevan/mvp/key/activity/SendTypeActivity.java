/*
 * Shows a titled screen holding one fragment that receives the key from the "key" extra.
 */
package com.syvevan.mvp.key.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.entity.Key;
import com.syvevan.mvp.key.fragment.SendTypeFragment;

public class SendTypeActivity extends BaseTitleActivity {

    private Fragment sendTypeFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("发送钥匙");

        Key key = getIntent().getParcelableExtra("key");
        // Added only on a first start, since after recreation the fragment manager restores the
        // fragment. The key is read each time but used only here.
        if (savedInstanceState == null) {
            sendTypeFragment = SendTypeFragment.newInstance(key);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, sendTypeFragment);
            transaction.commit();
        }
    }
}
