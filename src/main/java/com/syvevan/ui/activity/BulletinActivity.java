/*
 * Shows a list of bulletins for the "corp_id" extra and a detail view for one bulletin. Both are
 * fragments in the same container. showDetailPage switches from list to detail and
 * onRestoreSuccess switches back; each hides one fragment and shows the other with slide
 * animations. The page field records which view is visible, so onBackPressed either leaves the
 * activity or returns to the list. Fragment tags are used both when adding and when looking up
 * after recreation, so the two must stay identical.
 */
package com.syvevan.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.entity.Bulletin;
import com.syvevan.ui.fragment.BulletinDetailFragment;
import com.syvevan.ui.fragment.BulletinListFragment;

public class BulletinActivity extends BaseTitleActivity {

    private String corpId;
    private BulletinDetailFragment detailFragment;
    private BulletinListFragment listFragment;

    /**
     * 0 means the list is visible and 1 means the detail view is visible. It starts at 0 because
     * onCreate only adds the list.
     */
    private int page = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("公告");
        corpId = getIntent().getStringExtra("corp_id");
        if (savedInstanceState != null) {
            listFragment = (BulletinListFragment) fragmentManager.findFragmentByTag("BulletinListFragment");
            detailFragment = (BulletinDetailFragment) fragmentManager.findFragmentByTag("BulletinDetailFragment");
        }
        if (listFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            listFragment = BulletinListFragment.newInstance(corpId);
            transaction.add(R.id.fragment_container, listFragment, "BulletinListFragment");
            transaction.commit();
        }
    }

    /**
     * Returns to the list with a left-to-right slide and resets the title and page. The detail
     * fragment is hidden, not removed, so the next showDetailPage can reuse it.
     */
    public void onRestoreSuccess() {
        setTitleText("公告");
        page = 0;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right);
        transaction.show(listFragment);
        transaction.hide(detailFragment);
        transaction.commit();
    }

    public void showDetailPage(Bulletin bulletin) {
        setTitleText("公告详情");
        page = 1;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
        // The first detail request creates and adds the fragment with its tag. Later requests
        // reuse the hidden instance and push the new bulletin into it through updateBulletin.
        if (detailFragment == null) {
            detailFragment = BulletinDetailFragment.newInstance(bulletin);
            transaction.add(R.id.fragment_container, detailFragment, "BulletinDetailFragment");
        } else {
            detailFragment.updateBulletin(bulletin);
            transaction.show(detailFragment);
        }
        transaction.hide(listFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Page 0 uses the default back behavior. Page 1 goes back to the list instead of leaving
        // the activity.
        if (page == 0) {
            super.onBackPressed();
        } else if (page == 1) {
            onRestoreSuccess();
        }
    }
}
