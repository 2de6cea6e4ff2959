/*
 * Binds the phone-change form to ModPhoneFragment: three EditText fields, the send-code and
 * voice-code controls, and the reset button. The three clickable views get debouncing listeners
 * that call sendCode, voiceCode and resetPhone. They are also kept here so unbind can remove those
 * listeners. unbind must run once after the view is destroyed; it clears the fragment's fields and
 * throws on a repeat call.
 */
package com.syvevan.mvp.mine.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class ModPhoneFragment_ViewBinding implements Unbinder {
    private ModPhoneFragment target;

    private View viewSendCode;

    private View viewVoiceCode;

    private View viewResetPhone;

    @UiThread
    public ModPhoneFragment_ViewBinding(final ModPhoneFragment target, View source) {
        this.target = target;

        View view;
        target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_new_phone, "field 'mPhoneNumber'", EditText.class);
        target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPassword'", EditText.class);
        target.mCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mCode'", EditText.class);
        // The send-code view is both a typed field and a click target, so one lookup serves both,
        // and castView checks that it is a TextView.
        view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mSendCode' and method 'sendCode'");
        target.mSendCode = Utils.castView(view, R.id.tv_send_code, "field 'mSendCode'", TextView.class);
        viewSendCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_voice_code, "field 'mVoiceCode' and method 'voiceCode'");
        // mVoiceCode is declared as a plain View, so no cast is needed and any widget class in the
        // layout is accepted.
        target.mVoiceCode = view;
        viewVoiceCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.voiceCode();
            }
        });
        // The reset button has no fragment field, so viewResetPhone is its only reference.
        view = Utils.findRequiredView(source, R.id.btn_reset_phone, "method 'resetPhone'");
        viewResetPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resetPhone();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ModPhoneFragment target = this.target;
        // A repeat unbind fails here, before the already-nulled view fields would be used.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPhoneNumber = null;
        target.mPassword = null;
        target.mCode = null;
        target.mSendCode = null;
        target.mVoiceCode = null;

        // Detaching the listeners drops the anonymous classes that captured target, so the views
        // stop referencing the fragment.
        viewSendCode.setOnClickListener(null);
        viewSendCode = null;
        viewVoiceCode.setOnClickListener(null);
        viewVoiceCode = null;
        viewResetPhone.setOnClickListener(null);
        viewResetPhone = null;
    }
}
