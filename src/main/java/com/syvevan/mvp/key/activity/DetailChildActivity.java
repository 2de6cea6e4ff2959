/*
 * Hosts one of several key and property pages in a single fragment container, picking the page and
 * its title from the "item" extra in one switch. Repair, complaint and property service lists can
 * open a detail page on top of them: the list is hidden and remembered in previousFragment, the
 * detail is added, and back removes the detail and shows the list again. currentIndex records
 * which page is showing. onBackPressed reads it to choose between returning to a list and leaving,
 * and it is saved with the open detail's entity so a recreated activity rebuilds the same page.
 */
package com.syvevan.mvp.key.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.entity.Complaint;
import com.syvevan.entity.Key;
import com.syvevan.entity.PropertyService;
import com.syvevan.entity.Repair;
import com.syvevan.mvp.key.fragment.DetailOverviewFragment;
import com.syvevan.mvp.key.fragment.DetailPasswordFragment;
import com.syvevan.mvp.key.fragment.DetailRecordFragment;
import com.syvevan.mvp.key.fragment.DetailSettingFragment;
import com.syvevan.mvp.key.fragment.DetailUserFragment;
import com.syvevan.ui.fragment.ComplaintDetailFragment;
import com.syvevan.ui.fragment.ComplaintListFragment;
import com.syvevan.ui.fragment.PropertyPhoneFragment;
import com.syvevan.ui.fragment.PropertyServiceDetailFragment;
import com.syvevan.ui.fragment.PropertyServiceFragment;
import com.syvevan.ui.fragment.RepairDetailFragment;
import com.syvevan.ui.fragment.RepairListFragment;

public class DetailChildActivity extends BaseTitleActivity {

    /**
     * Page on screen. The show methods hide or remove it before replacing it, and it stays null
     * when the chosen index has no fragment.
     */
    private Fragment currentFragment;
    /**
     * List page that was showing when a detail page opened, and is shown again on back. It is not
     * saved with the instance state, so after recreation it is null and the back methods build a
     * new list instead.
     */
    private Fragment previousFragment;
    /**
     * Index of the page on screen, using the same numbers as the switch in onCreate; onBackPressed
     * checks it for 9, 13 and 15, the three detail pages.
     */
    private int currentIndex = 0;
    private Key key;
    /**
     * Entities of the last opened detail pages, kept so onSaveInstanceState can store them and
     * onCreate can rebuild a detail page after recreation.
     */
    private Repair repair;
    private Complaint complaint;
    private PropertyService propertyService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the saved index is written back into the "item" extra, because the switch
        // below reads its page from the intent. For example, a saved 13 becomes item 13, and the
        // complaint detail is rebuilt from the restored complaint.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("index");
            repair = savedInstanceState.getParcelable("repair");
            complaint = savedInstanceState.getParcelable("complaint");
            propertyService = savedInstanceState.getParcelable("property_service");
            getIntent().putExtra("item", currentIndex);
        }

        Intent intent = getIntent();
        key = intent.getParcelableExtra("key");
        String corpId;
        // A key passed in wins: the corp id comes from its lock's corp, otherwise from the
        // "corp_id" extra. getCorpId repeats the same rule for pages built later.
        if (key != null) {
            corpId = key.getLock().getCorp().getId();
        } else {
            corpId = intent.getStringExtra("corp_id");
        }

        currentIndex = intent.getIntExtra("item", 0);
        // Indices 1 to 5 build key pages from the key, 8, 11, 12 and 14 build corp pages from
        // corpId, and 9, 13 and 15 build detail pages from the restored entity; 6, 7 and 10 only
        // set a title. Any other value, including the default 0 when no "item" extra is given,
        // finishes the activity.
        switch (currentIndex) {
            case 1:
                setTitleText("概览");
                currentFragment = DetailOverviewFragment.newInstance(key);
                break;
            case 2:
                setTitleText("用户");
                currentFragment = DetailUserFragment.newInstance(key);
                break;
            case 3:
                setTitleText("开锁记录");
                currentFragment = DetailRecordFragment.newInstance(key);
                break;
            case 4:
                setTitleText("密码记录");
                currentFragment = DetailPasswordFragment.newInstance(key);
                break;
            case 5:
                setTitleText("设置");
                currentFragment = DetailSettingFragment.newInstance(key);
                break;
            case 6:
                setTitleText("物业费");
                break;
            case 7:
                setTitleText("社区");
                break;
            case 8:
                setTitleText("报修");
                currentFragment = RepairListFragment.newInstance(corpId);
                break;
            case 9:
                setTitleText("报修详情");
                currentFragment = RepairDetailFragment.newInstance(repair);
                break;
            case 10:
                setTitleText("商城");
                break;
            case 11:
                setTitleText("物业电话");
                currentFragment = PropertyPhoneFragment.newInstance(corpId);
                break;
            case 12:
                setTitleText("投诉");
                currentFragment = ComplaintListFragment.newInstance(corpId);
                break;
            case 13:
                setTitleText("投诉详情");
                currentFragment = ComplaintDetailFragment.newInstance(complaint);
                break;
            case 14:
                setTitleText("物业服务");
                currentFragment = PropertyServiceFragment.newInstance(corpId);
                break;
            case 15:
                setTitleText("物业服务");
                currentFragment = PropertyServiceDetailFragment.newInstance(propertyService);
                break;
            default:
                finish();
                return;
        }

        // Pages that only set a title leave the container empty and skip the transaction.
        if (currentFragment == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace rather than add, so a container already holding fragments restored from an
        // earlier instance ends up with just this one.
        transaction.replace(R.id.fragment_container, currentFragment);
        transaction.commit();
    }

    /**
     * Back from repair detail: the detail page is removed and the list kept in previousFragment is
     * shown again. If the detail page was the first page, a new list is built for the corp of the
     * key, or of the "corp_id" extra when no key was passed.
     */
    public void onRestoreSuccess() {
        setTitleText("报修");
        // Set back to the list index so the next back press falls through to super.onBackPressed.
        currentIndex = 8;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right);
        // Runs before currentFragment is reassigned, since for a detail page it removes the page
        // and sets the field to null.
        hideCurrentFragment(transaction);
        currentFragment = previousFragment;
        if (currentFragment == null) {
            currentFragment = RepairListFragment.newInstance(getCorpId());
            transaction.add(R.id.fragment_container, currentFragment);
        } else {
            transaction.show(currentFragment);
        }
        transaction.commit();
    }

    public void showRepairDetail(Repair repair) {
        this.repair = repair;
        // The list is remembered before hideCurrentFragment hides it. Because lists are only
        // hidden, onRestoreSuccess can show the same instance with its state.
        previousFragment = currentFragment;
        setTitleText("报修详情");
        currentIndex = 9;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Forward moves enter from the right; the back methods use the mirror pair.
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
        hideCurrentFragment(transaction);
        currentFragment = RepairDetailFragment.newInstance(repair);
        transaction.add(R.id.fragment_container, currentFragment);
        transaction.commit();
    }

    /**
     * Back target for the complaint detail (index 13): removes the detail and shows the remembered
     * list, or adds a new list for getCorpId() when none was remembered, as after recreation.
     */
    public void showComplaintList() {
        setTitleText("投诉");
        currentIndex = 12;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right);
        hideCurrentFragment(transaction);
        currentFragment = previousFragment;
        if (currentFragment == null) {
            currentFragment = ComplaintListFragment.newInstance(getCorpId());
            transaction.add(R.id.fragment_container, currentFragment);
        } else {
            transaction.show(currentFragment);
        }
        transaction.commit();
    }

    /**
     * Opens a complaint detail over the current list in the same way as showRepairDetail, keeping
     * the complaint for onSaveInstanceState.
     */
    public void showComplaintDetail(Complaint complaint) {
        this.complaint = complaint;
        previousFragment = currentFragment;
        setTitleText("投诉详情");
        currentIndex = 13;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
        hideCurrentFragment(transaction);
        currentFragment = ComplaintDetailFragment.newInstance(complaint);
        transaction.add(R.id.fragment_container, currentFragment);
        transaction.commit();
    }

    /**
     * Back target for the property service detail (index 15), following the same steps as
     * showComplaintList with PropertyServiceFragment.
     */
    public void showPropertyServiceList() {
        setTitleText("物业服务");
        currentIndex = 14;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right);
        hideCurrentFragment(transaction);
        currentFragment = previousFragment;
        if (currentFragment == null) {
            currentFragment = PropertyServiceFragment.newInstance(getCorpId());
            transaction.add(R.id.fragment_container, currentFragment);
        } else {
            transaction.show(currentFragment);
        }
        transaction.commit();
    }

    /**
     * Opens a property service detail over the current list. The title is the same as the list
     * page's title, and only the index changes, to 15.
     */
    public void showPropertyServiceDetail(PropertyService propertyService) {
        this.propertyService = propertyService;
        previousFragment = currentFragment;
        setTitleText("物业服务");
        currentIndex = 15;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
        hideCurrentFragment(transaction);
        currentFragment = PropertyServiceDetailFragment.newInstance(propertyService);
        transaction.add(R.id.fragment_container, currentFragment);
        transaction.commit();
    }

    private String getCorpId() {
        // Recomputed on each call from the same key or extra that onCreate used.
        return key != null ? key.getLock().getCorp().getId() : getIntent().getStringExtra("corp_id");
    }

    // Detail pages are removed for good; list pages are only hidden so they can be shown again.
    private void hideCurrentFragment(FragmentTransaction transaction) {
        // Does nothing when no page is showing, such as after a title-only page.
        if (currentFragment != null) {
            if (currentFragment instanceof RepairDetailFragment || currentFragment instanceof ComplaintDetailFragment
                    || currentFragment instanceof PropertyServiceDetailFragment) {
                transaction.remove(currentFragment);
                currentFragment = null;
            } else {
                transaction.hide(currentFragment);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each detail index maps to its list's back method; any other page leaves through the
        // default back handling.
        if (currentIndex == 9) {
            onRestoreSuccess();
        } else if (currentIndex == 13) {
            showComplaintList();
        } else if (currentIndex == 15) {
            showPropertyServiceList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The index and the three detail entities are read back at the top of onCreate; an entity
        // whose detail was never opened is stored as null.
        outState.putInt("index", currentIndex);
        outState.putParcelable("repair", repair);
        outState.putParcelable("complaint", complaint);
        outState.putParcelable("property_service", propertyService);
    }
}
