/*
 * Shows a waiting screen while a card key is added for one member. newInstance stores the name
 * under "MEMBER_NAME", initView reads it into memberName, and initData writes it into the
 * tv_person_name label, so initData depends on initView having run first.
 */
package com.syvevan.mvp.lock.fragment.card;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.syvevan.R;
import com.syvevan.base.BaseFragment;

/**
 * 添加卡片钥匙
 */

public class LockAddCardHintFragment extends BaseFragment {


    @BindView(R.id.tv_person_name)
    TextView tvName;

    private String memberName;

    public static LockAddCardHintFragment newInstance(String memberName) {

        Bundle args = new Bundle();

        args.putString("MEMBER_NAME", memberName);

        LockAddCardHintFragment fragment = new LockAddCardHintFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_add_key_card_hint;
    }

    @Override
    protected void initView() {
        // With no arguments memberName stays null, and the label then shows "null" inside the
        // quotes.
        if (getArguments() != null) {
            memberName = getArguments().getString("MEMBER_NAME");
        }
    }

    @Override
    protected void initListener() {


    }

    @Override
    protected void initData() {
        tvName.setText(String.format("正在添加“%s”的卡片钥匙...", memberName));
    }

}
