/*
 * Adds a password key to a lock for one member, in two stages: first on the lock, then with the
 * server. addPassword checks the connection and the two text fields, then sends the password to
 * the lock through the EdenApi. On success the lock's password id and the remark go to the handler
 * as message 3, which builds the JSON body and calls presenter.addPassword with the lock id. The
 * BaseView callbacks end the flow: onSuccess posts "ADD_KEY_SUCCESS" on EventBus and finishes the
 * activity, while onFailure only dismisses the progress dialog.
 */
package com.syvevan.mvp.lock.fragment.password;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.brarolia.library.api.OnAddLockPasswordCallback;
import com.brarolia.library.module.Device;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.mvp.lock.LockContracts;
import com.syvevan.mvp.lock.remote.LockPresenter;

import org.greenrobot.eventbus.EventBus;

public class LockAddPasswordFragment extends BaseFragment implements LockContracts.BaseView, View.OnTouchListener {

    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_desc)
    EditText etDesc;

    private int passwordType;
    private String lockId;
    private String memberId;
    private Device device;
    private String memberName;
    private LockPresenter presenter;
    private Handler handler;
    private ConnectionChecker connectionChecker;
    /**
     * The true default survives only when there are no arguments; otherwise getBoolean returns
     * false for a missing key.
     */
    private boolean isElectronicReverse = true;

    @Override
    @Nullable
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    public static LockAddPasswordFragment newInstance(Bundle bundle) {
        LockAddPasswordFragment fragment = new LockAddPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_add_key_password;
    }

    @Override
    protected void initView() {
        if (null != getArguments()) {
            // Only the check passwordType == 2 is used, as a flag passed to addLockPassword.
            passwordType = getArguments().getInt("PASSWORD_TYPE");
            lockId = getArguments().getString("LOCK_ID");
            memberId = getArguments().getString("MEMBER_ID");
            memberName = getArguments().getString("MEMBER_NAME");
            device = getArguments().getParcelable("DEVICE");
            isElectronicReverse = getArguments().getBoolean("IS_ELECTRONIC_REVERSE");
        }
        presenter = new LockPresenter(this);
    }

    @Override
    protected void initData() {
        tvHint.setText(String.format("正在添加“%s”的钥匙密码", memberName));
        // what 3: the lock accepted the password, register it with the server
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 3) {
                    // msg.obj is the remark that addPassword has already required to be non-empty,
                    // so the remark property is normally sent.
                    final String remark = String.valueOf(msg.obj);
                    int passwordId = msg.arg1;
                    JsonObject params = new JsonObject();
                    params.addProperty("type", 0);
                    params.addProperty("member_id", memberId);
                    if (!TextUtils.isEmpty(remark)) params.addProperty("remark", remark);
                    // authority is 2 when the reverse flag is set and 0 otherwise; code is the id
                    // the lock assigned.
                    params.addProperty("authority", isElectronicReverse ? 2 : 0);
                    params.addProperty("code", passwordId);
                    presenter.addPassword(lockId, params);
                }
                return true;
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The checker is optional; if the host does not implement it, addPassword skips the
        // connection check.
        if (context instanceof ConnectionChecker) {
            connectionChecker = (ConnectionChecker) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        connectionChecker = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The root view gets this fragment as its touch listener, so onTouch consumes every touch
        // on the fragment.
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the handler here means that a lock result arriving after the view is gone is
        // not sent to the server.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroyView();
    }

    // consume touches so they do not reach the views below this fragment
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * A false result from onRestoreSuccess makes addPassword stop with a prompt to connect the
     * lock.
     */
    public interface ConnectionChecker {
        boolean onRestoreSuccess();
    }

    /**
     * Checks run in this order: connection, non-empty password, length 6 to 12 (5 is rejected, 12
     * is accepted), then non-empty remark. The first check that fails shows a toast and stops.
     */
    public void addPassword(final boolean isOnceKey) {
        if (connectionChecker != null && !connectionChecker.onRestoreSuccess()) {
            ToastUtils.showShort("请先连接门锁");
            return;
        }
        final String password = etPassword.getText().toString();
        final String remark = etDesc.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入密码！");
            return;
        }
        int length = password.length();
        if (length > 12 || length < 6) {
            ToastUtils.showShort("密码限制6-12位！");
            return;
        }
        if (TextUtils.isEmpty(remark)) {
            ToastUtils.showShort("请输入备注！");
            return;
        }
        progressDialog.setMessage("正在添加钥匙……");
        progressDialog.show();
        ((ZkApp) activity.getApplicationContext()).getEdenApi().addLockPassword(device, false, isOnceKey, passwordType == 2, password, new OnAddLockPasswordCallback() {
            @Override
            public void onAddLockPasswordCallback(int code, String message, int passwordId) {
                // On success, passwordId is the lock's password id. It is passed through the handler
                // so the server request runs on the handler's thread.
                if (code == 0) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = passwordId;
                    msg.obj = remark;
                    if (handler != null) handler.sendMessage(msg);
                } else if (code == -132) {
                    onFailure();
                    ToastUtils.showShort("密码重复");
                } else {
                    onFailure();
                    ToastUtils.showShort(code + ":" + message);
                }
            }
        });
    }

    @Override
    public void onSuccess() {
        ToastUtils.showShort("密码钥匙添加成功");
        // Other screens can react through an EventBus subscriber for String events.
        EventBus.getDefault().post("ADD_KEY_SUCCESS");
        activity.finish();
    }

    @Override
    public void onFailure() {
        progressDialog.dismiss();
    }
}
