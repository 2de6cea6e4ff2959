/*
 * Hosts the feedback screen: a FeedbackFragment fills fragment_container, and images picked
 * through ImagePicker come back here through onActivityResult and are handed to that fragment as
 * cropped URIs.
 */
package com.syvevan.mvp.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.mine.fragment.FeedbackFragment;
import com.syvevan.utils.ImagePicker;

public class FeedbackActivity extends BaseTitleActivity {

    private FeedbackFragment feedbackFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("建议反馈");

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        feedbackFragment = FeedbackFragment.newInstance();
        // replace runs on every creation, recreated or not, so the container ends up with the
        // fragment held in feedbackFragment, which the crop callback writes to.
        transaction.replace(R.id.fragment_container, feedbackFragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker.onActivityResult(requestCode, resultCode, data, this, new ImagePicker.ImageCallback() {
            @Override
            public void onResult(Intent data) {
            }

            @Override
            public void onCropResult(Uri uri, int aspectX) {
                // Only the crop result reaches the fragment; the plain onResult callback does
                // nothing.
                feedbackFragment.addImage(uri);
            }
        });
    }
}
