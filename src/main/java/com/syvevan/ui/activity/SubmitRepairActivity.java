/*
 * Hosts a RepairSubmitFragment created with the "corp_id" intent extra, and passes it cropped
 * photos coming from ImagePicker. It finds the restored fragment after recreation so that it does
 * not add a duplicate. Every activity result goes to ImagePicker, and its crop callback forwards
 * the Uri to fragment.addPhoto.
 */
package com.syvevan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.ui.fragment.RepairSubmitFragment;
import com.syvevan.utils.ImagePicker;

public class SubmitRepairActivity extends BaseTitleActivity {
    RepairSubmitFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("报修");

        String corpId = getIntent().getStringExtra("corp_id");
        // The lookup reuses the instance the framework restored; fragment stays null on a first
        // launch, which triggers the add below.
        if (savedInstanceState != null) {
            fragment = (RepairSubmitFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        }
        if (fragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            fragment = RepairSubmitFragment.newInstance(corpId);
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cropped image Uris are appended to the repair fragment, and uncropped results are
        // ignored.
        ImagePicker.onActivityResult(requestCode, resultCode, data, this, new ImagePicker.ImageCallback() {
            @Override
            public void onCropResult(Uri uri, int requestCode) {
                fragment.addPhoto(uri);
            }

            @Override
            public void onResult(Intent intent) {

            }
        });
    }
}
