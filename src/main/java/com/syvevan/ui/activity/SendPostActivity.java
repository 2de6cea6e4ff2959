/*
 * Hosts a SendPostFragment for writing a post. The fragment is built from corp_id and the nodes
 * list on first start, and is found again in the container after recreation. Both the title-bar
 * publish action and image-picker results are forwarded to that fragment.
 */
package com.syvevan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.ui.fragment.SendPostFragment;
import com.syvevan.utils.ImagePicker;

public class SendPostActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("发帖");
        // Publishing hides the keyboard and then calls submit on the fragment, in that order.
        setRightText("发布", getResources().getColor(R.color.theme_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPostFragment.hideKeyboard();
                sendPostFragment.submit();
            }
        });

        if (savedInstanceState != null) {
            sendPostFragment = (SendPostFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        }
        // Null covers both a first start and a container that held no fragment; either way a new
        // fragment is added.
        if (sendPostFragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            sendPostFragment = SendPostFragment.newInstance(getIntent().getStringExtra("corp_id"), getIntent().getParcelableArrayListExtra("nodes"));
            fragmentTransaction.add(R.id.fragment_container, sendPostFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker decides which results belong to it. Only cropped images reach the fragment,
        // each added as a photo URI, while the plain onResult is ignored.
        ImagePicker.onActivityResult(requestCode, resultCode, data, this, new ImagePicker.ImageCallback() {
            @Override
            public void onResult(Intent data) {

            }

            @Override
            public void onCropResult(Uri uri, int requestCode) {
                sendPostFragment.addPhoto(uri);
            }
        });
    }

    private SendPostFragment sendPostFragment;
}
