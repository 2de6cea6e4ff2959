/*
 * Offers three buttons that report a password type to the attaching context: 1 for forever, 2 for
 * temporary and 3 for warning. The listener is set only if the context implements
 * TypeSelectListener, and it is cleared on detach, so clicks do nothing when the fragment is
 * detached or its host does not implement the interface.
 */
package com.syvevan.mvp.lock.fragment.password;

import android.content.Context;

import butterknife.OnClick;

import com.syvevan.R;
import com.syvevan.base.BaseFragment;

public class LockAddPasswordTypeFragment extends BaseFragment {

    private TypeSelectListener listener;

    public static LockAddPasswordTypeFragment newInstance() {
        return new LockAddPasswordTypeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_add_key_password_choose_type;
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
        if (context instanceof TypeSelectListener) {
            listener = (TypeSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @OnClick(R.id.btn_password_forever)
    public void foreverPassword() {
        if (listener != null) listener.onTypeSelected(1);
    }

    @OnClick(R.id.btn_password_temporary)
    public void temporaryPassword() {
        if (listener != null) listener.onTypeSelected(2);
    }

    @OnClick(R.id.btn_password_warning)
    public void warningPassword() {
        if (listener != null) listener.onTypeSelected(3);
    }

    /**
     * Receives 1, 2 or 3, the type chosen by the clicked button.
     */
    public interface TypeSelectListener {
        void onTypeSelected(int passwordType);
    }
}
