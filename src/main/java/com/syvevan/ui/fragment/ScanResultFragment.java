/*
 * Shows one shared-key record, looked up by the id from a scanned code, and lets the user ask for
 * that key. newInstance stores the id in the arguments. initListener reads it into recordId and
 * fetches the record, and showRecord fills the card from the parsed ShareRecord. The apply button
 * then posts recordId with the typed note. A failed or non-200 fetch closes the host activity, and
 * the shared progressDialog is shown when each request starts and dismissed in its onFinish.
 */
package com.syvevan.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.ShareRecord;

/**
 * Views are bound through the annotated fields, and taps on the apply button are routed to
 * sendApplyFor.
 */
public class ScanResultFragment extends BaseFragment {

    @BindView(R.id.ll_card_layout)
    LinearLayout mCardLayout;

    @BindView(R.id.v_shadow)
    View mShadow;

    @BindView(R.id.iv_lock_icon)
    ImageView mLockIcon;

    @BindView(R.id.tv_lock_name)
    TextView mLockName;

    @BindView(R.id.tv_valid)
    TextView mValid;

    @BindView(R.id.tv_role)
    TextView mRole;

    @BindView(R.id.tv_note)
    TextView mNote;

    @BindView(R.id.tv_created_by)
    TextView mCreatedBy;

    @BindView(R.id.ll_note_layout)
    LinearLayout mNoteLayout;

    @BindView(R.id.et_note)
    EditText mApplyFor;

    @BindView(R.id.tv_apply_for)
    TextView mApplyForBtn;

    /**
     * Set in initListener from the arguments; sendApplyFor reuses it, so the apply request depends
     * on initListener having run first.
     */
    private String recordId;

    /**
     * Keeps the id in the arguments Bundle under "record_id", the same key initListener reads, so
     * it is still there when the fragment is re-created.
     */
    public static ScanResultFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("record_id", id);
        ScanResultFragment fragment = new ScanResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // A TextView runs a marquee only while selected, so this lets a long note scroll if the
        // layout asks for marquee ellipsizing.
        mNote.setSelected(true);
    }

    @Override
    protected void initListener() {
        // Relies on the arguments set by newInstance; the id is appended directly to the record
        // URL to form the GET address.
        recordId = getArguments().getString("record_id");
        // Tagged with the fragment so that pending calls can be cancelled by that tag.
        OkGo.<String>get(ApiUrls.shareRecordsUrl + recordId)
                .tag(this)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        progressDialog.setMessage("正在获取二维码信息...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // Only a 200 body is parsed; any other status closes the activity because
                        // there is nothing to show. A null parse result, as Gson returns for an
                        // empty body, leaves the card unfilled.
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            ShareRecord record = gson.fromJson(response.body(), ShareRecord.class);
                            if (record != null) {
                                showRecord(record);
                            }
                        } else {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure also closes the screen rather than leaving an empty
                        // card behind.
                        activity.finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialog.dismiss();
                    }
                });
    }

    private void showRecord(ShareRecord record) {
        // Chooses icon, card background and shadow tint by lock type: types 0, 1 and 2 use
        // drawable sets 1, 3 and 2 respectively, and any other value keeps the layout's defaults.
        switch (record.getLockType()) {
            case 0:
                mLockIcon.setImageResource(R.drawable.ic_card_type1);
                mCardLayout.setBackgroundResource(R.drawable.bg_card_type1);
                mShadow.setBackgroundColor(Color.parseColor("#bec6f1"));
                break;

            case 1:
                mLockIcon.setImageResource(R.drawable.ic_card_type3);
                mCardLayout.setBackgroundResource(R.drawable.bg_card_type3);
                mShadow.setBackgroundColor(Color.parseColor("#fbcab6"));
                break;

            case 2:
                mLockIcon.setImageResource(R.drawable.ic_card_type2);
                mCardLayout.setBackgroundResource(R.drawable.bg_card_type2);
                mShadow.setBackgroundColor(Color.parseColor("#cceed9"));
                break;
        }
        mLockName.setText(record.getKeyName());
        // getRole() and getUser() are dereferenced without checks, so the record must carry both
        // objects.
        mRole.setText(record.getRole().getName());
        // Covers the four combinations of empty begin and end. Each value keeps only the text
        // before its first space, with hyphens turned into dots, so "x-y-z t" shows as "x.y.z". An
        // empty end reads as open-ended, and an empty begin drops the start.
        if (TextUtils.isEmpty(record.getKeyValidEnd())) {
            if (TextUtils.isEmpty(record.getKeyValidBegin())) {
                mValid.setText("永久有效");
            } else {
                mValid.setText(record.getKeyValidBegin().split(" ")[0].replace("-", ".") + " - 永久有效");
            }
        } else {
            if (TextUtils.isEmpty(record.getKeyValidBegin())) {
                mValid.setText("至 " + record.getKeyValidEnd().split(" ")[0].replace("-", "."));
            } else {
                mValid.setText(record.getKeyValidBegin().split(" ")[0].replace("-", ".") + " - " +
                        record.getKeyValidEnd().split(" ")[0].replace("-", "."));
            }
        }
        // Falls back to a fixed placeholder when the note is null or empty.
        mNote.setText(TextUtils.isEmpty(record.getNote()) ? "无备注" : record.getNote());
        // The creator is the screen name followed by the phone in parentheses.
        String creator = record.getUser().getScreenName() + "(" + record.getUser().getPhone() + ")";
        SpannableString createdByText = new SpannableString("此二维码由 " + creator + " 创建");
        // Dim the fixed text before and after the creator
        createdByText.setSpan(new ForegroundColorSpan(Color.parseColor("#80FFFFFF")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The fixed prefix plus its space is 6 characters, so the tail span starts right after the
        // creator. For a creator of length 8, the text is 17 characters long and the spans are
        // 0..6 and 14..17, which leaves 6..14 in the view's own colour.
        createdByText.setSpan(new ForegroundColorSpan(Color.parseColor("#80FFFFFF")), creator.length() + 6, createdByText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCreatedBy.setText(createdByText);

        // For auto-send records the note row is hidden and the button relabelled; the request
        // still sends the EditText's current text as the note.
        if (record.isAutoSend()) {
            mNoteLayout.setVisibility(View.GONE);
            mApplyForBtn.setText("领取钥匙");
        }
    }

    @OnClick(R.id.tv_apply_for)
    public void sendApplyFor() {
        // The body carries source "barcode", the record id from initListener and the typed note,
        // which may be an empty string.
        JsonObject param = new JsonObject();
        param.addProperty("source", "barcode");
        param.addProperty("record_id", recordId);
        param.addProperty("note", mApplyFor.getText().toString());
        OkGo.<String>post(ApiUrls.shareRequestUrl)
                .tag(this)
                .upJson(param.toString())
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        progressDialog.setMessage("正在发送请求...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // Non-200 statuses get no message from this branch.
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement result = parser.parse(response.body());
                            // A JSON null body gets a data-error toast; otherwise the "success"
                            // boolean chooses between a success toast followed by closing the
                            // screen, or a failure toast that leaves the screen open.
                            if (result.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                            } else {
                                JsonObject json = result.getAsJsonObject();
                                if (json.get("success").getAsBoolean()) {
                                    ToastUtils.showShort("申请发送成功");
                                    activity.finish();
                                } else {
                                    ToastUtils.showShort("申请发送失败");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Dismissed in onFinish so the dialog closes after both success and error.
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated for this fragment.
        return R.layout.fragment_scan_result;
    }
}
