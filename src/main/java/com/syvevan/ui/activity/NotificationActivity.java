/*
 * Switches between a notification list (page 0) and a notification detail view (page 1). Both live
 * in one container. showPage hides every existing fragment, then shows or lazily adds the
 * requested one, with a slide direction chosen from the previous page. Fragments are found by tag
 * on creation, so after recreation the restored instances are reused and not added twice.
 */
package com.syvevan.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.ui.fragment.NotificationDetailsFragment;
import com.syvevan.ui.fragment.NotificationFragment;

public class NotificationActivity extends BaseTitleActivity {

    private Fragment listFragment;
    private Fragment detailFragment;
    /**
     * Index of the visible page, read by showPage to pick the animation direction and by
     * onBackPressed.
     */
    private int currentPage = 0;
    /**
     * True until the first showPage call, so the initial display has no slide animation.
     */
    private boolean firstShow = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are null on a fresh start. After recreation they hold the fragments the manager
        // restored under these tags.
        listFragment = fragmentManager.findFragmentByTag("NotificationFragment");
        detailFragment = fragmentManager.findFragmentByTag("NotificationDetailsFragment");
        showPage(0);
    }

    /**
     * Slides left-to-right only when going to page 0 from another page. Every other change, such
     * as 0 to 1, slides right-to-left. Example: with currentPage 1, showPage(0) uses in_from_left
     * and out_from_right. A page other than 0 or 1 leaves every fragment hidden and the title
     * unchanged.
     */
    public void showPage(int page) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!firstShow) {
            if (page == 0 && currentPage != 0) {
                transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right);
            } else {
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
            }
        } else {
            firstShow = false;
        }
        // Both fragments are hidden first, so only the requested one is visible after commit.
        hideFragments(transaction);
        switch (page) {
            case 0:
                setTitleText("通知");
                currentPage = 0;
                if (listFragment == null) {
                    // The list fragment is created here only when the tag lookup found none. It is
                    // then added under the same tag that onCreate looks up.
                    listFragment = NotificationFragment.initProgressDialog();
                    transaction.add(R.id.fragment_container, listFragment, "NotificationFragment");
                } else {
                    transaction.show(listFragment);
                }
                break;
            case 1:
                setTitleText("通知详情");
                currentPage = 1;
                if (detailFragment == null) {
                    detailFragment = NotificationDetailsFragment.initProgressDialog();
                    transaction.add(R.id.fragment_container, detailFragment, "NotificationDetailsFragment");
                } else {
                    transaction.show(detailFragment);
                }
                break;
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (listFragment != null) {
            transaction.hide(listFragment);
        }
        if (detailFragment != null) {
            transaction.hide(detailFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // From the detail page, back returns to the list. Only on the list does it leave the
        // activity.
        if (currentPage != 0) {
            showPage(0);
        } else {
            super.onBackPressed();
        }
    }
}
