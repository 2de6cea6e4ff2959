/*
 * Shows the screen that follows a completed lock restore, with a single back button. When that
 * button is pressed, the host activity is notified through BackHomeListener, if the activity
 * implements it.
 */
package com.syvevan.mvp.lock.fragment;

import android.content.Context;

import butterknife.OnClick;

import com.syvevan.R;
import com.syvevan.base.BaseFragment;

public class LockRestoreCompleteFragment extends BaseFragment {

    public static LockRestoreCompleteFragment newInstance() {
        return new LockRestoreCompleteFragment();
    }

    private BackHomeListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_restore_complete;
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

    /**
     * The listener is set only when the host context implements BackHomeListener; otherwise it
     * stays null. It is cleared in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BackHomeListener) {
            listener = (BackHomeListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Does nothing while no listener is attached, for example after onDetach.
     */
    @OnClick(R.id.btn_back)
    public void backHome() {
        if (listener != null) {
            listener.onBackHome();
        }
    }

    public interface BackHomeListener {

        void onBackHome();
    }
}
