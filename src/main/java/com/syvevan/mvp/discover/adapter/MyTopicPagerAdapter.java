/*
 * Supplies three fixed pages to a pager: the followed, answered and liked topic fragments. All
 * three are created once in the constructor and kept in that order, so position 0 is followed, 1
 * answered and 2 liked. getItem returns the same instances each time, and getCount stays three
 * because nothing else changes the list.
 */
package com.syvevan.mvp.discover.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syvevan.mvp.discover.fragment.MyAnsweredTopicFragment;
import com.syvevan.mvp.discover.fragment.MyFollowedTopicFragment;
import com.syvevan.mvp.discover.fragment.MyLikedTopicFragment;

import java.util.ArrayList;
import java.util.List;

public class MyTopicPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public MyTopicPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(MyFollowedTopicFragment.newInstance());
        fragments.add(MyAnsweredTopicFragment.newInstance());
        fragments.add(MyLikedTopicFragment.newInstance());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
