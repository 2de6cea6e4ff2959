/*
 * Shows three tabbed child pages in a ViewPager, with a MagicIndicator tab strip above it.
 * initData puts a MyTopicPagerAdapter, backed by the child fragment manager, on the pager. It then
 * builds a CommonNavigator whose adapter makes one bold, colour-changing title per entry in
 * titles, plus a rounded line indicator. ViewPagerHelper.bind sends pager scroll and page events
 * to the strip, and tapping a title moves the pager to that index, so the two stay in step both
 * ways. The title order is meant to follow the page order of MyTopicPagerAdapter.
 */
package com.syvevan.mvp.discover.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ConvertUtils;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.mvp.discover.adapter.MyTopicPagerAdapter;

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

public class MyTopicFragment extends BaseFragment {
    public static MyTopicFragment newInstance() {
        Bundle args = new Bundle();
        MyTopicFragment fragment = new MyTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned by MyTopicFragment_ViewBinding before initData uses it.
     */
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;

    @Override
    protected int getLayoutId() {
        // The layout must contain the view_pager and magic_indicator ids that the binding class
        // requires.
        return R.layout.fragment_my_topic;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        // Uses the child fragment manager so the page fragments belong to this fragment rather
        // than to the activity.
        MyTopicPagerAdapter pagerAdapter = new MyTopicPagerAdapter(getChildFragmentManager());
        // Keeps up to 3 pages alive on each side of the current one. With three tabs, no page is
        // destroyed while swiping, so each list keeps its loaded data.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);

        // Final so the anonymous navigator adapter can read it. Its size sets the tab count, and
        // index i labels pager page i.
        final List<String> titles = new ArrayList<>();
        titles.add("我关注的");
        titles.add("我回复的");
        titles.add("我点赞的");

        CommonNavigator navigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles evenly across the strip width instead of making them
        // scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BoldTitleView titleView = new BoldTitleView(context);
                // ColorTransitionPagerTitleView blends between these colours as a tab moves toward
                // or away from selection.
                titleView.setNormalColor(ContextCompat.getColor(activity, R.color.text_color_grey));
                titleView.setSelectedColor(ContextCompat.getColor(activity, R.color.text_color_black));
                titleView.setText(titles.get(index));
                titleView.setTextSize(14);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                // Every title starts bold; after that, BoldTitleView switches the weight as tabs
                // are entered and left.
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setColors(ContextCompat.getColor(activity, R.color.theme_color));
                // dp2px turns dp sizes into pixels for the current screen: the line is 20dp wide
                // and 3dp high, with a 1.5dp corner radius and a 10dp Y offset.
                indicator.setLineWidth(ConvertUtils.dp2px(20));
                indicator.setLineHeight(ConvertUtils.dp2px(3));
                indicator.setRoundRadius(ConvertUtils.dp2px(1.5f));
                indicator.setYOffset(ConvertUtils.dp2px(10));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(navigator);
        // Without this binding, the strip would not follow pager swipes or programmatic page
        // changes.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

    }

    @Override
    protected void initListener() {

    }

    /**
     * A pager title that turns bold when its tab is entered and normal when it is left, on top of
     * the colour blending done by its superclass. The weight changes at once rather than following
     * percent.
     */
    private class BoldTitleView extends ColorTransitionPagerTitleView {

        public BoldTitleView(Context context) {
            super(context);
        }

        @Override
        public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {
            super.onEnter(index, totalCount, percent, leftToRight);
            // Runs after super so the superclass's colour update happens first; the weight is then
            // set whatever the percent value.
            this.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        @Override
        public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {
            super.onLeave(index, totalCount, percent, leftToRight);
            // Returns a departing tab to normal weight, so the only bold title is the one most
            // recently entered.
            this.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

}
