/*
 * Shows the key details collected on the previous page together with the recipient's user profile,
 * and sends the key when confirmed. The data arrives as a sticky SendKeyHolder event, delivered as
 * soon as this fragment registers with EventBus in onStart; the handler stores the SendKey, asks
 * the presenter to look up the phone and fills the key fields. onUserLoaded fills the profile
 * views, and setUserBusy reports the outcome of the send started by sendKey.
 */
package com.syvevan.mvp.key.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.SendKeyHolder;
import com.syvevan.entity.SendKey;
import com.syvevan.entity.User;
import com.syvevan.mvp.key.KeyContract.SendKeyPresenter;
import com.syvevan.mvp.key.KeyContract.UserView;
import com.syvevan.mvp.key.presenter.KeyHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyPhoneSureFragment extends BaseFragment implements UserView {
    @Override
    @Nullable
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    @BindView(R.id.iv_user_avatar)
    ImageView mUserAvatar;
    @BindView(R.id.tv_user_name)
    TextView mUserName;
    @BindView(R.id.tv_user_phone)
    TextView mUserPhone;
    @BindView(R.id.tv_key_name)
    TextView mKeyName;
    @BindView(R.id.tv_key_role)
    TextView mKeyRole;
    @BindView(R.id.tv_key_valid)
    TextView mKeyValid;
    @BindView(R.id.tv_note)
    TextView mNote;

    /**
     * Set only by sendKeyEvent; sendKey passes whatever it holds, which is null before any event
     * arrives.
     */
    private SendKey sendKeyInfo;

    private SendKeyPresenter presenter;

    /**
     * Takes no arguments; all data comes from the sticky event instead.
     */
    public static KeyPhoneSureFragment newInstance() {
        Bundle args = new Bundle();
        KeyPhoneSureFragment fragment = new KeyPhoneSureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_phone_sure;
    }

    @Override
    protected void initView() {
        // The presenter is created with this fragment as its UserView.
        presenter = new KeyHttpClient(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.tv_send_button)
    public void sendKey() {
        // The result is reported through setUserBusy.
        presenter.onSendKeySuccess(sendKeyInfo);
    }

    /**
     * Being sticky, the last posted holder is delivered right at registration, so the page fills
     * even when the previous page posted first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void sendKeyEvent(SendKeyHolder event) {
        sendKeyInfo = event.getSendKey();
        // Looks up the recipient by phone; the profile views are filled by onUserLoaded.
        presenter.sendKeyByPhone(sendKeyInfo.getPhone());

        mKeyName.setText(sendKeyInfo.getKeyName());
        mKeyRole.setText(sendKeyInfo.getRoleName());
        String begin = sendKeyInfo.getValidBegin();
        String end = sendKeyInfo.getValidEnd();
        // An empty end means permanent. With only an end the text is "至 " plus the end; with both,
        // e.g. "... 09:30:00" and "... 18:00:00", the begin comes first and the end on a second
        // line.
        if (TextUtils.isEmpty(end)) {
            mKeyValid.setText("永久");
        } else {
            if (TextUtils.isEmpty(begin)) {
                mKeyValid.setText("至 " + end);
            } else {
                mKeyValid.setText(begin + " 至\n" + end);
            }
        }

        mNote.setText(sendKeyInfo.getNote());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is what triggers delivery of the sticky SendKeyHolder.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays subscribed while stopped and unregisters only when destroyed.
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

    @Override
    public void onUserLoaded(User user) {
        // Loads the avatar with the application context and the shared avatar options into the
        // avatar view.
        Glide.with(activity.getApplicationContext()).load(user.getAvatar())
                .apply(ZkApp.avatarOptions).into(mUserAvatar);
        mUserName.setText(user.getScreenName());
        mUserPhone.setText(user.getPhone());
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void setUserBusy(boolean isBusy) {
        // True means the send worked: a success toast, then the host activity is closed; false
        // only shows a failure toast and keeps the page open.
        if (isBusy) {
            ToastUtils.showShort("钥匙发送成功");
            activity.finish();
        } else {
            ToastUtils.showShort("钥匙发送失败");
        }
    }
}
