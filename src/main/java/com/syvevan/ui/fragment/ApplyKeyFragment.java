/*
 * Collects the values a device requires before granting a key and posts them as an application.
 * The device comes from the host activity's intent, and its id and request field names are kept.
 * The names feed a list with one text box per field. Recycled rows lose their text, so an
 * attach-state listener caches each row's text by adapter position. sendRequest reads on-screen
 * rows directly and the rest from that cache, then posts the values as JSON.
 */
package com.syvevan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.DeviceInfo;
import com.syvevan.ui.adapter.FieldAdapter;
import com.syvevan.widget.RecyclerDivider;

import java.util.HashMap;
import java.util.List;

public class ApplyKeyFragment extends BaseFragment {
    @BindView(R.id.rv_field_list) RecyclerView mFieldList;
    private List<String> fieldNames;
    private FieldAdapter FieldAdapter;
    private String deviceId;
    /**
     * Has entries only for positions whose row has detached at least once; sendRequest falls back
     * to it for rows that are off screen at send time.
     */
    private final HashMap<Integer, String> fieldValues = new HashMap<>();

    public static ApplyKeyFragment newInstance() {
        Bundle args = new Bundle();
        ApplyKeyFragment fragment = new ApplyKeyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_key;
    }

    @Override
    protected void initView() {
        Intent intent = activity.getIntent();
        DeviceInfo device = intent.getParcelableExtra("device");
        // The device extra must be present; its id later becomes lock_id in the request body.
        deviceId = device.getId();
        fieldNames = device.getGetKeyByScan().getRequestFields();
    }

    @Override
    protected void initData() {
        mFieldList.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerDivider divider = new RecyclerDivider.Builder(activity)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(0)
                .setColorRes(R.color.line_color)
                .setSize(TypedValue.COMPLEX_UNIT_PX, 1.0F)
                .build();
        mFieldList.addItemDecoration(divider);
        FieldAdapter = new FieldAdapter(fieldNames);
        mFieldList.setAdapter(FieldAdapter);
    }

    @Override
    protected void initListener() {
        // Rows that leave the screen keep their typed text here, keyed by position.
        mFieldList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // A row attached for the first time has no entry, so value is null and the box is
                // shown empty.
                String value = fieldValues.get(mFieldList.getChildAdapterPosition(view));
                EditText fieldEditText = view.findViewById(R.id.et_field);
                if (fieldEditText != null) {
                    fieldEditText.setText(value);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                int position = mFieldList.getChildAdapterPosition(view);
                EditText fieldEditText = view.findViewById(R.id.et_field);
                // NO_POSITION comes back when the row no longer maps to an adapter item, so its
                // text is not stored.
                if (position != RecyclerView.NO_POSITION && fieldEditText != null) {
                    fieldValues.put(position, fieldEditText.getText().toString());
                }
            }
        });
    }

    @OnClick(R.id.tv_send_button)
    public void sendRequest() {
        HashMap<String, String> fields = new HashMap<>();
        // Checks fields in order and stops at the first blank one; with zero fields the loop never
        // runs, the map stays empty and nothing is sent.
        for (int i = 0; i < FieldAdapter.getData().size(); i++) {
            EditText fieldEditText = (EditText) FieldAdapter.getViewByPosition(mFieldList, i, R.id.et_field);
            // getViewByPosition gives null for rows not on screen, so their text comes from the
            // cache; a row that is off screen and never cached counts as blank.
            String value = fieldEditText != null ? fieldEditText.getText().toString() : fieldValues.get(i);
            if (TextUtils.isEmpty(value)) {
                ToastUtils.showShort("请填写您的" + FieldAdapter.getData().get(i));
                // Clearing the partial map makes the check below skip the request. Example: with
                // three fields and the second blank, the first is added, the toast names the
                // second, and nothing is sent.
                fields.clear();
                break;
            } else {
                // If two fields share a name, the later row's value replaces the earlier one.
                fields.put(fieldNames.get(i), value);
            }
        }
        if (!fields.isEmpty()) {
            submitApplication(fields);
        }
    }

    private void submitApplication(HashMap<String, String> fields) {
        // The body has source fixed to scan, lock_id from the device, and note as a JSON object
        // mapping each field name to its typed value.
        JsonObject params = new JsonObject();
        params.addProperty("source", "scan");
        params.addProperty("lock_id", deviceId);
        params.add("note", new Gson().toJsonTree(fields));
        PostRequest<String> request = OkGo.<String>post(ApiUrls.shareRequestUrl)
                .tag(this)
                .upJson(params.toString());
        request.execute(new ApiResponseCallback(activity) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                ApplyKeyFragment.this.progressDialog.setMessage("正在发送申请...");
                ApplyKeyFragment.this.progressDialog.show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // Any code other than 200 leaves the screen open with no message from this method.
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonElement rootElement = parser.parse(response.body());
                    if (rootElement.isJsonNull()) {
                        ToastUtils.showShort("服务器返回数据错误");
                    } else {
                        ToastUtils.showShort(rootElement.getAsJsonObject().get("message").getAsString());
                        ApplyKeyFragment.this.activity.finish();
                    }

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, so the dialog opened in onStart is
                // dismissed either way.
                ApplyKeyFragment.this.progressDialog.dismiss();
            }
        });
    }
}
