/*
 * Collects a lock password from a CodeInput driven by a custom keyboard, and hands it to the host
 * activity as a string. The host calls submitPassword, showProgress, dismissProgress and
 * releaseKeyboard. In admin mode, the input's hint text changes when the code is filled or
 * cleared.
 */
package com.syvevan.mvp.lock.fragment;

import android.content.Context;
import android.os.Bundle;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.widget.codeinput.CodeInput;
import com.syvevan.widget.codeinput.keyboard.KeyboardBinder;

public class SetPasswordFragment extends BaseFragment {

    @BindView(R.id.code_input)
    CodeInput input;

    /**
     * Read from the "SET_ADMIN_PASSWORD" argument in initView; stays false without arguments.
     */
    private boolean setAdminPassword = false;
    private PasswordListener listener;
    private KeyboardBinder keyboard;

    public static SetPasswordFragment newInstance(boolean setAdminPassword) {
        Bundle args = new Bundle();
        args.putBoolean("SET_ADMIN_PASSWORD", setAdminPassword);
        SetPasswordFragment fragment = new SetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_bind_password;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            setAdminPassword = getArguments().getBoolean("SET_ADMIN_PASSWORD");
        }
    }

    /**
     * Creates the keyboard and binds it to the input; releaseKeyboard depends on this having run
     * first, since keyboard is null before.
     */
    @Override
    protected void initData() {
        keyboard = new KeyboardBinder(activity);
        keyboard.bind(input);

        // Only admin mode installs a code listener, so in the other mode the hint stays as set by
        // the layout.
        if (setAdminPassword) {
            input.setCodeReadyListener(new CodeInput.CodeReadyListener() {
                @Override
                public void onCodeReady(Character[] c) {
                    input.setHintText("按下锁背后设置按钮并点击下一步");
                }

                @Override
                public void onCodeCleared() {
                    input.setHintText("请输入6位管理员密码");
                }
            });
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PasswordListener) {
            listener = (PasswordListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Walks the code slots in order and stops at the first empty one. If slot 0 is empty, it shows
     * a "please enter" toast; otherwise it shows an "incomplete" toast. For example, with six
     * slots and four digits entered, index 4 is null, so the incomplete toast is shown and nothing
     * is submitted. With no listener attached, nothing happens and no toast is shown.
     */
    public void submitPassword() {
        if (listener != null) {
            Character[] password = input.getCode();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < password.length; i++) {
                Character character = password[i];
                if (character == null) {
                    if (i == 0) {
                        ToastUtils.showShort("请输入开锁密码！");
                    } else {
                        ToastUtils.showShort("请输入完整的开锁密码！");
                    }
                    return;
                }
                sb.append(character);
            }
            listener.onPasswordSubmitted(sb.toString());
        }
    }

    public void showProgress(String content) {
        progressDialog.setMessage(content);
        progressDialog.show();
    }

    public void dismissProgress() {
        progressDialog.dismiss();
    }

    /**
     * Detaches the keyboard from the input; must follow initData, which creates keyboard.
     */
    public void releaseKeyboard() {
        keyboard.unbind(input);
    }

    public interface PasswordListener {

        void onPasswordSubmitted(String password);
    }
}
