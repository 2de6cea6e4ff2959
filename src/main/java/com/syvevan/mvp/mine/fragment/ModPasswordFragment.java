/*
 * Lets the user change an existing login password or, when the account has none yet, set a first
 * one. initView reads ZkApp.hasPassword and creates the presenter, and initData hides the
 * old-password row when there is no password. The reset button validates the three inputs and then
 * calls changePassword or setPassword on the presenter. The presenter reports back through the
 * PasswordView callbacks, which drive the progress dialog and finish the host activity on success.
 */
package com.syvevan.mvp.mine.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.RefreshEvent;
import com.syvevan.mvp.mine.AccountContract;
import com.syvevan.mvp.mine.api.AccountSecurityPresenter;

public class ModPasswordFragment extends BaseFragment implements AccountContract.PasswordView {

    @BindView(R.id.et_old_password)
    EditText mOldPassword;
    @BindView(R.id.et_new_password)
    EditText mNewPassword;
    @BindView(R.id.et_sure_password)
    EditText mSurePassword;

    @BindView(R.id.ll_old_password)
    View mOldPwdLayout;
    @BindView(R.id.v_line)
    View mLine;

    /**
     * Created in initView with this fragment as its view. resetPassword uses it, so initView must
     * have run before a tap.
     */
    private AccountSecurityPresenter presenter;


    /**
     * Snapshot of ZkApp.hasPassword taken in initView. It decides both which inputs are shown and
     * which presenter call resetPassword makes.
     */
    private boolean hasOldPassword;

    @Nullable
    public Activity getHostActivity() {
        return super.getActivity();
    }

    /**
     * The arguments bundle stays empty, because the fragment reads its mode from ZkApp rather than
     * from arguments.
     */
    public static ModPasswordFragment newInstance() {
        Bundle args = new Bundle();

        ModPasswordFragment fragment = new ModPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mod_password;
    }

    @Override
    protected void initView() {
        hasOldPassword = ZkApp.hasPassword;
        presenter = new AccountSecurityPresenter(this);
    }

    @Override
    protected void initData() {
        // Relies on hasOldPassword having been set in initView. Without an existing password, the
        // old-password row and its divider line are removed from the layout.
        if (!hasOldPassword) {
            mOldPwdLayout.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.btn_reset_password)
    public void resetPassword() {
        if (!validateInput()) return;
        // Uses the same flag that validateInput checked, so the old password is sent only when it
        // was required and validated.
        if (hasOldPassword) {
            presenter.changePassword(mOldPassword.getText().toString(), mNewPassword.getText().toString());
        } else {
            presenter.setPassword(mNewPassword.getText().toString());
        }
    }


    /**
     * 验证输入数据
     */
    private boolean validateInput() {
        String old = mOldPassword.getText().toString();
        String nw = mNewPassword.getText().toString();
        String surePassword = mSurePassword.getText().toString();

        // Checks run in order, and the first failure shows one toast and stops, so the user sees a
        // single message per tap.
        if (hasOldPassword && TextUtils.isEmpty(old)) {
            ToastUtils.showShort("旧密码不能为空");
            return false;
        }

        if (TextUtils.isEmpty(nw)) {
            ToastUtils.showShort("新密码不能为空");
            return false;
        }

        if (TextUtils.isEmpty(surePassword)) {
            ToastUtils.showShort("确认密码不能为空");
            return false;
        }

        // Equality is checked before length, so mismatched short inputs report the mismatch.
        // Example: new 'abc12' and confirm 'abc12' pass this check but fail the length check
        // below, since 5 is under 6.
        if (!nw.equals(surePassword)) {
            ToastUtils.showShort("前后输入密码不一致");
            return false;
        }

        // When an old password is required it must also be at least 6 characters. With no old
        // password, only the new and confirmation lengths count.
        if (hasOldPassword) {
            if (old.length() < 6 || nw.length() < 6 || surePassword.length() < 6) {
                ToastUtils.showShort("密码长度不能小于6位");
                return false;
            }
        } else {
            if (nw.length() < 6 || surePassword.length() < 6) {
                ToastUtils.showShort("密码长度不能小于6位");
                return false;
            }
        }

        return true;
    }


    @Override
    public void showLoading(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void showSuccess() {
        ToastUtils.showShort("密码修改成功");
        // activity is the host kept by BaseFragment. Finishing it closes this screen after a
        // successful change.
        activity.finish();
    }

    @Override
    public void onPasswordSet() {
        ToastUtils.showShort("密码设置成功");
        // Only the first-password path posts this event on the default EventBus; a changed
        // password does not.
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
        activity.finish();
    }
}
