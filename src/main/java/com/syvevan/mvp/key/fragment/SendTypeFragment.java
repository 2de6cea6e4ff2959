/*
 * Offers the ways to send a key: by phone, from contacts behind a contacts permission, by code,
 * and a temporary password. The Key parcel from the newInstance arguments drives every action; the
 * phone, code and card paths start SendKeyActivity with that key and a "type" extra of 0, 6 or 3.
 * The contacts path goes through SendTypePermissionHelper, which receives the permission results
 * forwarded from onRequestPermissionsResult; the package-private showRationale,
 * requestBookPermission, showPermissionDeniedToast and enterSendByCard are reachable from it
 * because it shares this package. Presenter messages and errors come back through the MessageView
 * callbacks.
 */
package com.syvevan.mvp.key.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.Key;
import com.syvevan.mvp.key.activity.SendKeyActivity;
import com.syvevan.mvp.key.KeyContract.MessageView;
import com.syvevan.mvp.key.KeyContract.SendKeyPresenter;
import com.syvevan.mvp.key.presenter.KeyHttpClient;
import com.syvevan.utils.LockModelUtils;
import com.syvevan.widget.SendTempPwdDialog;

import permissions.dispatcher.PermissionRequest;

public class SendTypeFragment extends BaseFragment
        implements MessageView {

    @BindView(R.id.ll_temp_pwd)
    LinearLayout mTempPwdLayout;

    private SendKeyPresenter mPresenter;

    /**
     * Set from the "key" argument in initView; initData and every click handler dereference it and
     * its lock.
     */
    private Key mKey = null;

    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SendTypeFragment.
     */
    public static SendTypeFragment newInstance(Key key) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("key", key);
        final SendTypeFragment fragment = new SendTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_type;
    }

    @Override
    protected void initView() {
        // Unlike the other fragments there is no null check on the arguments here, so the fragment
        // must come from newInstance.
        mKey = getArguments().getParcelable("key");
        mPresenter = new KeyHttpClient(this);
    }

    @Override
    protected void initData() {
        // Temporary passwords are only offered for lock models that support them
        if (LockModelUtils.hasPasswordKeypad(mKey.getLock().getModel()) || LockModelUtils.hasTempPasswordSupport(mKey.getLock().getModel())) {
            mTempPwdLayout.setVisibility(View.VISIBLE);
        } else {
            mTempPwdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.ll_phone)
    public void enterSendByPhone() {
        final Intent intent = new Intent(activity, SendKeyActivity.class);
        intent.putExtra("type", 0);
        // The Key travels as a Parcelable extra, so the started activity works on its own
        // unmarshalled copy, not on this instance.
        intent.putExtra("key", mKey);
        activity.startActivity(intent);
    }

    @OnClick(R.id.ll_book)
    public void enterSendByBook() {
        // Contacts access is requested first; this handler starts no activity itself.
        SendTypePermissionHelper.requestContacts(this);
    }

    @OnClick(R.id.ll_code)
    public void enterSendByCode() {
        final Intent intent = new Intent(activity, SendKeyActivity.class);
        intent.putExtra("type", 6);
        intent.putExtra("key", mKey);
        activity.startActivity(intent);
    }

    @OnClick(R.id.ll_temp_pwd)
    public void getTempPassword() {
        // Only the lock's id is handed to the presenter, not the whole key.
        mPresenter.sendKeyByEmail(mKey.getLock().getId());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super runs first so the default fragment handling still happens; the helper then gets
        // the request code and grant results, but not the permission names.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SendTypePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Package-private so code in this package can call it; it starts SendKeyActivity with type 3
     * and the key.
     */
    void enterSendByCard() {
        final Intent intent = new Intent(activity, SendKeyActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("key", mKey);
        activity.startActivity(intent);
    }

    void showRationale(PermissionRequest request) {
        // The dialog can't be cancelled and has a single button, so the rationale only ends by
        // calling proceed, which continues the pending permission request.
        new AlertDialog.Builder(activity)
                .setTitle("访问通讯录")
                .setMessage("请允许示例应用访问您的通讯录，\n以便您进行用户管理和查看开锁记录。")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }).show();
    }

    void requestBookPermission() {
        SendTypePermissionHelper.requestContacts(this);
    }

    void showPermissionDeniedToast() {
        ToastUtils.showShort("请前往设置界面允许示例应用访问您的通讯录");
    }

    @Override
    public void showMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    @Override
    public void onFinished() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showError(String message) {
        // Errors open a SendTempPwdDialog carrying the message instead of a toast.
        final SendTempPwdDialog dialog = new SendTempPwdDialog(activity, message);
        dialog.show();
    }

    /**
     * There is no loading indicator on this screen, so the call is ignored.
     */
    @Override
    public void setLoading(boolean loading) {

    }
}
