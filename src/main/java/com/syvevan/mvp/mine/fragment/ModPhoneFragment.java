/*
 * Changes the account's phone number after verification. Tapping send code or voice code checks
 * the new number, starts a 60-second resend countdown driven by countdownHandler, and launches a
 * CaptchaManager check, while showVerifyKey stores the key that verification returns. The reset
 * button validates phone, password, code and that key, then calls presenter.changePhone. Success
 * posts a PhoneChangedEvent and finishes the host activity. voiceMode and verifyToken are shared
 * across these steps, and the handler's queued messages are discarded when the view is destroyed.
 */
package com.syvevan.mvp.mine.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.PhoneChangedEvent;
import com.syvevan.mvp.mine.AccountContract;
import com.syvevan.mvp.mine.api.AccountSecurityPresenter;
import com.syvevan.utils.verifysdk.CaptchaManager;

import java.util.Locale;

public class ModPhoneFragment extends BaseFragment implements AccountContract.PhoneChangeView {


    @BindView(R.id.et_new_phone)
    EditText mPhoneNumber;
    @BindView(R.id.et_password)
    EditText mPassword;
    @BindView(R.id.et_code)
    EditText mCode;
    @BindView(R.id.tv_send_code)
    TextView mSendCode;
    @BindView(R.id.tv_voice_code)
    View mVoiceCode;

    private AccountSecurityPresenter presenter;

    /**
     * Seconds left on the resend timer. The tick message decrements it, and the reset message
     * restores it to 60.
     */
    private int countdown = 60;
    /**
     * Starts empty, and validateInput refuses to submit until showVerifyKey has replaced it.
     */
    private String verifyToken = "";
    /**
     * True when the code should be delivered by voice. It is passed to sendPhoneCode and cleared
     * on error and when the countdown ends.
     */
    public boolean voiceMode = false;

    @Nullable
    public Activity getHostActivity() {
        return super.getActivity();
    }

    public static ModPhoneFragment newInstance() {
        Bundle args = new Bundle();

        ModPhoneFragment fragment = new ModPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mod_phone;
    }

    @Override
    protected void initView() {
        presenter = new AccountSecurityPresenter(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.tv_send_code)
    public void sendCode() {
        String phone = mPhoneNumber.getText().toString();
        // Nothing starts unless the number is non-empty and matches RegexUtils' simple mobile
        // pattern, so an invalid number never starts the countdown.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("手机号不能为空");
        } else if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号输入有误");
        } else {
            // The countdown starts before the captcha check, so both send controls are disabled
            // while verification runs.
            countdownHandler.sendEmptyMessage(1);
            CaptchaManager.getInstance().startVerify(activity, 2003);
        }
    }


    @OnClick(R.id.btn_reset_phone)
    public void resetPhone() {
        if (!validateInput()) return;
        // verifyToken comes from showVerifyKey, and validateInput has already ensured it is not
        // empty.
        presenter.changePhone(mPhoneNumber.getText().toString(), mPassword.getText().toString(), verifyToken, mCode.getText().toString());
    }


    @OnClick(R.id.tv_voice_code)
    public void voiceCode() {
        // voiceMode becomes true only for a valid number. sendCode then repeats the checks and
        // starts the same countdown and captcha flow.
        voiceMode = RegexUtils.isMobileSimple(mPhoneNumber.getText().toString());
        sendCode();
    }

    // 1 starts the resend countdown, 2 ticks it once per second, 3 re-enables the buttons
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 starts the resend countdown, message 2 ticks it once per second, and
            // message 3 resets it and re-enables the controls.
            switch (msg.what) {
                case 1:
                    mSendCode.setEnabled(false);
                    mSendCode.setText("60s");
                    mSendCode.setTextColor(ContextCompat.getColor(activity, R.color.text_color_grey));
                    mVoiceCode.setEnabled(false);
                    // Removing pending ticks first keeps a single tick chain, so a restart cannot
                    // make the timer count down twice per second.
                    countdownHandler.removeMessages(2);
                    countdownHandler.sendEmptyMessage(2);
                    break;
                case 2:
                    // The value is decremented before it is displayed. Message 1 posts the first
                    // tick with no delay, so '60s' becomes '59s' at once. Each later tick comes
                    // 1000 ms after the previous one, and when the display reaches '0s', message 3
                    // runs about 59 seconds after the start.
                    mSendCode.setText(String.format(Locale.getDefault(), "%ds", --countdown));
                    if (countdown > 0) {
                        countdownHandler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        countdownHandler.sendEmptyMessage(3);
                    }
                    break;
                case 3:
                    // Resetting here means the next send starts again from 60.
                    countdown = 60;
                    mSendCode.setText("重新发送");
                    mSendCode.setTextColor(ContextCompat.getColor(activity, R.color.text_color_blue));
                    mSendCode.setEnabled(true);
                    mVoiceCode.setEnabled(true);
                    voiceMode = false;
                    mVoiceCode.setVisibility(View.VISIBLE);
                    break;
            }
            // Returning true tells Handler the message was consumed.
            return true;
        }
    });

    /**
     * 验证输入数据
     */
    private boolean validateInput() {
        String phone = mPhoneNumber.getText().toString();
        String password = mPassword.getText().toString();
        String code = mCode.getText().toString();

        // Same first-failure-stops order as sendCode's checks, with password, code and verify key
        // checks added.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("手机号不能为空");
            return false;
        }

        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号格式有误");
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("密码不能为空");
            return false;
        }

        // Length must be 6 to 16 inclusive. 'abc12' (5 characters) and any 17-character password
        // are rejected, while 'abc123' passes.
        if (password.length() < 6 || password.length() > 16) {
            ToastUtils.showShort("密码必须大于6位且小于16位");
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("验证码不能为空");
            return false;
        }

        // A typed code is not enough on its own, because changePhone is sent the verify key
        // alongside it.
        if (TextUtils.isEmpty(verifyToken)) {
            ToastUtils.showShort("未获取验证码信息");
            return false;
        }

        return true;
    }


    @Override
    public void showLoading(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void showVerifyKey(String verifyKey) {
        this.verifyToken = verifyKey;
    }

    @Override
    public void showError() {
        // Clearing voiceMode means the next send is not in voice mode unless the voice control is
        // tapped again.
        voiceMode = false;
    }

    @Override
    public void showSuccess() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new PhoneChangedEvent());
        ToastUtils.showShort("手机号更换成功");
        activity.finish();
    }

    @Override
    public void showVoiceOption() {
        new MaterialDialog.Builder(activity)
                .title("语音验证")
                .content("请注意接听电话，我们将通过电话告知您语音验证码")
                .positiveText("确定")
                .show();
    }

    /**
     * Sends the current new number with the given password and code to presenter.sendPhoneCode,
     * together with the current voiceMode.
     */
    public void submitPhoneChange(String password, String code) {
        presenter.sendPhoneCode(mPhoneNumber.getText().toString(), password, code, voiceMode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every queued message stops ticks from updating mSendCode after the views are
        // unbound. The null check guards a repeated onDestroyView.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

}
