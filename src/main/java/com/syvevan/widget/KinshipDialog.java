/*
 * A dialog that sets a reminder timeout for the kinship id it is given: no reminder, one day,
 * three days, or a custom number of days typed into a field. sure checks the custom count and
 * converts the choice to seconds. It then posts that value as JSON to the URL built from the id,
 * with a progress dialog shown from the request's start to its finish. A 200 response passes the
 * seconds to the listener, and every success callback dismisses the dialog. Key and touch handlers
 * hide the soft keyboard on Enter or on a tap outside the field.
 */
package com.syvevan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;

public class KinshipDialog extends Dialog {

    private Context context;
    private String kinshipId;
    /**
     * Called without a null check in the success handler, so it must be non-null whenever a
     * request can succeed.
     */
    private OnTimeoutSetListener callback;

    @BindView(R.id.multi_radio_group)
    MultiRadioGroup mRadioGroup;
    @BindView(R.id.et_kinship_days)
    EditText mKinshipDays;
    @BindView(R.id.rb_check_days)
    RadioButton mCheckDays;

    private MaterialDialog progressDialog;

    /**
     * The context must be an Activity, because sure casts it when building the response callback.
     * The progress dialog is built here so it exists before any request starts.
     */
    public KinshipDialog(@NonNull Context context, String kinshipId, OnTimeoutSetListener callback) {
        super(context, R.style.dialog_theme);
        this.context = context;
        this.kinshipId = kinshipId;
        this.callback = callback;
        progressDialog = new MaterialDialog.Builder(context)
                .progress(true, 0)
                .content("正在设置提醒时间...")
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_kinship_layout);
        setCanceledOnTouchOutside(false);
        // Binding has to come after setContentView so the annotated views can be found, and no
        // reminder is selected by default.
        ButterKnife.bind(this);
        mRadioGroup.check(R.id.rb_no_remind);
        mKinshipDays.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event of Enter is consumed and hides the keyboard; the up event
                // and all other keys return false and go on as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        hideKeyboard(getContext(), v);
                        return true;
                    }
                }
                return false;
            }
        });
        mKinshipDays.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the field selects the custom-days option, so a typed count is the value
                // that sure uses.
                if (hasFocus) {
                    mCheckDays.setChecked(true);
                }
            }
        });
    }

    @OnClick(R.id.ll_check_days)
    public void checkDays() {
        mCheckDays.setChecked(true);
    }

    @Override
    @OnClick(R.id.tv_dismiss)
    public void cancel() {
        dismiss();
    }

    @OnClick(R.id.tv_sure)
    public void sure() {
        // Only the custom-days option is validated: an empty field or a value below 1, such as
        // "0", shows a prompt and sends nothing.
        int checkId = mRadioGroup.getCheckedRadioButtonId();
        if (checkId == R.id.rb_check_days) {
            String daysValue = mKinshipDays.getText().toString();
            if (TextUtils.isEmpty(daysValue)) {
                ToastUtils.showShort("请设置提醒时间");
                return;
            } else if (Integer.valueOf(daysValue) < 1) {
                ToastUtils.showShort("请设置提醒时间");
                return;
            }
        }

        JsonObject object = new JsonObject();
        long timeoutSeconds = 0;

        // Each option maps to seconds, and an id matching no case leaves the value at 0.
        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_no_remind:
                timeoutSeconds = 0;
                break;
            case R.id.rb_one_days:
                timeoutSeconds = 60 * 60 * 24;
                break;
            case R.id.rb_three_days:
                timeoutSeconds = 60 * 60 * 24 * 3;
                break;
            case R.id.rb_check_days:
                // Starting with 60L makes the multiplication long, so 30 days gives 2,592,000 and
                // large counts do not overflow int.
                timeoutSeconds = 60L * 60 * 24 * Integer.valueOf(mKinshipDays.getText().toString());
                break;
        }
        object.addProperty("timeout_seconds", timeoutSeconds);
        // An effectively final copy is needed because the anonymous callback reads it.
        final long finalTimeoutSeconds = timeoutSeconds;
        OkGo.<String>post(ApiUrls.lockBoltTimeoutUrl(kinshipId))
                .tag(context)
                .upJson(object.toString())
                .execute(new ApiResponseCallback((Activity) context) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // The listener and the success toast run only on code 200, but the dialog
                        // is dismissed for any successful response.
                        if (response.code() == 200) {
                            callback.onTimeoutSet(finalTimeoutSeconds);
                            ToastUtils.showShort("设置成功");
                        }
                        dismiss();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish closes the progress dialog once the request has ended.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Clears focus first, then reports whether the input method said it hid the keyboard; without
     * an InputMethodManager it returns false.
     */
    public boolean hideKeyboard(Context context, View view) {
        boolean isHidden = false;
        view.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            isHidden = inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return isHidden;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down touch outside the focused field is consumed only if the keyboard was actually
        // hidden; every other touch is dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final View v = getCurrentFocus();
            if (isTouchOutside(v, ev) && hideKeyboard(getContext(), v)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch x and y with the field's rectangle in window coordinates. The edges count
     * as outside, and a null view or one that is not an EditText gives false.
     */
    public boolean isTouchOutside(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Receives the seconds that were sent, where 0 stands for the no-reminder option.
     */
    public interface OnTimeoutSetListener {
        void onTimeoutSet(long timeoutSeconds);
    }
}
