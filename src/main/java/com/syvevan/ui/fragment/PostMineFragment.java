package com.syvevan.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ConvertUtils;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.ui.adapter.PostMinePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class PostMineFragment extends BaseFragment {

    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Corp id from the arguments; it stays null when no arguments were set and is forwarded as-is
     * to the pager adapter.
     */
    private String corpId;

    public static PostMineFragment newInstance(String corpId) {
        Bundle args = new Bundle();
        args.putString("corp_id", corpId);
        PostMineFragment fragment = new PostMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            corpId = getArguments().getString("corp_id");
        }
    }

    @Override
    protected void initData() {
        // The child fragment manager is passed so that fragments the adapter creates are owned by
        // this fragment rather than by its activity.
        PostMinePagerAdapter adapter = new PostMinePagerAdapter(getChildFragmentManager(), corpId);
        // Retains up to three pages on each side of the visible one instead of destroying them
        // when they scroll off screen.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);

        // Title order must match the adapter's page order, because a title's index is passed
        // straight to setCurrentItem.
        final List<String> titles = new ArrayList<>();
        titles.add("我发布的");
        titles.add("我回复的");

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true); //均分 Indicator 的宽度
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Colors are resolved against the hosting activity inherited from BaseFragment,
                // not against the context argument.
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(activity, R.color.text_color_grey));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(activity, R.color.theme_color));
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setTextSize(14);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the title's position, so tapping title 1 shows page 1, which is
                        // the second page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setColors(ContextCompat.getColor(activity, R.color.theme_color));
                // ConvertUtils.dp2px converts density-independent pixels, so the 40 by 2 dp
                // underline keeps the same physical size across screens.
                linePagerIndicator.setLineWidth(ConvertUtils.dp2px(40));
                linePagerIndicator.setLineHeight(ConvertUtils.dp2px(2));
                return linePagerIndicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_mine;
    }

    @Override
    protected void initListener() {

    }
}
