/*
 * Fills the shared empty-page layout with a 404 image and a "feature under development, stay
 * tuned" message. The views are bound before initData runs, and initData sets all three of them.
 * initView and initListener add nothing.
 */
package com.syvevan.mvp.key.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.syvevan.R;
import com.syvevan.base.BaseFragment;

public class YiHuiServiceFragment extends BaseFragment {
    @BindView(R.id.iv_empty_image)
    ImageView mEmptyImageView;
    @BindView(R.id.tv_empty_text)
    TextView mEmptyTextView;
    @BindView(R.id.tv_empty_button)
    TextView mEmptyButton;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_empty_page;
    }


    public static YiHuiServiceFragment newInstance() {
        Bundle args = new Bundle();

        YiHuiServiceFragment fragment = new YiHuiServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mEmptyImageView.setImageResource(R.drawable.image_empty_404);
        mEmptyTextView.setText("功能正在开发中，敬请期待");
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        mEmptyButton.setVisibility(View.INVISIBLE);
    }
}
