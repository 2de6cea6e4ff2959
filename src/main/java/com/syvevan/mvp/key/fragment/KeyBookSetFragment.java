/*
 * Collects the settings for sending one key to several contacts, then builds one request per
 * contact. The key comes from the fragment arguments and the role from a Role event after
 * selectRole opens RoleActivity. The validity window comes from a shared time picker, and the
 * recipients from the sticky ContactList posted by KeyBookFragment. sendKeys checks these and
 * posts the chosen contacts as a sticky ContactBatch and the requests as a sticky
 * SendKeyListHolder, both received by KeyBookSendFragment. It then asks SendKeyActivity to show
 * page 5. Whether the pick-time layout is visible is the only flag for a time-limited versus a
 * permanent key.
 */
package com.syvevan.mvp.key.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.ContactBatch;
import com.syvevan.event.ContactList;
import com.syvevan.event.SendKeyListHolder;
import com.syvevan.entity.Contact;
import com.syvevan.entity.Key;
import com.syvevan.entity.Role;
import com.syvevan.entity.SendKey;
import com.syvevan.mvp.key.activity.RoleActivity;
import com.syvevan.mvp.key.activity.SendKeyActivity;
import com.syvevan.mvp.key.adapter.ContactsAdapter;
import com.syvevan.widget.RecyclerDivider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyBookSetFragment extends BaseFragment {
    @BindView(R.id.tv_key_name)
    TextView mKeyName;
    @BindView(R.id.tv_key_role)
    TextView mKeyRole;
    @BindView(R.id.tv_begin_valid)
    TextView mBeginView;
    @BindView(R.id.tv_end_valid)
    TextView mEndView;
    @BindView(R.id.et_note)
    EditText mNote;
    @BindView(R.id.iv_valid)
    ImageView mShowValid;
    @BindView(R.id.tv_valid)
    TextView mValid;
    @BindView(R.id.ll_pick_time)
    LinearLayout mPickTimeLayout;
    @BindView(R.id.rv_contacts)
    RecyclerView mRecyclerView;


    private String keyId;
    private String keyName;
    /**
     * Null until a Role event arrives; validateInput refuses to send while it is empty.
     */
    private String roleId;
    private String roleName;

    /**
     * Hold the last chosen begin and end times so the picker reopens on them. initData must run
     * before any pick, because the picker callback writes into these.
     */
    private Calendar beginCalendar;
    private Calendar endCalendar;
    /**
     * 1 means the picker edits the begin time; any other value, here 2, edits the end time.
     */
    private int pickerMode;

    private TimePickerView timePicker;
    private ContactsAdapter adapter;
    /**
     * Shared with the adapter and refilled in place by ContactEvent, so the adapter's reference
     * stays valid.
     */
    private List<Contact> contacts = new ArrayList<>();
    private List<Contact> selectedContacts;

    /**
     * The arguments must carry a Key under "key"; initView reads it back and dereferences it.
     */
    public static KeyBookSetFragment newInstance(Key key) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("key", key);
        KeyBookSetFragment fragment = new KeyBookSetFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_book_set;
    }

    @Override
    protected void initView() {
        Key key = getArguments().getParcelable("key");
        keyId = key.getId();
        keyName = key.getName();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mKeyName.setText(keyName);

        // validateInput parses the texts back with this same pattern, so the two must stay in
        // step.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        beginCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // The default window runs from now to the same time one day later.
        endCalendar.add(Calendar.DAY_OF_YEAR, 1);

        mBeginView.setText(format.format(beginCalendar.getTime()));
        mEndView.setText(format.format(endCalendar.getTime()));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerDivider divider = new RecyclerDivider.Builder(activity)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(0)
                .setColorRes(R.color.line_color).setSize(TypedValue.COMPLEX_UNIT_PX, 1.0F).build();
        mRecyclerView.addItemDecoration(divider);
        adapter = new ContactsAdapter(contacts);
        mRecyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.tv_send_button)
    public void sendKeys() {
        if (!validateInput()) {
            return;
        }
        if (selectedContacts == null)
            selectedContacts = new ArrayList<>();
        else
            selectedContacts.clear();

        for (Contact contact : contacts) {
            if (contact.isChecked())
                selectedContacts.add(contact);
        }
        // Posted before SendKeyListHolder, so a KeyBookSendFragment that is already registered
        // fills its contact list before the sends start. The sticky flag covers a subscriber that
        // registers later.
        EventBus.getDefault().postSticky(new ContactBatch(selectedContacts));

        List<SendKey> sendKeys = new ArrayList<>();

        // Empty strings stand for a permanent key, used when the pick-time layout is hidden. For a
        // time-limited key, ":00" adds seconds to the minute-precision text, giving the yyyy-MM-dd
        // HH:mm:ss form.
        String validBegin = "";
        String validEnd = "";
        if (mPickTimeLayout.getVisibility() == View.VISIBLE) {
            validBegin = mBeginView.getText().toString() + ":00";
            validEnd = mEndView.getText().toString() + ":00";
        }
        String note = mNote.getText().toString();

        // Requests are built in the order of selectedContacts, which KeyBookSendFragment relies on
        // to match each result index to its contact.
        for (int i = 0; i < selectedContacts.size(); i++) {
            SendKey sendKey = new SendKey();
            // 删除空格
            sendKey.setPhone(selectedContacts.get(i).getPhoneNumber().replaceAll(" ", ""));
            sendKey.setKeyId(keyId);
            sendKey.setKeyName(keyName);
            sendKey.setRoleId(roleId);
            sendKey.setValidBegin(validBegin);
            sendKey.setValidEnd(validEnd);
            sendKey.setNote(note);
            sendKeys.add(sendKey);
        }

        EventBus.getDefault().postSticky(new SendKeyListHolder(sendKeys));
        ((SendKeyActivity) activity).showPage(5);
    }

    /**
     * The key name is read from its text view and a role must have been chosen. For a time-limited
     * key, both times must be present and the end must not fall before the begin; equal times
     * pass. If either text fails to parse, the order check is skipped and validation still
     * succeeds.
     */
    private boolean validateInput() {
        String keyName = mKeyName.getText().toString();
        String beginValid = mBeginView.getText().toString();
        String endValid = mEndView.getText().toString();

        if (TextUtils.isEmpty(keyName)) {
            ToastUtils.showShort("钥匙名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(roleId)) {
            ToastUtils.showShort("钥匙身份不能为空");
            return false;
        }

        if (mPickTimeLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(beginValid) || TextUtils.isEmpty(endValid)) {
                ToastUtils.showShort("钥匙期限不能为空");
                return false;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            try {
                Date beginDate = format.parse(beginValid);
                Date endDate = format.parse(endValid);
                if (endDate.before(beginDate)) {
                    ToastUtils.showShort("钥匙失效时间不能在生效时间之前");
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @OnClick(R.id.tv_key_role)
    public void selectRole() {
        Intent intent = new Intent(activity, RoleActivity.class);
        // RoleActivity gets the key id; the chosen role comes back to this fragment through
        // getRoleEvent.
        intent.putExtra("keyId", keyId);
        startActivity(intent);
    }

    @OnClick(R.id.ll_show_valid_layout)
    public void selectValid() {
        // Toggles between permanent (layout hidden, label "永久") and time-limited (layout shown,
        // label "临时"), flipping the arrow icon to match.
        if (mPickTimeLayout.getVisibility() == View.VISIBLE) {
            mPickTimeLayout.setVisibility(View.GONE);
            mValid.setText("永久");
            mShowValid.setImageResource(R.drawable.ic_down);
        } else {
            mPickTimeLayout.setVisibility(View.VISIBLE);
            mValid.setText("临时");
            mShowValid.setImageResource(R.drawable.ic_up);
        }
    }

    @OnClick(R.id.tv_begin_valid)
    public void pickBeginValid() {
        pickerMode = 1;
        showTimePicker();
    }

    @OnClick(R.id.tv_end_valid)
    public void pickEndValid() {
        pickerMode = 2;
        showTimePicker();
    }

    /**
     * The picker is built once and reused for both fields. Its callback reads pickerMode when a
     * time is chosen, so the mode set just before show decides which field is written. The boolean
     * array shows year, month, day, hour and minute, but not seconds. The first opening starts at
     * the current time; later ones start from the stored calendar of the field being edited.
     */
    private void showTimePicker() {
        if (timePicker == null) {
            timePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View view) {

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    if (pickerMode == 1) {
                        beginCalendar.setTime(date);
                        mBeginView.setText(format.format(date));
                    } else {
                        endCalendar.setTime(date);
                        mEndView.setText(format.format(date));
                    }
                }
            }).setType(new boolean[]{true, true, true, true, true, false}).build();
            timePicker.setDate(Calendar.getInstance());
            timePicker.show();
        } else {
            if (pickerMode == 1) {
                timePicker.setDate(beginCalendar);
            } else {
                timePicker.setDate(endCalendar);
            }
            timePicker.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void ContactEvent(ContactList contactList) {
        // Replaces the list with the latest selection from KeyBookFragment. The event stays
        // sticky, so each new registration gets it again.
        contacts.clear();
        contacts.addAll(contactList.getContacts());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids the EventBus error on registering twice, and registering also delivers
        // any sticky ContactList at once.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRoleEvent(Role role) {
        roleId = role.getId();
        roleName = role.getName();
        mKeyRole.setText(roleName);
    }
}
