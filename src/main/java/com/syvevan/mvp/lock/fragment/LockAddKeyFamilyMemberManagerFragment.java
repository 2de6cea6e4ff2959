/*
 * Lists the family members of one lock so a key of a chosen type can be added for a member, and
 * lets the user add new members. Arguments from newInstance give the key type, lock id and device.
 * initData sets up the header image, the list and its click handling. initListener asks
 * FamilyMemberRemote to load members, and the results come back through the MemberView methods.
 * Tapping a member while the host reports a connected lock starts LockAddingKeyActivity with the
 * member and device; for lock models that need it, the user is first asked about electronic
 * reverse.
 */
package com.syvevan.mvp.lock.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarolia.library.module.Device;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.FamilyMember;
import com.syvevan.mvp.lock.LockContracts;
import com.syvevan.mvp.lock.activity.LockAddingKeyActivity;
import com.syvevan.mvp.lock.adapter.LockPersonAdapter;
import com.syvevan.mvp.lock.fragment.device.DeviceSource;
import com.syvevan.mvp.lock.remote.FamilyMemberRemote;
import com.syvevan.utils.LockModelUtils;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;
import java.util.List;

public class LockAddKeyFamilyMemberManagerFragment extends BaseFragment implements View.OnTouchListener, LockContracts.MemberView {

    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.list_person)
    RecyclerView rvPersons;
    /**
     * Passed through unchanged to the presenter and to LockAddingKeyActivity.
     */
    private String lockId;
    /**
     * Selects the header image in initData and is forwarded as ADD_TYPE to LockAddingKeyActivity.
     */
    private int addType;
    /**
     * Handed to the adapter once; showMembers refills it in place rather than replacing it.
     */
    private List<FamilyMember> members = new ArrayList<>();
    private FamilyMemberRemote presenter;
    private LockPersonAdapter personAdapter;
    /**
     * Holds the add-member dialog so its button listeners, created before it exists, can dismiss
     * it.
     */
    private AlertDialog dialog;
    /**
     * Non-null only while attached to a host implementing DeviceSource.
     */
    private DeviceSource callback;
    private Device device;

    /**
     * Returns null when the fragment is not attached.
     */
    @Nullable
    public Activity getHostActivity() {
        return super.getActivity();
    }

    public static LockAddKeyFamilyMemberManagerFragment newInstance(int addType, String lockId, Device device) {
        Bundle bundle = new Bundle();
        bundle.putInt("ADD_TYPE", addType);
        bundle.putString("LOCK_ID", lockId);
        bundle.putParcelable("DEVICE", device);
        LockAddKeyFamilyMemberManagerFragment fragment = new LockAddKeyFamilyMemberManagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            addType = getArguments().getInt("ADD_TYPE");
            lockId = getArguments().getString("LOCK_ID");
            device = getArguments().getParcelable("DEVICE");
        }
    }

    @Override
    protected void initData() {
        // Any addType other than 0, 1 or 2 keeps the image set in the layout.
        if(addType == 1){
            ivTop.setImageResource(R.drawable.icon_fingerprint_bg);
        }else if (addType == 0) {
            ivTop.setImageResource(R.drawable.icon_password);
        }else if (addType == 2) {
            ivTop.setImageResource(R.drawable.icon_card);
        }

        // initListener and onFailure use presenter, so they need initData to have run first.
        presenter = new FamilyMemberRemote(this);
        personAdapter = new LockPersonAdapter(members);
        rvPersons.setLayoutManager(new LinearLayoutManager(activity));
        rvPersons.setAdapter(personAdapter);
        RecyclerDivider divider = new RecyclerDivider.Builder(activity)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(0)
                .setColorRes(R.color.line_d8)
                .setSize(TypedValue.COMPLEX_UNIT_PX, 1.0F)
                .build();
        rvPersons.addItemDecoration(divider);
        personAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A missing host callback counts as not connected, so the member is never opened
                // without a lock connection.
                if (callback != null ? !callback.isConnected() : true) {
                    ToastUtils.showShort("请先连接门锁");
                    return;
                }

                // Read from the adapter's own data at the tapped position.
                final FamilyMember member = (FamilyMember) adapter.getData().get(position);

                Intent intent = new Intent(activity, LockAddingKeyActivity.class);
                intent.putExtra("ADD_TYPE", addType);
                intent.putExtra("LOCK_ID", lockId);
                intent.putExtra("MEMBER_NAME", member.getNickname());
                intent.putExtra("MEMBER_ID", member.getId());
                intent.putExtra("DEVICE", device);
                intent.putExtra("CONNECT_DEVICE_FLAG", true);
                // The lock model is judged from the Bluetooth device's name.
                if (LockModelUtils.isElectronicReverseLock(device.getBluetoothDevice().getName())) {
                    // Non-cancelable, so back presses and outside taps do not close it. The next
                    // button reads the switch, adds it as IS_ELECTRONIC_REVERSE, starts the
                    // activity and dismisses the dialog.
                    final MaterialDialog materialDialog = new MaterialDialog.Builder(activity)
                            .cancelable(false)
                            .customView(R.layout.dialog_electronic_reverse, false)
                            .show();
                    View addView = materialDialog.getCustomView();
                    if (addView != null) {
                        final SwitchCompat switchReverse = addView.findViewById(R.id.switch_electronic_reverse);
                        AppCompatButton btnNext = addView.findViewById(R.id.btn_next);
                        btnNext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent.putExtra("IS_ELECTRONIC_REVERSE", switchReverse.isChecked());
                                startActivity(intent);
                                materialDialog.dismiss();
                            }
                        });
                    }
                } else {
                    // Other lock models start the activity straight away without
                    // IS_ELECTRONIC_REVERSE.
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Also called from onFailure, so each failure triggers a fresh load of the member list.
        presenter.loadMembers(lockId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity supplies connection state; without DeviceSource, callback stays null.
        if (context instanceof DeviceSource) {
            callback = (DeviceSource) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the base layout inflation and then attaches this fragment as the root's touch
        // listener.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        v.setOnTouchListener(this);
        return v;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_add_key_choose_family_member_manager;
    }

    @OnClick(R.id.btn_add_person)
    public void addPerson() {
        // The content view's buttons control the dialog, which is stored in the field before show
        // so their listeners can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_lock_add_family_member, null);
        final EditText nameEdit = contentView.findViewById(R.id.tv_name);
        final EditText phoneEdit = contentView.findViewById(R.id.tv_phone);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                // An empty field shows a toast and returns, leaving the dialog open for
                // correction.
                if (name.length() <= 0) {
                    ToastUtils.showShort("请输入家庭成员昵称");
                    return;
                }
                if (phone.length() <= 0) {
                    ToastUtils.showShort("请输入家庭成员的安居通绑定手机号");
                    return;
                }
                // The dialog is dismissed right after the request, without waiting for the
                // presenter's result.
                presenter.addMember(lockId, name, phone);
                dialog.dismiss();
            }
        });
        builder.setView(contentView);
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void showMembers(List<FamilyMember> familyMembers) {
        // A null result clears the list, showing no members.
        members.clear();
        if (familyMembers != null) {
            members.addAll(familyMembers);
        }
        personAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMemberName(String name) {
        // Reuses the base fragment's progressDialog, with the member name as its message;
        // onSuccess dismisses it.
        progressDialog.setMessage(name);
        progressDialog.show();
    }

    @Override
    public void onSuccess() {
        progressDialog.dismiss();
    }

    @Override
    public void onFailure() {
        // Reloads the members rather than reporting the error.
        initListener();
    }

    // Consume all touches so they do not pass through to views underneath.
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

}
