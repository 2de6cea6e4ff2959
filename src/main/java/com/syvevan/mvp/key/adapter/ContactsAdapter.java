/*
 * Binds contacts to selectable rows that show the name, the number without spaces and a checkbox.
 * Each checkbox change is written back into the Contact objects of the list the adapter was built
 * with. Because convert re-reads isChecked on every bind, the checked state survives row
 * recycling.
 */
package com.syvevan.mvp.key.adapter;

import android.support.annotation.Nullable;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.Contact;

import java.util.List;

public class ContactsAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

    /**
     * This is the same list reference handed to the base adapter, and the checkbox listener
     * changes its elements in place.
     */
    private List<Contact> contacts;

    public ContactsAdapter(@Nullable List<Contact> data) {
        super(R.layout.item_contacts_layout, data);
        this.contacts = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, Contact item) {
        bindContact(holder, item);
    }

    protected void bindContact(final BaseViewHolder holder, Contact contact) {
        // The phone number must be non-null. All spaces are stripped, e.g. "123 456 789" becomes
        // "123456789".
        String phoneNum = contact.getPhoneNumber().replaceAll(" ", "");
        holder.setText(R.id.tv_contact_name, contact.getName())
                .setText(R.id.tv_contact_number, phoneNum)
                .setChecked(R.id.cb_contact_checked, contact.isChecked())
                .setOnCheckedChangeListener(R.id.cb_contact_checked, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The contact is looked up by the holder's position at click time, not by
                        // the contact bound here, because the same holder is reused for other
                        // rows.
                        contacts.get(holder.getLayoutPosition()).setChecked(isChecked);
                    }
                })
                .setVisible(R.id.cb_contact_checked, true);
    }


}
