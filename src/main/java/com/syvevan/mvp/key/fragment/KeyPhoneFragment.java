/*
 * Collects the recipient phone number, role, validity window and note for sending a key, checks
 * them, and hands them on to the confirmation page. A Key passed through newInstance supplies
 * keyId and keyName. The role arrives later as a Role event on EventBus. The phone can be typed or
 * picked from contacts after a permission request, and the begin and end times come from one
 * shared time picker. enterNext validates the form and asks the presenter to check the phone;
 * setSwitchState then either shows a failure dialog or packs everything into a SendKey, posts it
 * sticky on EventBus and switches the host SendKeyActivity to page 1.
 */
package com.syvevan.mvp.key.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.SendKeyHolder;
import com.syvevan.entity.Key;
import com.syvevan.entity.Role;
import com.syvevan.entity.SendKey;
import com.syvevan.mvp.key.activity.RoleActivity;
import com.syvevan.mvp.key.activity.SendKeyActivity;
import com.syvevan.mvp.key.KeyContract.SwitchView;
import com.syvevan.mvp.key.presenter.KeyHttpClient;
import com.syvevan.utils.FormatUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import permissions.dispatcher.PermissionRequest;

/**
 * Implements SwitchView; its setSwitchState callback decides whether the send can go on after the
 * phone check.
 */
public class KeyPhoneFragment extends BaseFragment implements SwitchView {

    @Override
    @Nullable
    public Activity initProgressDialog() {
        // Returns the host activity, which is null while the fragment is not attached, hence the
        // Nullable mark.
        return super.getActivity();
    }

    @BindView(R.id.et_phone)
    EditText mPhone;
    @BindView(R.id.tv_key_name)
    TextView mKeyName;
    @BindView(R.id.tv_key_role)
    TextView mKeyRole;
    @BindView(R.id.iv_valid)
    ImageView mShowValid;
    @BindView(R.id.tv_valid)
    TextView mValid;
    @BindView(R.id.ll_pick_time)
    LinearLayout mPickTimeLayout;
    @BindView(R.id.tv_begin_valid)
    TextView mBeginView;
    @BindView(R.id.tv_end_valid)
    TextView mEndView;
    @BindView(R.id.et_note)
    EditText mNote;

    /**
     * keyId and keyName come from the Key argument in initView; roleId and roleName stay null
     * until getRoleEvent runs, and validateInput rejects the form while roleId is empty.
     */
    private String keyId;
    private String keyName;
    private String roleId;
    private String roleName;

    private KeyHttpClient presenter;

    /**
     * Stores the Key under "key", the same name initView reads it back with.
     */
    public static KeyPhoneFragment newInstance(Key key) {
        Bundle args = new Bundle();
        args.putParcelable("key", key);
        KeyPhoneFragment fragment = new KeyPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_phone;
    }

    @Override
    protected void initView() {
        // The presenter is only created here, so it exists only when arguments were set, as
        // newInstance always does.
        if (getArguments() != null) {
            Key key = getArguments().getParcelable("key");
            keyId = key.getId();
            keyName = key.getName();
            presenter = new KeyHttpClient(this);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Same pattern as validateInput and the picker callback use, so the texts written here
        // parse back there.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        beginCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // The end defaults to one day after the begin time, giving a 24-hour window when the user
        // changes nothing.
        endCalendar.add(Calendar.DAY_OF_YEAR, 1);

        mBeginView.setText(dateFormat.format(beginCalendar.getTime()));
        mEndView.setText(dateFormat.format(endCalendar.getTime()));

        mKeyName.setText(keyName);
    }

    @OnClick(R.id.tv_send_button)
    public void enterNext() {
        // Validation shows its own toast on failure, so this only returns; otherwise the phone
        // goes to the presenter and the flow continues in setSwitchState.
        if (!validateInput()) {
            return;
        }
        presenter.checkPhoneAvailable(mPhone.getText().toString());
    }

    /**
     * Checks in order: phone present, phone format, key name present, role chosen, and only when
     * the time layout is visible both times present with the end not before the begin. The first
     * failure shows a toast and returns false.
     */
    private boolean validateInput() {
        String phone = mPhone.getText().toString();
        // This local shadows the keyName field and reads the name as displayed.
        String keyName = mKeyName.getText().toString();
        String begin = mBeginView.getText().toString();
        String end = mEndView.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("手机号不能为空");
            return false;
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号格式有误");
            return false;
        }
        if (TextUtils.isEmpty(keyName)) {
            ToastUtils.showShort("钥匙名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(roleId)) {
            ToastUtils.showShort("钥匙身份不能为空");
            return false;
        }

        // The visibility of the time layout doubles as the temporary/permanent flag; when it is
        // hidden the times are not checked at all.
        if (mPickTimeLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(begin) || TextUtils.isEmpty(end)) {
                ToastUtils.showShort("钥匙期限不能为空");
                return false;
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                try {
                    Date beginDate = format.parse(begin);
                    Date endDate = format.parse(end);
                    // For example, begin 10:30 and end 09:00 on the same day fails here; equal
                    // times pass, since before is strict.
                    if (endDate.before(beginDate)) {
                        ToastUtils.showShort("钥匙失效时间不能在生效时间之前");
                        return false;
                    }
                } catch (ParseException e) {
                    // A text that does not parse skips the order check, and validation still
                    // returns true.
                    e.printStackTrace();
                }

            }
        }

        return true;
    }

    /**
     * Shown when setSwitchState receives true.
     */
    private void showSendFailedDialog() {
        new MaterialDialog.Builder(activity)
                .title("发送失败")
                .content("此手机号还没注册安途智能系统，请先注册再发送钥匙")
                .positiveText("确定")
                .show();
    }

    // 点此处打开通讯录
    @OnClick(R.id.iv_open_contact)
    public void openContacts() {
        // Goes through the permission helper; pickContact runs once contacts access is available.
        KeyPhonePermissionHelper.requestContacts(this);
    }

    void pickContact() {
        // Request code 0 is the one onActivityResult matches.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
    }

    /**
     * The dialog is not cancelable, so its single button is the only way on, and it continues the
     * pending permission request.
     */
    void showContactsRationale(final PermissionRequest request) {
        new AlertDialog.Builder(activity)
                .setTitle("访问通讯录")
                .setMessage("请允许安途智能访问您的通讯录，\n以便您进行用户管理和查看开锁记录。")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.proceed();
                    }
                })
                .show();
    }

    void requestContactsPermission() {
        // Asks for the contacts permission again through the same helper path as openContacts.
        KeyPhonePermissionHelper.requestContacts(this);
    }

    void showContactsPermissionDenied() {
        ToastUtils.showShort("请前往设置界面允许安途智能访问您的通讯录");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to the helper, which picks the next step for this fragment.
        KeyPhonePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles the contact picker result started in pickContact; a cancelled pick leaves
        // the phone field unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ContentResolver cr = getActivity().getContentResolver();
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            final String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Looks up every phone row belonging to the picked contact id.
            final Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null);

            if (phone != null) {
                // Each row overwrites the field, so with several numbers the last row wins; the
                // cursor is moved to the end of the text after every write.
                while (phone.moveToNext()) {
                    String phoneNumber = FormatUtils.normalizePhone(phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA4)));
                    mPhone.setText(phoneNumber);
                    mPhone.setSelection(mPhone.getText().length());
                }
                // Closes the phone cursor, which this method opened itself, unlike the managed
                // one.
                phone.close();
            }
        }
    }

    @OnClick(R.id.tv_key_role)
    public void selectRole() {
        Intent intent = new Intent(activity, RoleActivity.class);
        // The role screen gets the key id; the chosen role comes back as a Role event handled by
        // getRoleEvent.
        intent.putExtra("keyId", keyId);
        startActivity(intent);
    }

    @OnClick(R.id.ll_show_valid_layout)
    public void selectValid() {
        // Toggles between permanent (times hidden, down arrow) and temporary (times shown, up
        // arrow); validateInput and setSwitchState both read this visibility.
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

    // 1: begin time is being picked, 2: end time
    private int pickTarget;

    @OnClick(R.id.tv_begin_valid)
    public void pickBeginValid() {
        // Set before showing so the shared picker callback knows which field to fill.
        pickTarget = 1;
        showTimePicker();
    }

    @OnClick(R.id.tv_end_valid)
    public void pickEndValid() {
        pickTarget = 2;
        showTimePicker();
    }

    private TimePickerView timePicker;
    private Calendar beginCalendar;
    private Calendar endCalendar;

    private void showTimePicker() {
        // The picker is built once and reused for both fields.
        if (timePicker == null) {
            timePicker = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    if (pickTarget == 1) {
                        beginCalendar.setTime(date);
                        mBeginView.setText(dateFormat.format(date));
                    } else {
                        endCalendar.setTime(date);
                        mEndView.setText(dateFormat.format(date));
                    }
                }
            }).setType(new boolean[]{true, true, true, true, true, false}).build();
            // The first opening starts at the current time rather than the chosen field's
            // calendar.
            timePicker.setDate(Calendar.getInstance());
            timePicker.show();
        } else {
            // Later openings start at the value already held for the field being picked.
            if (pickTarget == 1) {
                timePicker.setDate(beginCalendar);
            } else {
                timePicker.setDate(endCalendar);
            }
            timePicker.show();
        }
    }

    /**
     * Fills roleId, which validateInput requires, and shows the role name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRoleEvent(Role role) {
        roleId = role.getId();
        roleName = role.getName();
        mKeyRole.setText(roleName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, and EventBus rejects a second
        // registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering only here keeps the fragment subscribed while stopped, for instance while
        // the role screen is in front, so the Role event still reaches it.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showMessage(String msg) {
        // progressDialog may be null, so both this and onFinished guard before using it.
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    @Override
    public void onFinished() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Intentionally empty; loading is shown through showMessage and onFinished.
     */
    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void setSwitchState(boolean isAvailable) {
        // True ends in the failure dialog; false builds the SendKey and moves on.
        if (isAvailable) {
            showSendFailedDialog();
        } else {
            // The SendKeyHolder is posted sticky below, so the confirmation page receives it even
            // if it registers after the post.
            SendKey sendKey = new SendKey();
            sendKey.setKeyId(keyId);
            sendKey.setKeyName(keyName);
            sendKey.setPhone(mPhone.getText().toString());
            sendKey.setRoleId(roleId);
            sendKey.setRoleName(roleName);
            // With the time layout hidden the valid times are never set, and the confirmation page
            // shows a key with an empty end as permanent.
            if (mPickTimeLayout.getVisibility() == View.VISIBLE) {
                // Appends seconds, so "... 09:30" becomes "... 09:30:00".
                sendKey.setValidBegin(mBeginView.getText().toString() + ":00");
                sendKey.setValidEnd(mEndView.getText().toString() + ":00");
            }
            sendKey.setNote(mNote.getText().toString());
            // hand the collected key data to the confirmation page
            EventBus.getDefault().postSticky(new SendKeyHolder(sendKey));
            ((SendKeyActivity) activity).showPage(1);
        }
    }
}
