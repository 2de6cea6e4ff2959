/*
 * Shows key information for the record_id extra by adding a ScanResultFragment on first creation
 * only. After recreation the restored fragment stays in the container and the fragment field
 * remains null.
 */
package com.syvevan.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.ui.fragment.ScanResultFragment;

public class ScanResultActivity extends BaseTitleActivity {

    private Fragment fragment;
    private String recordId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("钥匙信息");
        recordId = getIntent().getStringExtra("record_id");
        onRestoreSuccess();

        if (savedInstanceState == null) {
            fragment = ScanResultFragment.newInstance(recordId);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }
    }

    private void onRestoreSuccess() {
    }
}
