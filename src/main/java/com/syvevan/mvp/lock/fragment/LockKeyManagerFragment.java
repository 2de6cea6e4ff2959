/*
 * Lists the current lock's family members and keys, loaded by FamilyMemberRepository for the lock
 * id. It handles the row buttons: editing a key's note, adding a key, adding a family member and
 * switching unlock notifications for a member. The adapter shares the repository's item list, so
 * onSuccess only refreshes it, while onRetry, onDone and an ADD_KEY_SUCCESS event each reload the
 * members. The fragment stays registered with the default EventBus from onCreate to onDestroy to
 * receive that event. Adding a key needs a connected lock and opens LockAddKeyActivity with the
 * lock id and device.
 */
package com.syvevan.mvp.lock.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarolia.library.module.Device;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.FamilyMember;
import com.syvevan.mvp.lock.LockContracts;
import com.syvevan.mvp.lock.activity.LockAddKeyActivity;
import com.syvevan.mvp.lock.adapter.LockKeyItem;
import com.syvevan.mvp.lock.adapter.LockKeyMultipleItemAdapter;
import com.syvevan.mvp.lock.fragment.device.DeviceSource;
import com.syvevan.mvp.lock.remote.FamilyMemberRepository;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 当前门锁的钥匙管理
 */

public class LockKeyManagerFragment extends BaseFragment implements LockContracts.SettingView {

    /**
     * Read from the arguments in initView and handed to the adapter to show or hide the
     * notification switch.
     */
    private boolean isGatewayLock = false;    // 判断是否网关锁
    /**
     * When false, toggling a notification switch only shows an explanatory dialog and turns the
     * switch back off.
     */
    private boolean isBindGateway = false;    // 门锁是否绑定网关
    @BindView(R.id.rv_key_list)
    RecyclerView rvKeys;
    private LockKeyMultipleItemAdapter adapter;
    private String lockId;
    private Device device;
    /**
     * Created in initData. initListener, onRetry, onDone, the event handler and getFamilyMembers
     * all use it, so they need initData to have run.
     */
    private FamilyMemberRepository presenter;
    private DeviceSource deviceSource;
    /**
     * The switch tapped most recently in the list; it stays null until one is tapped, and
     * setSwitch updates only this switch.
     */
    private SwitchCompat switchNotify;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_key_manager;
    }

    @Override
    @Nullable
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    public static LockKeyManagerFragment newInstance(String lockId, Device device, boolean isGatewayLock,
                                                     boolean isBindGateway) {
        LockKeyManagerFragment fragment = new LockKeyManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("LOCK_ID", lockId);
        bundle.putParcelable("DEVICE", device);
        bundle.putBoolean("IS_GATEWAY_LOCK", isGatewayLock);
        bundle.putBoolean("IS_BIND_GATEWAY", isBindGateway);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when an object is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            lockId = getArguments().getString("LOCK_ID");
            device = getArguments().getParcelable("DEVICE");
            // 是否网关锁
            isGatewayLock = getArguments().getBoolean("IS_GATEWAY_LOCK");
            isBindGateway = getArguments().getBoolean("IS_BIND_GATEWAY");
        }
    }

    @Override
    protected void initData() {
        presenter = new FamilyMemberRepository(this);
        // The adapter holds the repository's own items list, so a reload changes what it shows
        // after onSuccess.
        adapter = new LockKeyMultipleItemAdapter(presenter.items);
        adapter.setShowNotifySwitch(isGatewayLock);
        rvKeys.setAdapter(adapter);
        rvKeys.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    protected void initListener() {
        // Fetches the members for the lock id; onRetry, onDone and the ADD_KEY_SUCCESS event rerun
        // this to reload.
        presenter.loadMembers(lockId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DeviceSource) {
            this.deviceSource = (DeviceSource) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        deviceSource = null;
    }

    @Override
    public void onSuccess() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPrompt(String msg) {
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    @Override
    public void onFailure() {
        progressDialog.dismiss();
    }

    @Override
    public void onRetry() {
        initListener();
    }

    @Override
    public void onDone() {
        initListener();
    }


    // 开锁是否通知的切换
    @Override
    public void setSwitch(boolean isOn) {
        // Covers a result that arrives before any switch has been tapped.
        if (switchNotify != null) {
            switchNotify.setChecked(isOn);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(String key) {
        // Every String posted to the default bus arrives here on the main thread, but only
        // ADD_KEY_SUCCESS reloads the list.
        if ("ADD_KEY_SUCCESS".equals(key)) {
            initListener();
        }
    }

    public List<FamilyMember> getFamilyMembers() {
        // Relies on the repository created in initData.
        return presenter.getMembers();
    }

    //item点击事件
    private class ItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {

        /**
         * Shared by both dialogs, so their buttons dismiss whichever dialog was created last.
         */
        AlertDialog dialog;

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                case R.id.ib_edit:
                    // Edit buttons sit on key rows, whose data is cast to ICKey, and the key id
                    // goes to the note dialog.
                    LockKeyItem item = (LockKeyItem) adapter.getData().get(position);
                    FamilyMember.ICKey lockKey = (FamilyMember.ICKey) item.getData();
                    showAddKeyNoteDialog(lockKey.getId());
                    break;

                case R.id.tv_add_key:
                    // A missing device source counts as not connected.
                    if (deviceSource == null ? true : !deviceSource.isConnected()) {
                        ToastUtils.showShort("请先连接门锁");
                    } else {
                        // 跳转至添加钥匙界面
                        if (LockKeyManagerFragment.this.device == null) {
                            // Without a device in the arguments, the device source's device is
                            // used and kept for later taps.
                            LockKeyManagerFragment.this.device = deviceSource.getDevice();
                        }

                        Intent intent = new Intent(activity, LockAddKeyActivity.class);
                        intent.putExtra("LOCK_ID", lockId);
                        intent.putExtra("DEVICE", LockKeyManagerFragment.this.device);
                        startActivity(intent);
                    }
                    break;

                case R.id.tv_add_family_member:
                    showAddMemberDialog();
                    break;

                case R.id.switch_open_notify:
                    // Kept so that setSwitch and the dialog callbacks can change this switch
                    // later.
                    switchNotify = (SwitchCompat) view;
                    if (isBindGateway) {
                        // The switch's row holds a FamilyMember, and its id goes to the repository
                        // together with the switch's checked state.
                        FamilyMember member = (FamilyMember) LockKeyManagerFragment.this.adapter
                                .getItem(position).getData();
                        presenter.notifyUnlock(lockId, member.getId(), switchNotify.isChecked());
                    } else {
                        // 未绑定网关时不能切换
                        new MaterialDialog.Builder(activity)
                                .content("当前仅能收到app开锁通知\n更多通知请先绑定网关")
                                .positiveText("好的")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {

                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Confirming and cancelling the dialog both set the switch
                                        // back to off, so it cannot stay on without a bound
                                        // gateway.
                                        switchNotify.setChecked(false);
                                    }
                                }).cancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                switchNotify.setChecked(false);
                            }
                        }).show();
                    }
                    break;
            }
        }

        // 添加家庭成员
        private void showAddMemberDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Inflated with a null parent because the dialog supplies its own window.
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_lock_add_family_member, null);
            EditText nameEdit = view.findViewById(R.id.tv_name);
            EditText phoneEdit = view.findViewById(R.id.tv_phone);
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String name = nameEdit.getText().toString();
                    final String phone = phoneEdit.getText().toString();
                    // An empty name or phone shows a toast and leaves the dialog open. Text made
                    // only of spaces passes, since only the length is checked.
                    if (name.length() <= 0) {
                        ToastUtils.showShort("请输入家庭成员昵称");
                    } else if (phone.length() <= 0) {
                        ToastUtils.showShort("请输入家庭成员的示例平台绑定手机号");
                    } else {
                        // The dialog closes as soon as addMember returns.
                        presenter.addMember(lockId, name, phone);
                        dialog.dismiss();
                    }
                }
            });
            builder.setView(view);
            dialog = builder.create();
            dialog.show();
        }

        private void showAddKeyNoteDialog(final String keyId) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Reuses the add-member layout: its name field takes the note and the phone field is
            // hidden.
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_lock_add_family_member, null);
            EditText noteEdit = view.findViewById(R.id.tv_name);
            noteEdit.setMaxLines(50);
            noteEdit.setHint("请输入钥匙备注");

            EditText phoneEdit = view.findViewById(R.id.tv_phone);    // 隐藏手机号码编辑框
            phoneEdit.setVisibility(View.GONE);

            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String note = noteEdit.getText().toString();

                    // An empty note keeps the dialog open; otherwise updateRemark saves the note
                    // for the key id.
                    if (note.length() <= 0) {
                        ToastUtils.showShort("请输入钥匙备注");
                    } else {
                        presenter.updateRemark(lockId, keyId, note);
                        dialog.dismiss();
                    }
                }
            });
            builder.setView(view);
            dialog = builder.create();
            dialog.show();
        }
    }
}
