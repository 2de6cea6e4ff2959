/*
 * Declares the callbacks MainPresenter drives: loading and progress indicators, key lists and key
 * version, password quota details, key removal and unlock failure reporting.
 */
package com.syvevan.mvp.main;

import android.app.Activity;

import com.brarolia.library.module.LocalKey;
import com.syvevan.entity.Key;

import java.util.ArrayList;
import java.util.List;

public class MainContract {

    public interface View2 {

        Activity initProgressDialog();

        void setLoading(boolean loading);

        void showKeys(List<Key> keys, boolean updatePassword);

        void showLocalKeys(ArrayList<LocalKey> localKeys);

        void showKeyVersion(long version);

        void showProgress(String message);

        void hideProgress();

        void removeKey(Key key);

        /**
         * zeroType is true when the key's lock has type 0, as set by MainPresenter.fetchPassword.
         */
        void showPasswordInfo(int remaining, String nextAvailable, String password, boolean zeroType);

        void onUnlockFailed(boolean isRemote);
    }
}
