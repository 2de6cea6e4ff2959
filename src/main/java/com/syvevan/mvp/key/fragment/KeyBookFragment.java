/*
 * Builds a selectable list of the device's phone contacts and hands the checked ones on to the
 * next step of sending a key. loadContacts reads phone rows from the contacts provider into the
 * contacts list. initData wraps that same list in a ContactsAdapter, and enterNext collects the
 * entries whose checked flag is set. The selection is posted as a sticky ContactList event, which
 * KeyBookSetFragment receives, before the hosting SendKeyActivity is asked to show page 4.
 */
package com.syvevan.mvp.key.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.ContactList;
import com.syvevan.entity.Contact;
import com.syvevan.mvp.key.activity.SendKeyActivity;
import com.syvevan.mvp.key.adapter.ContactsAdapter;
import com.syvevan.utils.FormatUtils;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KeyBookFragment extends BaseFragment {
    /**
     * Only the display name and the normalized number are read; loadContacts looks up both columns
     * by name with getColumnIndex.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER
    };

    @BindView(R.id.rv_contacts)
    RecyclerView mRecyclerView;

    private ContactsAdapter adapter;
    /**
     * Filled by loadContacts and shared with the adapter, whose checked state enterNext later
     * scans.
     */
    private List<Contact> contacts;
    /**
     * Reused across clicks of the next button, and cleared before each scan.
     */
    private List<Contact> selectedContacts;

    public static KeyBookFragment newInstance() {
        Bundle arguments = new Bundle();
        KeyBookFragment fragment = new KeyBookFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_book;
    }

    @Override
    protected void initView() {
        loadContacts();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerDivider divider = new RecyclerDivider.Builder(activity)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(0)
                .setColorRes(R.color.line_color).setSize(TypedValue.COMPLEX_UNIT_PX, 1.0F).build();
        mRecyclerView.addItemDecoration(divider);
        adapter = new ContactsAdapter(contacts);
        mRecyclerView.setAdapter(adapter);

        initEmptyView();
    }

    /**
     * The phone table has one row per number, so a person with two mobile numbers appears twice.
     * Rows come back ordered by the primary sort key and keep that order in the list. Rows without
     * a normalized number are skipped. The rest go through FormatUtils.normalizePhone and are kept
     * only if RegexUtils.isMobileSimple accepts the result. A null cursor leaves the list empty.
     * initData passes this same list to the adapter, so it has to exist by then.
     */
    private void loadContacts() {
        contacts = new ArrayList<>();

        Cursor cursor = getContext().getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                phoneNumber = FormatUtils.normalizePhone(phoneNumber);
                if (RegexUtils.isMobileSimple(phoneNumber)) {
                    Contact contact = new Contact();
                    contact.setName(name);
                    contact.setPhoneNumber(phoneNumber);
                    contacts.add(contact);
                }
            }
            cursor.close();
        }
    }

    private void initEmptyView() {
        // Inflated without a parent, so match-parent layout params are set by hand before the
        // adapter uses it.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView emptyImage = emptyView.findViewById(R.id.iv_empty_image);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_text);
        TextView emptyButton = emptyView.findViewById(R.id.tv_empty_button);
        emptyImage.setImageResource(R.drawable.image_empty_record);
        // The adapter shows this page when the list is empty, with text saying the address book
        // has no records and the action button hidden.
        emptyText.setText("通讯录没有任何记录");
        emptyButton.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
    }

    @OnClick(R.id.tv_next_button)
    public void enterNext() {
        if (selectedContacts == null)
            selectedContacts = new ArrayList<>();
        // Clearing first keeps repeated clicks from adding the same contact twice.
        selectedContacts.clear();

        for (Contact contact : contacts) {
            if (contact.isChecked())
                selectedContacts.add(contact);
        }

        // Only a non-empty selection moves on; otherwise a toast asks the user to pick contacts.
        // The event is sticky, so a subscriber that registers after this post still gets the
        // latest selection.
        if (selectedContacts.size() > 0) {
            EventBus.getDefault().postSticky(new ContactList(selectedContacts));
            ((SendKeyActivity) activity).showPage(4);
        } else {
            ToastUtils.showShort("请选择要发送的联系人");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws the rows from the current contact state when the fragment is shown again after
        // being hidden.
        if (!hidden)
            adapter.notifyDataSetChanged();
    }
}
