/*
 * Runs a lock factory reset: the hint fragment gets the device and the connection flag, and when
 * it reports onRestoreSuccess the completion fragment is added and restoreComplete is set.
 * onBackHome, reached from the completion fragment or from back after a reset, sends an HTTP
 * DELETE for the key. It opens MainActivity and finishes only on a 200 response.
 */
package com.syvevan.mvp.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.brarolia.library.module.Device;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.mvp.lock.fragment.LockRestoreCompleteFragment;
import com.syvevan.mvp.lock.fragment.LockRestoreHintFragment;
import com.syvevan.mvp.main.activity.MainActivity;

public class LockRestoreActivity extends BaseTitleActivity implements
        LockRestoreCompleteFragment.BackHomeListener,
        LockRestoreHintFragment.RestoreListener {
    private String keyId;
    private boolean restoreComplete = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("恢复出厂设置");

        Device device = getIntent().getParcelableExtra("DEVICE");
        boolean connected = getIntent().getBooleanExtra("CONNECT_DEVICE_FLAG", false);
        // Read under the "KET_ID" extra name as it stands; the value is appended to keysBaseUrl
        // for the delete request.
        keyId = getIntent().getStringExtra("KET_ID");
        if (savedInstanceState == null) {
            LockRestoreHintFragment restoreHintFragment = LockRestoreHintFragment.newInstance(device, connected);
            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.add(R.id.fragment_container, restoreHintFragment);
            mFragmentTransaction.commit();
        }
    }


    @Override
    public void onRestoreSuccess() {
        // Makes back call onBackHome instead of returning to the hint screen.
        restoreComplete = true;
        LockRestoreCompleteFragment lockRestoreCompleteFragment = LockRestoreCompleteFragment.newInstance();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        mFragmentTransaction.add(R.id.fragment_container, lockRestoreCompleteFragment);
        mFragmentTransaction.commit();
    }

    @Override
    public void onBackHome() {
        // tag(this) attaches the request to this activity, so OkGo can cancel it by that tag.
        OkGo.<String>delete(ApiUrls.keysBaseUrl + keyId)
                .tag(this)
                .execute(new ApiResponseCallback(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // On any code other than 200, the user stays on this screen and may
                        // trigger the request again.
                        if (response.code() == 200) {
                            Intent intent = new Intent(LockRestoreActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });

    }

    @Override
    public void onBackPressed() {
        if (restoreComplete) {
            onBackHome();
        } else {
            super.onBackPressed();
        }
    }
}
