/*
 * Pages between two PostMineListFragment lists for the same corp, created with arguments 1 and 2.
 * Both fragments are built once in the constructor and kept in the list, so getItem returns the
 * same instance for a position on every call.
 */
package com.syvevan.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syvevan.ui.fragment.PostMineListFragment;

import java.util.ArrayList;
import java.util.List;

public class PostMinePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public PostMinePagerAdapter(FragmentManager fm, String corpId) {
        super(fm);
        fragments = new ArrayList<>();

        fragments.add(PostMineListFragment.newInstance(corpId, 1));
        fragments.add(PostMineListFragment.newInstance(corpId, 2));
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives the list built with 1 and position 1 the list built with 2; any other
        // position throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
