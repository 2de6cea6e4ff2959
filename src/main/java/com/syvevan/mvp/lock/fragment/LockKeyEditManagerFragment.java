/*
 * Shows a lock's family members and their IC keys in one list and lets the user delete either,
 * each after a confirmation dialog. The members come in through newInstance, are held in a static
 * list, and are turned into list items by FamilyMemberListBuilder in initListener. The adapter
 * shares the builder's item list, so onSuccess only has to refresh it. A member is removed through
 * the builder alone, while a key is first deleted from the lock through EdenApi and is removed
 * through the builder only on result code 0. showKeyType then drops the matching rows from the
 * adapter.
 */
package com.syvevan.mvp.lock.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.brarolia.library.EdenApi;
import com.brarolia.library.api.OnDeleteKeyCallback;
import com.brarolia.library.module.Device;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.FamilyMember;
import com.syvevan.mvp.lock.LockContracts;
import com.syvevan.mvp.lock.adapter.LockKeyItem;
import com.syvevan.mvp.lock.adapter.LockKeyMultipleItemAdapter;
import com.syvevan.mvp.lock.fragment.device.DeviceSource;
import com.syvevan.mvp.lock.remote.FamilyMemberListBuilder;

import java.util.ArrayList;
import java.util.List;

public class LockKeyEditManagerFragment extends BaseFragment implements LockContracts.AddKeyView {

    /**
     * Static, so every instance shares it: each newInstance call clears and refills it, and a
     * fragment builds its items from whatever this list holds when initListener runs. It is not
     * stored in the arguments Bundle.
     */
    private static final List<FamilyMember> familyMembers = new ArrayList<>();

    @BindView(R.id.rv_key_list)
    RecyclerView rvKeys;
    private LockKeyMultipleItemAdapter adapter;
    private String lockId;
    private Device device;
    private FamilyMemberListBuilder presenter;
    /**
     * Set in onAttach only when the host activity implements DeviceSource, and cleared in
     * onDetach.
     */
    private DeviceSource deviceSource;
    /**
     * Taken from the application object in onAttach, which requires the application to be a ZkApp.
     */
    private EdenApi edenApi;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_key_edit_manager;
    }

    @Override
    @Nullable
    public Activity initProgressDialog() {
        // Returns the host activity, which is null while the fragment is not attached.
        return super.getActivity();
    }

    public static LockKeyEditManagerFragment newInstance(String lockId, List<FamilyMember> familyMemberList,
                                                         Device device) {
        // A null or empty list leaves the shared list empty instead of keeping the previous
        // fragment's members.
        familyMembers.clear();
        if (familyMemberList != null && familyMemberList.size() > 0) {
            familyMembers.addAll(familyMemberList);
        }
        LockKeyEditManagerFragment fragment = new LockKeyEditManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("LOCK_ID", lockId);
        bundle.putParcelable("DEVICE", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            lockId = getArguments().getString("LOCK_ID");
            device = getArguments().getParcelable("DEVICE");
        }
    }

    @Override
    protected void initData() {
        presenter = new FamilyMemberListBuilder(this);
        // The adapter is given the builder's own items list, so changes the builder makes appear
        // after notifyDataSetChanged.
        adapter = new LockKeyMultipleItemAdapter(presenter.items);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only taps on the name view act, and the row's type decides whether a member or a key
            // is deleted.
            if (view.getId() == R.id.tv_name) {
                LockKeyItem item = (LockKeyItem) adapter.getData().get(position);
                // Type 9 rows carry a FamilyMember. After confirmation the builder removes it by
                // member id, and the row position is passed along so the rows can be trimmed
                // afterwards.
                if (item.getItemType() == 9) {
                    FamilyMember member = (FamilyMember) item.getData();
                    new AlertDialog.Builder(activity).setMessage("确定删除此家庭成员么？")
                            .setPositiveButton("确定", (dialog, which) -> presenter.removeMember(lockId, member.getId
                                    (), position)).setNegativeButton("取消", null).create().show();
                } else if (item.getItemType() == 10) {
                    // Type 10 rows carry an ICKey. The lock must be connected, because the key is
                    // deleted from the device first.
                    FamilyMember.ICKey key = (FamilyMember.ICKey) item.getData();
                    if (!deviceSource.isConnected()) {
                        ToastUtils.showShort("请先连接门锁");
                    } else {
                        new AlertDialog.Builder(activity).setMessage("确定删除此钥匙么？")
                                .setPositiveButton("确定", (dialog, which) -> deleteKey(key, position))
                                .setNegativeButton("取消", null).create().show();
                    }
                }
            }
        });
        rvKeys.setAdapter(adapter);
        rvKeys.setLayoutManager(new LinearLayoutManager(activity));
    }

    private void deleteKey(FamilyMember.ICKey key, int position) {
        // Opens the progress dialog before the device call; onFailure dismisses it when the lock
        // reports an error.
        showKeyName("正在删除钥匙...");
        edenApi.deleteKey(device, key.getCode(), key.getType(), new OnDeleteKeyCallback() {
            @Override
            public void onDeleteKeyCallback(int code, String message) {
                // Code 0 means the lock deleted the key, and only then is the key removed through
                // the builder by its id and row position. Any other code is shown as code:message.
                if (code == 0) {
                    presenter.removeIcKey(lockId, key.getId(), position);
                } else {
                    ToastUtils.showShort(code + ":" + message);
                    onFailure();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Needs initData to have run, since the builder is created there; fills the builder's
        // items from the static member list.
        presenter.buildItems(familyMembers);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DeviceSource) {
            this.deviceSource = (DeviceSource) context;
        }
        ZkApp app = (ZkApp) context.getApplicationContext();
        this.edenApi = app.getEdenApi();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        deviceSource = null;
    }

    @Override
    public void onSuccess() {
        // The adapter wraps the builder's list, so a plain refresh shows the added or removed
        // items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showKeyName(String msg) {
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    @Override
    public void onFailure() {
        progressDialog.dismiss();
    }

    @Override
    public void showKeyType(int newPos) {

        // 移除对应条目并调整列表
        try {
            // For a member row that is not first, two removals at newPos - 1 take out the row
            // before it and then the member, which has slid down to that index. At position 0 only
            // the member row is removed.
            if (adapter.getData().get(newPos).getItemType() == 9) {
                if (newPos > 0) {
                    adapter.remove(newPos - 1);
                    adapter.remove(newPos - 1);
                } else {
                    adapter.remove(newPos);
                }
            } else {
                // 删除钥匙
                int size = adapter.getData().size();

                // For a key, the row two places up is checked, and type 8 there marks the key's
                // member. Example with newPos 4: row 2 is type 8, and if the list has 7 rows and
                // row 6 is type 10, another key follows, so the member stays type 8.
                LockKeyItem previousKey = adapter.getData().get(newPos - 2);
                boolean lastKeyOfMember = previousKey.getItemType() == 8;
                if (lastKeyOfMember) {
                    if (size > newPos + 2) {
                        boolean isNextKey = adapter.getData()
                                .get(newPos + 2).getItemType() == 10;
                        lastKeyOfMember = !isNextKey;
                    }
                }

                // With no key following, row newPos - 2 is rebuilt as a type 9 row with the same
                // data. With newPos 4 and only 5 rows, size > 6 fails, so the member row is
                // changed.
                if (lastKeyOfMember) {
                    // 成员下已无其他钥匙时，更新成员条目类型
                    adapter.setData(newPos - 2, new LockKeyItem(9,
                            previousKey
                                    .getData()));
                }
                // Removes the row before the key, then the key itself, which has shifted to newPos
                // - 1.
                adapter.remove(newPos - 1);
                adapter.remove(newPos - 1);
            }
        } catch (Exception e) {
            // Any exception, such as newPos below 2 for a key row, stops the update where it was
            // and is only printed.
            e.printStackTrace();
        }
    }


}
