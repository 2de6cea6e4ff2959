/*
 * Offers three buttons for adding a fingerprint, password or card key and passes each choice to
 * the host through AddKeyCallback. The host is picked up in onAttach only if it implements the
 * interface and is dropped in onDetach. While it is absent, every button does nothing.
 */
package com.syvevan.mvp.lock.fragment;

import android.content.Context;

import butterknife.OnClick;

import com.syvevan.R;
import com.syvevan.base.BaseFragment;

public class LockAddKeyFragment extends BaseFragment {

    private AddKeyCallback listener;

    public static LockAddKeyFragment newInstance() {
        return new LockAddKeyFragment();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AddKeyCallback) {
            listener = (AddKeyCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_add_key_fragment;
    }

    @OnClick(R.id.btn_add_key_fingerprint)
    public void addKeyOfFingerprint() {
        // The fingerprint button is routed to onRestoreSuccess, not to a separately named add
        // method.
        if (listener != null) {
            listener.onRestoreSuccess();
        }
    }

    @OnClick(R.id.btn_add_key_password)
    public void addKeyOfPassword() {
        if (listener != null) {
            listener.addPasswordKey();
        }
    }

    @OnClick(R.id.btn_add_key_card)
    public void addKeyOfCard() {
        if (listener != null) {
            listener.addCardKey();
        }
    }

    /**
     * Implemented by the host activity; each method answers one button of this fragment.
     */
    public interface AddKeyCallback {
        void onRestoreSuccess();
        void addPasswordKey();
        void addCardKey();
    }
}
