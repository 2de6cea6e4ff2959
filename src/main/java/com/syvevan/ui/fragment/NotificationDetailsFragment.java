/*
 * Shows one share-request notification in detail and lets the user accept or refuse it. The data
 * arrives as a sticky NotificationEvent on the main thread once onStart has registered the
 * fragment with EventBus. The handler stores the list position and the notification, then fills
 * the bound views. Both buttons go through respondToRequest, which posts the answer for the stored
 * request id. On a 200 reply it switches NotificationActivity back to page 0 and posts a
 * StatusChangedEvent with the stored position and the returned status, so the list can update that
 * row.
 */
package com.syvevan.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Notification;
import com.syvevan.event.NotificationEvent;
import com.syvevan.event.StatusChangedEvent;
import com.syvevan.ui.activity.NotificationActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationDetailsFragment extends BaseFragment {

    @BindView(R.id.iv_user_avatar)
    ImageView mAvatar;
    @BindView(R.id.tv_user_name)
    TextView mUserName;
    @BindView(R.id.tv_user_phone)
    TextView mUserPhone;
    @BindView(R.id.tv_key_name)
    TextView mKeyName;
    @BindView(R.id.tv_key_valid)
    TextView mKeyValid;
    @BindView(R.id.tv_note)
    TextView mNote;
    @BindView(R.id.btn_agree)
    Button mAgree;
    @BindView(R.id.btn_refuse)
    Button mRefuse;

    /**
     * Index of the shown notification in the sender's list; it is sent back unchanged in
     * StatusChangedEvent so the list updates the same row.
     */
    private int position;
    private Notification notification;

    /**
     * Creates the fragment with an empty argument bundle; nothing is read from it, because the
     * content comes from the sticky event.
     */
    public static NotificationDetailsFragment initProgressDialog() {
        Bundle args = new Bundle();
        NotificationDetailsFragment fragment = new NotificationDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notification_details;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.btn_agree)
    public void agreeRequest() {
        respondToRequest("yes");
    }

    @OnClick(R.id.btn_refuse)
    public void refuseRequest() {
        respondToRequest("no");
    }

    /**
     * The operation string becomes the value of "accept" in the JSON body; the progress dialog
     * from BaseFragment is shown in onStart and dismissed in onFinish.
     */
    private void respondToRequest(String operation) {
        // Precondition: notificationEvent must already have stored a notification, since the
        // request id is read from it.
        String requestId = notification.getRich().getV1().getRequestId();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("accept", operation);
        // The request id is appended directly to the share-request URL; tagging with this fragment
        // groups the request under it in OkGo.
        PostRequest<String> request = OkGo.<String>post(ApiUrls.shareRequestsUrl + requestId)
                .tag(this)
                .upJson(jsonObject.toString());
        request.execute(new ApiResponseCallback(activity) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                NotificationDetailsFragment.this.progressDialog.setMessage("操作请求发送中...");
                NotificationDetailsFragment.this.progressDialog.show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // Only a 200 reply changes the page or notifies the list; other codes leave both
                // as they were, apart from whatever the base callback does.
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonElement jsonElement = parser.parse(response.body());
                    // A body that parses to JSON null gives a toast and returns before the page
                    // switch or any event.
                    if (jsonElement.isJsonNull()) {
                        ToastUtils.showShort("服务器返回数据错误");
                        return;
                    }
                    JsonObject object = jsonElement.getAsJsonObject();
                    // request_status is the request's state as the server returns it; after
                    // returning to page 0, it is posted with the stored position so
                    // NotificationFragment.statusEvent can write it into that row.
                    int status = object.get("request_status").getAsInt();
                    ((NotificationActivity) NotificationDetailsFragment.this.activity).showPage(0);
                    EventBus.getDefault().post(new StatusChangedEvent(position, status));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so the dialog opened in onStart is always
                // closed.
                NotificationDetailsFragment.this.progressDialog.dismiss();
            }
        });
    }

    /**
     * Sticky delivery hands over the last NotificationEvent posted with postSticky, even one
     * posted before this fragment registered in onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void notificationEvent(NotificationEvent event) {
        this.position = event.getCode();
        this.notification = event.getNotification();
        Glide.with(this)
                .load(notification.getRich().getV1().getSender().getAvatar())
                .apply(ZkApp.avatarOptions)
                .into(mAvatar);
        mUserName.setText(notification.getRich().getV1().getSender().getScreenName());
        mUserPhone.setText(notification.getRich().getV1().getSender().getPhone());
        mKeyName.setText(notification.getRich().getV1().getKey().getName());
        // Validity text: with begin "A" and end "B" it shows "A 至 B"; with only end "B" it shows
        // "至 B"; with no end it shows the fixed no-expiry text, whatever begin holds.
        String begin = notification.getRich().getV1().getKey().getValidBegin();
        String end = notification.getRich().getV1().getKey().getValidEnd();
        if (!TextUtils.isEmpty(end)) {
            if (TextUtils.isEmpty(begin)) {
                mKeyValid.setText("至 " + end);
            } else {
                mKeyValid.setText(begin + " 至 " + end);
            }
        } else {
            mKeyValid.setText("永久");
        }
        mNote.setText(notification.getRich().getV1().getNote());
        // Status 0 enables both buttons; any other status disables both, so a request that already
        // has a status cannot be answered again from here.
        if (notification.getRich().getV1().getStatus() == 0) {
            mAgree.setEnabled(true);
            mRefuse.setEnabled(true);
        } else {
            mAgree.setEnabled(false);
            mRefuse.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts again, and EventBus throws if the same
        // subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only in onDestroy keeps events flowing while the fragment is merely
        // stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
