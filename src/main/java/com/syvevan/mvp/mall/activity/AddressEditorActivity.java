/*
 * Hosts an address editor fragment and turns the title's "完成" action into either a save of a new
 * address or an update of an existing one, depending on whether a RecvAdd arrived under the
 * "recvadd" extra. The fragment reference is recovered after recreation or created once, and the
 * click handler relies on that reference being set.
 */
package com.syvevan.mvp.mall.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.entity.RecvAdd;
import com.syvevan.mvp.mall.fragment.AddressEditorFragment;

public class AddressEditorActivity extends BaseTitleActivity {

    private AddressEditorFragment editorFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declared final so the click listener can read it; it is null whenever the launching
        // intent carries no "recvadd" extra.
        final RecvAdd recvAdd = getIntent().getParcelableExtra("recvadd");
        setTitleText("添加新地址");
        setRightText("完成", Color.parseColor("#007aff"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no address passed in means a new one is being created
                if (recvAdd == null) {
                    editorFragment.saveNewAddress();
                } else {
                    editorFragment.updateAddress();
                }
            }
        });
        // After recreation the restored fragment is looked up rather than re-added; if the lookup
        // finds nothing, the next block creates and adds a new one.
        if (savedInstanceState != null) {
            editorFragment = (AddressEditorFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        }
        if (editorFragment == null) {
            editorFragment = AddressEditorFragment.newInstance(recvAdd);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, editorFragment);
            transaction.commit();
        }
    }
}
