package com.syvevan.mvp.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syvevan.mvp.discover.fragment.DiscoverFragment;
import com.syvevan.mvp.main.fragment.MainFragment;
import com.syvevan.mvp.mine.fragment.MineFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds three fragments created once, in a fixed order. MainActivity's tab titles and its index-2
 * MineFragment cast rely on this order.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(MainFragment.newInstance());
        fragments.add(DiscoverFragment.newInstance());
        fragments.add(MineFragment.newInstance());
    }

    @Override
    public Fragment getItem(int position) {
        // Always returns the same instance that was created in the constructor.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
