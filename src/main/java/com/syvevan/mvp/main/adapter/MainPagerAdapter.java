/*
 * Supplies the three main tab fragments to a pager in a fixed order. The constructor first creates
 * fresh instances, then replaces them with any fragments of the same types already held by the
 * fragment manager. instantiateItem later stores whichever instance is actually attached, so
 * getItem hands callers such as MainActivity the fragment the pager is showing.
 */
package com.syvevan.mvp.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.syvevan.mvp.discover.fragment.DiscoverFragment;
import com.syvevan.mvp.main.fragment.MainFragment;
import com.syvevan.mvp.mine.fragment.MineFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(MainFragment.newInstance());
        fragments.add(DiscoverFragment.newInstance());
        fragments.add(MineFragment.newInstance());
        // After a recreation the manager already holds the restored pages; those are the ones
        // the pager shows.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MainFragment) fragments.set(0, f);
            else if (f instanceof DiscoverFragment) fragments.set(1, f);
            else if (f instanceof MineFragment) fragments.set(2, f);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the held instance, which is the one actually attached once instantiated.
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The base class may return a fragment it found by tag instead of calling getItem; storing
        // it keeps the list pointing at the attached instance.
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // Stays 3, since the constructor adds three fragments and later changes only replace
        // entries.
        return fragments.size();
    }
}
