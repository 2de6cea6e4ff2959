/*
 * Hosts the shopping cart fragment and switches it between browse and edit modes from the title's
 * right text, which reads "管理" while browsing and "完成" while editing. On each click the activity
 * flips the fragment's public isEditing flag and the label, then calls toggleEditMode. The
 * fragment reference is recovered after recreation or created once, and the click handler relies
 * on that reference being set.
 */
package com.syvevan.mvp.mall.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.mall.fragment.ShoppingCartFragment;

public class ShoppingCartActivity extends BaseTitleActivity {


    private ShoppingCartFragment cartFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("购物车");
        setRightText("管理", getResources().getColor(R.color.text_color_blue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // The label and the flag change together, so "完成" is shown exactly while isEditing
                // is true.
                if (!cartFragment.isEditing) {
                    cartFragment.isEditing = true;
                    textView.setText("完成");
                } else {
                    cartFragment.isEditing = false;
                    textView.setText("管理");
                }
                // This runs on every click after the flag has flipped, whichever direction it
                // went.
                cartFragment.toggleEditMode();
            }
        });
        // After recreation the restored fragment is reused, while the label is set again to "管理"
        // by setRightText above.
        if (savedInstanceState != null) {
            cartFragment = (ShoppingCartFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        }
        if (cartFragment == null) {
            cartFragment = ShoppingCartFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, cartFragment);
            transaction.commit();
        }

    }

}
