/*
 * Binds a lock's key-management list in which each row's view type picks one of ten layouts and
 * the row's payload decides what is filled in. convert passes through convertItem, an overridable
 * hook, to convertByType, which switches on the holder's view type. Member rows expect a
 * FamilyMember payload and key rows expect a FamilyMember.ICKey. The notify-switch flag, set
 * beforehand, controls whether member rows show an unlock-notification toggle.
 */
package com.syvevan.mvp.lock.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.FamilyMember;

import java.util.List;

public class LockKeyMultipleItemAdapter extends BaseMultiItemQuickAdapter<LockKeyItem, BaseViewHolder> {

    /**
     * View type codes, each registered with its own layout in the constructor.
     */
    public static final int TYPE_TOP = 1;
    public static final int TYPE_SPACING = 2;
    public static final int TYPE_LINE = 3;
    public static final int TYPE_FINGERPRINT = 4;
    public static final int TYPE_CARD = 5;
    public static final int TYPE_PASSWORD = 6;
    public static final int TYPE_BOTTOM = 7;
    public static final int TYPE_PERSON = 8;
    public static final int TYPE_DELETE = 10;
    public static final int TYPE_DELETE_START = 9;
    /**
     * Read on every bind of a member row, so a change only affects rows bound after it.
     */
    private boolean showNotifySwitch;

    public LockKeyMultipleItemAdapter(List<LockKeyItem> data) {
        super(data);
        addItemType(TYPE_TOP, R.layout.item_lock_key_manager_top);
        addItemType(TYPE_SPACING, R.layout.item_lock_key_manager_spacing);
        addItemType(TYPE_LINE, R.layout.item_lock_key_manager_line);
        addItemType(TYPE_FINGERPRINT, R.layout.item_lock_key_manager_fingerprint);
        addItemType(TYPE_CARD, R.layout.item_lock_key_manager_card);
        addItemType(TYPE_PASSWORD, R.layout.item_lock_key_manager_password);
        addItemType(TYPE_BOTTOM, R.layout.item_lock_key_manager_bottom);
        addItemType(TYPE_PERSON, R.layout.item_lock_key_person);
        addItemType(TYPE_DELETE_START, R.layout.item_lock_key_manager_top_delete);
        addItemType(TYPE_DELETE, R.layout.item_lock_key_manager_delete);
    }

    public void setShowNotifySwitch(boolean showNotifySwitch) {
        this.showNotifySwitch = showNotifySwitch;
    }

    @Override
    protected void convert(BaseViewHolder helper, LockKeyItem item) {
        convertItem(helper, item);
    }

    /**
     * Extension point between convert and the type switch; a subclass can override it to bind
     * extra views or replace the per-type binding.
     */
    protected void convertItem(BaseViewHolder helper, LockKeyItem item) {
        convertByType(helper, item);
    }

    private void convertByType(BaseViewHolder helper, LockKeyItem item) {
        // TYPE_SPACING and TYPE_LINE have no case here, so those rows show their inflated layout
        // with nothing bound.
        switch (helper.getItemViewType()) {
            case TYPE_DELETE_START:
                // Only the delete header makes its name clickable; TYPE_TOP and TYPE_PERSON rows
                // share the binding below without it.
                helper.addOnClickListener(R.id.tv_name);
                // falls through: the delete header shows the member like the top item
            case TYPE_TOP:
            case TYPE_PERSON:
                // Because of the instanceof guard, a member-type row carrying any other payload,
                // including null, is left unbound instead of throwing.
                if (item.getData() instanceof FamilyMember) {
                    FamilyMember member = (FamilyMember) item.getData();
                    helper.setText(R.id.tv_name, member.getNickname())
                            .setText(R.id.tv_phone, member.getCellphone());
                    // The switch is shown and wired only when the flag is true; nothing here hides
                    // it, so with the flag false its visibility is whatever the layout gives it.
                    if (showNotifySwitch) {
                        helper.setVisible(R.id.switch_open_notify, true)
                                .setChecked(R.id.switch_open_notify, member.isUnlockNotify())
                                .addOnClickListener(R.id.switch_open_notify);
                    }
                }
                break;
            case TYPE_FINGERPRINT:
            case TYPE_CARD:
            case TYPE_PASSWORD:
                if (item.getData() instanceof FamilyMember.ICKey) {
                    // ib_edit is registered so the host's item-child click listener receives taps
                    // on it.
                    helper.setText(R.id.tv_desc, ((FamilyMember.ICKey) item.getData()).getRemark())
                            .addOnClickListener(R.id.ib_edit);
                }
                break;
            case TYPE_BOTTOM:
                // The bottom row exposes both add actions as child-click targets.
                helper.addOnClickListener(R.id.tv_add_family_member)
                        .addOnClickListener(R.id.tv_add_key);
                break;
            case TYPE_DELETE:
                if (item.getData() instanceof FamilyMember.ICKey) {
                    FamilyMember.ICKey ickey = (FamilyMember.ICKey) item.getData();
                    String name = "";
                    // Maps ICKey type 1, 0 and 2 to the fingerprint, password and card labels; any
                    // other type leaves the name blank while the remark is still shown.
                    if (ickey.getType() == 1) {
                        name = "指纹";
                    } else if (ickey.getType() == 0) {
                        name = "密码";
                    } else if (ickey.getType() == 2) {
                        name = "卡片";
                    }
                    // Delete rows register tv_name itself as the clickable child.
                    helper.setText(R.id.tv_name, name)
                            .setText(R.id.tv_desc, ickey.getRemark())
                            .addOnClickListener(R.id.tv_name);
                }
                break;
        }

    }
}
