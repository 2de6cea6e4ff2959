/*
 * Collects the settings for a shared key and submits them. The Key passed in the arguments
 * supplies the id and name, and a role arrives later as a Role event on the default EventBus. Two
 * toggles switch the key's validity range and the code's expiry between a timed mode, with visible
 * date fields, and a permanent mode. One shared time picker writes whichever field pickType names.
 * createQRCode validates the input, builds a JSON body and hands it to the presenter. The
 * presenter's callbacks drive the progress dialog and, once a share record loads, post it as a
 * sticky event and switch the host activity's page.
 */
package com.syvevan.mvp.key.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.syvevan.entity.Key;
import com.syvevan.entity.Role;
import com.syvevan.entity.ShareRecord;
import com.syvevan.event.ShareRecordHolder;
import com.syvevan.mvp.key.activity.RoleActivity;
import com.syvevan.mvp.key.activity.SendKeyActivity;
import com.syvevan.mvp.key.KeyContract.SendKeyPresenter;
import com.syvevan.mvp.key.KeyContract.ShareRecordView;
import com.syvevan.mvp.key.presenter.KeyHttpClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @desc mvp: view 二维码界面
 */
public class KeyCodeFragment extends BaseFragment implements ShareRecordView {
    @BindView(R.id.tv_key_name)
    TextView mKeyName;
    @BindView(R.id.tv_key_role)
    TextView mKeyRole;
    @BindView(R.id.tv_begin_valid)
    TextView mBeginView;
    @BindView(R.id.tv_end_valid)
    TextView mEndView;
    @BindView(R.id.tv_code_end)
    TextView mEndCodeView;
    @BindView(R.id.et_note)
    EditText mNote;
    @BindView(R.id.iv_valid)
    ImageView mShowValid;
    @BindView(R.id.tv_valid)
    TextView mValid;
    @BindView(R.id.iv_code_valid)
    ImageView mShowCodeValid;
    @BindView(R.id.tv_code_valid)
    TextView mCodeValid;
    @BindView(R.id.ll_key_pick_time)
    LinearLayout mPickTimeLayout;
    @BindView(R.id.ll_code_pick_time)
    LinearLayout mCodePickTimeLayout;

    // 选择生效失效标记
    private int pickType;
    // 时间选择器
    private TimePickerView timePicker;
    /**
     * These calendars back the three date fields so the picker can reopen at the last value
     * chosen; they are created in initData, so a picker opened before then would have nothing to
     * read.
     */
    private Calendar beginCalendar;
    private Calendar endCalendar;
    private Calendar codeEndCalendar;

    /**
     * Filled from the Key argument in initView; both stay null if the fragment was built without
     * arguments.
     */
    private String keyId, keyName;
    /**
     * roleId stays null until getRoleEvent runs, and checkInput refuses to submit while it is
     * empty.
     */
    private String roleId, roleName;

    // logic
    private SendKeyPresenter presenter;

    /**
     * The Key is stored as a parcelable under "key", the same name initView reads back, so this
     * factory is the way to get a usable fragment.
     */
    public static KeyCodeFragment newInstance(Key key) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key", key);
        KeyCodeFragment fragment = new KeyCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public Activity initProgressDialog() {
        // The progress dialog is built against the host activity, which is null while the fragment
        // is detached.
        return super.getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_code;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // The presenter is created only when arguments exist, so createQRCode depends on the
        // fragment having come from newInstance.
        if (getArguments() != null) {
            Key key = getArguments().getParcelable("key");
            keyId = key.getId();
            keyName = key.getName();
            presenter = new KeyHttpClient(this);
        }
    }

    @Override
    protected void initData() {
        mKeyName.setText(keyName);

        // Minute precision only; createQRCode later appends ":00" so the request carries seconds,
        // e.g. "HH:mm" text "09:30" becomes "09:30:00".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        beginCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // Calendar.add carries into the month and year, so one day after the last day of a year
        // lands on the first day of the next.
        endCalendar.add(Calendar.DAY_OF_YEAR, 1);
        codeEndCalendar = Calendar.getInstance();
        codeEndCalendar.add(Calendar.DAY_OF_YEAR, 1);
        mBeginView.setText(sdf.format(beginCalendar.getTime()));
        mEndView.setText(sdf.format(endCalendar.getTime()));
        mEndCodeView.setText(sdf.format(codeEndCalendar.getTime()));
    }

    @OnClick(R.id.tv_create_code)
    public void createQRCode() {
        // checkInput shows its own toast on failure, so nothing more is needed here.
        if (!checkInput()) return;
        Map<String, String> data = new HashMap<>();
        data.put("key_id", keyId);
        data.put("key_name", keyName);
        data.put("role_id", roleId);
        // The layout's visibility is the only record of timed versus permanent mode; in permanent
        // mode both range values are sent as empty strings.
        if (mPickTimeLayout.getVisibility() == View.VISIBLE) {
            data.put("key_valid_begin", mBeginView.getText().toString() + ":00");
            data.put("key_valid_end", mEndView.getText().toString() + ":00");
        } else {
            data.put("key_valid_begin", "");
            data.put("key_valid_end", "");
        }
        // Same rule for the code's expiry: an empty valid_end is sent when its picker row is
        // hidden.
        if (mCodePickTimeLayout.getVisibility() == View.VISIBLE) {
            data.put("valid_end", mEndCodeView.getText().toString() + ":00");
        } else {
            data.put("valid_end", "");
        }
        data.put("note", mNote.getText().toString());
        JSONObject json = new JSONObject(data);
        // roleId cannot be empty here because checkInput rejected that case.
        presenter.onSendKeyResponse(json);
    }

    // 校验数据
    private boolean checkInput() {
        // Validation reads the displayed text, not the calendars, so what is checked is exactly
        // what createQRCode sends.
        String keyName = this.mKeyName.getText().toString();
        String keyBegin = this.mBeginView.getText().toString();
        String keyEnd = this.mEndView.getText().toString();
        String validEnd = this.mEndCodeView.getText().toString();
        // Checks run in order name, role, key range, code expiry; the first failure shows a toast
        // and returns false.
        if (TextUtils.isEmpty(keyName)) {
            ToastUtils.showShort("钥匙名称不能为空");
            return false;
        } else if (TextUtils.isEmpty(roleId)) {
            ToastUtils.showShort("钥匙身份不能为空");
            return false;
        }
        if (mPickTimeLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(keyBegin) || TextUtils.isEmpty(keyEnd)) {
                ToastUtils.showShort("钥匙期限不能为空");
                return false;
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                try {
                    Date dateBegin = format.parse(keyBegin);
                    Date dateEnd = format.parse(keyEnd);
                    // before() is strict, so an end equal to the begin passes.
                    if (dateEnd.before(dateBegin)) {
                        ToastUtils.showShort("钥匙失效时间不能在生效时间之前");
                        return false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mCodePickTimeLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(validEnd)) {
                ToastUtils.showShort("二维码期限不能为空");
                return false;
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                try {
                    Date date = new Date();
                    Date dateEnd = format.parse(validEnd);
                    // The parsed end has zero seconds, so an end set to the current minute is
                    // rejected once the clock is past it, e.g. text "10:15" against a time of
                    // 10:15:30.
                    if (dateEnd.before(date)) {
                        ToastUtils.showShort("二维码失效时间不能早于当前时间");
                        return false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    @OnClick(R.id.ll_show_valid_layout)
    public void selectValid() {
        // Hiding the row marks the key as permanent, with the label and a down arrow; its range is
        // then neither checked nor sent.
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

    @OnClick(R.id.tv_key_role)
    public void selectRole() {
        // The activity gets only the key id; this fragment learns the chosen role only through
        // getRoleEvent.
        Intent intent = new Intent(activity, RoleActivity.class);
        intent.putExtra("keyId", keyId);
        startActivity(intent);
    }

    @OnClick(R.id.ll_code_valid_layout)
    public void selectCodeValid() {
        if (mCodePickTimeLayout.getVisibility() == View.VISIBLE) {
            mCodePickTimeLayout.setVisibility(View.GONE);
            mCodeValid.setText("永久");
            mShowCodeValid.setImageResource(R.drawable.ic_down);
        } else {
            mCodePickTimeLayout.setVisibility(View.VISIBLE);
            mCodeValid.setText("临时");
            mShowCodeValid.setImageResource(R.drawable.ic_up);
        }
    }

    @OnClick(R.id.tv_begin_valid)
    public void pickBeginValid() {
        // pickType must be set before showing the picker because the selection listener reads it
        // when a time is chosen: 1 is begin, 2 is end, anything else is the code end.
        pickType = 1;
        showTimePicker();
    }

    @OnClick(R.id.tv_end_valid)
    public void pickEndValid() {
        pickType = 2;
        showTimePicker();
    }

    @OnClick(R.id.tv_code_end)
    public void pickCodeEnd() {
        pickType = 3;
        showTimePicker();
    }

    // 时间选择器
    private void showTimePicker() {
        // The picker is built once and reused. On its first opening it starts at the current time
        // whatever pickType is; later openings start at the calendar for the current field.
        if (timePicker == null) {
            // The type array shows year through minute and hides seconds, matching the "yyyy-MM-dd
            // HH:mm" format.
            timePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    if (pickType == 1) {
                        beginCalendar.setTime(date);
                        mBeginView.setText(format.format(date));
                    } else if (pickType == 2) {
                        endCalendar.setTime(date);
                        mEndView.setText(format.format(date));
                    } else {
                        codeEndCalendar.setTime(date);
                        mEndCodeView.setText(format.format(date));
                    }
                }
            }).setType(new boolean[]{true, true, true, true, true, false}).build();

            // 设定当前时间
            timePicker.setDate(Calendar.getInstance());
            timePicker.show();
        } else {
            if (pickType == 1) {
                timePicker.setDate(beginCalendar);
            } else if (pickType == 2) {
                timePicker.setDate(endCalendar);
            } else {
                timePicker.setDate(codeEndCalendar);
            }

            timePicker.show();
        }
    }

    /**
     * Delivered on the main thread so the role text view can be updated directly. Registration
     * lasts from onStart until onDestroy, so a role sent while the role screen is on top still
     * arrives.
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

        // onStart runs each time the fragment starts again, and EventBus rejects a second
        // registration of the same subscriber, hence the check.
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

    /* mvp: logic 分享二维码 */
    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void showMessage(String message) {
        // Each message reuses and shows the dialog; onFinished dismisses it. Both do nothing when
        // no dialog exists.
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
    public void onShareRecordLoaded(ShareRecord record) {
        // Posted sticky so KeyCodeShareFragment receives the record even if it registers after
        // this post. The cast requires the host to be a SendKeyActivity.
        EventBus.getDefault().postSticky(new ShareRecordHolder(record));

        SendKeyActivity sendKeyActivity = (SendKeyActivity) activity;
        sendKeyActivity.showPage(7);
    }
}
