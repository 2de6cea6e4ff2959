/*
 * Shows and edits the per-lock settings of one key: unlock notification, unlock sound, connect
 * sound and unlock mode. initView unpacks the Key stored by newInstance and creates the presenter,
 * then initData fills the controls from KeySettingsStore, keyed by the lock's MAC address, and
 * wires their handlers. Every change is written to the local store and to the key's Settings
 * object, then syncSetting sends a one-field JSON body through presenter.updateKeyRemark. Delete
 * asks for confirmation before calling the presenter, and the presenter's callbacks drive the
 * inherited progress dialog or open MainActivity.
 */
package com.syvevan.mvp.key.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.Key;
import com.syvevan.entity.Settings;
import com.syvevan.mvp.key.KeyContract;
import com.syvevan.mvp.key.presenter.KeyRemoteModel;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.utils.KeySettingsStore;

import java.util.ArrayList;

public class DetailSettingFragment extends BaseFragment implements KeyContract.RefreshView {

    /**
     * Filled by DetailSettingFragment_ViewBinding from the layout that getLayoutId names; the
     * binding also gives mOpenMode the showModeDialog click handler.
     */
    @BindView(R.id.switch_open_notify)
    SwitchCompat mSwitchNotify;
    @BindView(R.id.switch_open_sound)
    SwitchCompat mSwitchSound;
    @BindView(R.id.switch_connect_sound)
    SwitchCompat mSwitchConnectSound;
    @BindView(R.id.tv_unlock_mode)
    TextView mUnlockMode;
    @BindView(R.id.rl_open_mode)
    RelativeLayout mOpenMode;
    /**
     * Created in initView with this fragment as its view; it stays null if the fragment has no
     * arguments.
     */
    private KeyContract.KeyPresenter presenter;

    private String keyId;
    private String lockModel;
    private String lockTypeCode;
    /**
     * Any status other than 0 disables every settings control in initData.
     */
    private int keyStatus;
    /**
     * Key for every KeySettingsStore read and write, so local settings are stored per lock MAC
     * address rather than per key id.
     */
    private String macAddress;

    private KeySettingsStore settingsManager;

    /**
     * The key's own Settings object; each handler updates it before calling syncSetting, so the
     * request reads the new value from here.
     */
    private Settings settings;

    /**
     * Stores the key under "key", the same name initView reads it back with; the fragment must be
     * built this way for its arguments to exist.
     */
    public static DetailSettingFragment newInstance(Key key) {
        Bundle args = new Bundle();
        args.putParcelable("key", key);
        DetailSettingFragment fragment = new DetailSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_setting;
    }

    @Override
    protected void initView() {
        settingsManager = KeySettingsStore.getInstance(activity);
        if(getArguments() != null) {
            Key key = getArguments().getParcelable("key");
            keyId = key.getId();
            keyStatus = key.getStatus();
            lockModel = key.getLock().getModel();
            // Kept as a string so initData can switch on labels such as "0", "1" and "6".
            lockTypeCode = String.valueOf(key.getLock().getType());
            macAddress = key.getLock().getMacAddress();
            settings = key.getSettings();
            presenter = new KeyRemoteModel(this);
        }
    }

    @Override
    protected void initData() {
        // The switches start from the locally stored values, not from settings; they are set
        // before any listener is attached, so these initial setChecked calls send nothing to the
        // server.
        mSwitchNotify.setChecked(settingsManager.isNotificationEnabled(macAddress));
        mSwitchSound.setChecked(settingsManager.isSoundEnabled(macAddress));
        mSwitchConnectSound.setChecked(settingsManager.isConnectSoundEnabled(macAddress));
        // Modes 1 to 3 map to the safety, standard and quick labels; any other stored value leaves
        // the text unchanged.
        switch (settingsManager.getUnlockMode(macAddress)) {
            case 1:
                mUnlockMode.setText("安全模式");
                break;
            case 2:
                mUnlockMode.setText("标准模式");
                break;
            case 3:
                mUnlockMode.setText("快捷模式");
                break;
        }

        // Settings can only be changed when the key status is 0
        if (keyStatus != 0) {
            mSwitchNotify.setEnabled(false);
            mSwitchSound.setEnabled(false);
            mSwitchConnectSound.setEnabled(false);
            // A disabled row no longer fires its click listener, so the mode dialog cannot be
            // opened either.
            mOpenMode.setEnabled(false);
        }

        // Each switch handler follows the same order: local store, then the Settings object, then
        // syncSetting with its code (1 notification, 2 unlock sound, 3 connect sound).
        mSwitchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsManager.setNotificationEnabled(macAddress, isChecked);
                settings.setUnlockNotification(isChecked);
                syncSetting(1);
            }
        });
        mSwitchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsManager.setSoundEnabled(macAddress, isChecked);
                settings.setUnlockSound(isChecked);
                syncSetting(2);
            }
        });
        mSwitchConnectSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsManager.setConnectSoundEnabled(macAddress, isChecked);
                settings.setConnectSound(isChecked);
                syncSetting(3);
            }
        });

        // The unlock mode entry is shown only for some lock types and models
        switch (lockTypeCode) {
            case "0":
                // Type 0 shows the row only for models starting with ISD: six-character models
                // always show it, eleven-character ones show it unless the characters at indexes 7
                // to 9 read 32E or 32G, and any other length hides it.
                if (lockModel.startsWith("ISD")) {
                    if (lockModel.length() == 11) {
                        // Example: "ISD123432E0" gives substring(7, 10) = "32E", so the row is
                        // hidden, while "ISD1234A1B0" gives "A1B" and the row shows.
                        String deviceType = lockModel.substring(7, 10);
                        if (!"32E".equals(deviceType) && !"32G".equals(deviceType)) {
                            mOpenMode.setVisibility(View.VISIBLE);
                        } else {
                            mOpenMode.setVisibility(View.GONE);
                        }
                    } else if (lockModel.length() == 6) {
                        mOpenMode.setVisibility(View.VISIBLE);
                    } else {
                        mOpenMode.setVisibility(View.GONE);
                    }
                } else {
                    mOpenMode.setVisibility(View.GONE);
                }
                break;
            // Type 2 and any unlisted type hide the row; types 1 and 6 always show it.
            case "2":
                mOpenMode.setVisibility(View.GONE);
                break;
            case "1":
            case "6":
                mOpenMode.setVisibility(View.VISIBLE);
                break;
            default:
                mOpenMode.setVisibility(View.GONE);
        }
    }

    /**
     * Built on the first showModeDialog call and reused afterwards, so its radio and icon state
     * carries over between showings.
     */
    private AlertDialog modeDialog;

    /**
     * Only the first call inflates the dialog, reads the allowed modes and the stored mode, and
     * wires the rows; later calls just show the cached dialog.
     */
    @OnClick(R.id.rl_open_mode)
    public void showModeDialog() {
        if (modeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_select_mode, null);
            final RadioButton safetyRadio = view.findViewById(R.id.rb_safety_mode);
            final RadioButton standardRadio = view.findViewById(R.id.rb_standard_mode);
            final RadioButton quickRadio = view.findViewById(R.id.rb_quick_mode);
            final ImageView safetyIcon = view.findViewById(R.id.iv_safety_mode);
            final ImageView standardIcon = view.findViewById(R.id.iv_standard_mode);
            final ImageView quickIcon = view.findViewById(R.id.iv_quick_mode);
            View safetyLayout = view.findViewById(R.id.ll_safety_mode);
            View standardLayout = view.findViewById(R.id.ll_standard_mode);
            View quickLayout = view.findViewById(R.id.ll_quick_mode);

            // Hides each row whose mode is not in the allowed list; a null list leaves all three
            // rows visible, and an empty array hides all of them. The ints are boxed into a list
            // so contains can be used.
            int[] allowed = settings.getUnlockModeAllowed();
            if (allowed != null) {
                ArrayList<Integer> list = new ArrayList<>();
                for (int mode : allowed) {
                    list.add(mode);
                }
                if (!list.contains(1)) {
                    safetyLayout.setVisibility(View.GONE);
                }
                if (!list.contains(2)) {
                    standardLayout.setVisibility(View.GONE);
                }
                if (!list.contains(3)) {
                    quickLayout.setVisibility(View.GONE);
                }
            }

            // Pre-selects the stored mode and gives only that row its active icon; an unknown
            // stored mode selects no row.
            switch (settingsManager.getUnlockMode(macAddress)) {
                case 1:
                    safetyRadio.setChecked(true);
                    safetyIcon.setImageResource(R.drawable.ic_model_safe);
                    break;
                case 2:
                    standardRadio.setChecked(true);
                    standardIcon.setImageResource(R.drawable.ic_model_standard);
                    break;
                case 3:
                    quickRadio.setChecked(true);
                    quickIcon.setImageResource(R.drawable.ic_model_quick);
                    break;
            }
            // Each row handler does nothing if its mode is already selected; otherwise it updates
            // the label, the local store and Settings, makes its own radio and icon active while
            // resetting the other two, then sends code 4.
            safetyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!safetyRadio.isChecked()) {
                        mUnlockMode.setText("安全模式");
                        settingsManager.setUnlockMode(macAddress, 1);
                        settings.setUnlockMode(1);
                        safetyIcon.setImageResource(R.drawable.ic_model_safe);
                        safetyRadio.setChecked(true);
                        standardIcon.setImageResource(R.drawable.ic_model_standard_normal);
                        standardRadio.setChecked(false);
                        quickIcon.setImageResource(R.drawable.ic_model_quick_normal);
                        quickRadio.setChecked(false);
                        syncSetting(4);
                    }
                }
            });
            standardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!standardRadio.isChecked()) {
                        mUnlockMode.setText("标准模式");
                        settingsManager.setUnlockMode(macAddress, 2);
                        settings.setUnlockMode(2);
                        standardIcon.setImageResource(R.drawable.ic_model_standard);
                        standardRadio.setChecked(true);
                        safetyIcon.setImageResource(R.drawable.ic_model_safe_normal);
                        safetyRadio.setChecked(false);
                        quickIcon.setImageResource(R.drawable.ic_model_quick_normal);
                        quickRadio.setChecked(false);
                        syncSetting(4);
                    }
                }
            });
            quickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!quickRadio.isChecked()) {
                        mUnlockMode.setText("快捷模式");
                        settingsManager.setUnlockMode(macAddress, 3);
                        settings.setUnlockMode(3);
                        quickIcon.setImageResource(R.drawable.ic_model_quick);
                        quickRadio.setChecked(true);
                        safetyIcon.setImageResource(R.drawable.ic_model_safe_normal);
                        safetyRadio.setChecked(false);
                        standardIcon.setImageResource(R.drawable.ic_model_standard_normal);
                        standardRadio.setChecked(false);
                        syncSetting(4);
                    }
                }
            });
            builder.setView(view);
            modeDialog = builder.create();
            Window window = modeDialog.getWindow();
            if (null != window) {
                // ColorDrawable(0) is fully transparent, so only the inflated layout's own
                // background is drawn.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        modeDialog.show();
    }

    /**
     * Empty; the listeners are attached in initData and by the view binding.
     */
    @Override
    protected void initListener() {

    }

    /**
     * The positive button calls presenter.loadKeyDetail with this key's id; the negative button
     * has no listener and only dismisses the dialog.
     */
    @OnClick(R.id.btn_delete_key)
    public void deleteKey() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("确认删除");
        builder.setMessage("是否确定删除此钥匙？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.loadKeyDetail(keyId);
            }
        });
        builder.setNegativeButton("取消", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds {"settings": {...}} holding only the field named by the code: 1 unlock_notification,
     * 2 unlock_sound, 3 connect_sound, 4 unlock_mode; any other code sends an empty settings
     * object. Picking quick mode, for example, sends {"settings":{"unlock_mode":3}}.
     */
    private void syncSetting(int setting) {
        JsonObject jsonObject = new JsonObject();
        switch (setting) {
            case 4:
                jsonObject.addProperty("unlock_mode", settings.getUnlockMode());
                break;
            case 1:
                jsonObject.addProperty("unlock_notification", settings.getUnlockNotification());
                break;
            case 2:
                jsonObject.addProperty("unlock_sound", settings.getUnlockSound());
                break;
            case 3:
                jsonObject.addProperty("connect_sound", settings.getConnectSound());
                break;
        }
        JsonObject base = new JsonObject();
        base.add("settings", jsonObject);
        // The body is sent as a JSON string together with this key's id.
        presenter.updateKeyRemark(keyId, base.toString());
    }

    @Nullable
    @Override
    public Activity initProgressDialog() {
        // Returns the host activity, which is null while the fragment is detached.
        return super.getActivity();
    }

    @Override
    public void onRefreshed() {
        // Starts MainActivity with a plain intent when the presenter reports onRefreshed.
        Intent intent = new Intent(activity, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void showMessage(String message) {
        // Reuses the progress dialog to display the message; when no dialog exists, the message is
        // dropped.
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void onFinished() {
        // Dismisses the dialog that showMessage opened, if one exists.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
