/*
 * Shows a paged list of notifications with pull-to-refresh, load-more and a quick accept action on
 * each row. loadNotifications always fetches page 1 and replaces the list, while
 * loadMoreNotifications fetches the page held in the page field and appends it. Both advance page
 * only when the server reports has_more. Tapping a row switches the activity to the detail page
 * and posts a sticky NotificationEvent with the row index. The detail page answers with a
 * StatusChangedEvent, which statusEvent writes back into the same row.
 */
package com.syvevan.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Notification;
import com.syvevan.event.NotificationEvent;
import com.syvevan.event.StatusChangedEvent;
import com.syvevan.ui.activity.NotificationActivity;
import com.syvevan.ui.adapter.NotificationAdapter;
import com.syvevan.widget.LoadMoreView;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationFragment extends BaseFragment {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_notification_list)
    RecyclerView mRecyclerView;

    private NotificationAdapter adapter;
    /**
     * Last has_more value from the server; loadMoreNotifications reads it in onFinish to decide
     * between completing and ending load-more.
     */
    private boolean hasMore;
    /**
     * Next page number for load-more: it starts at 1, refresh resets it to 1, and each response
     * with has_more adds one. For example, page 1 with has_more gives 2, loading p=2 with has_more
     * gives 3, and a reply without has_more leaves it unchanged.
     */
    private int page = 1;

    public static NotificationFragment initProgressDialog() {
        Bundle args = new Bundle();
        NotificationFragment fragment = new NotificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notification;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset must happen before the load, so that page 1's has_more moves the
                // counter to 2 rather than one past the old value.
                page = 1;
                loadNotifications(true);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerDivider decoration = new RecyclerDivider.Builder(activity)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(0)
                .setColorRes(R.color.line_color)
                .setSize(TypedValue.COMPLEX_UNIT_PX, 1.0F)
                .build();
        mRecyclerView.addItemDecoration(decoration);
        // The adapter starts empty; the loaders later replace or extend this list, and row indices
        // are positions in it.
        adapter = new NotificationAdapter(new ArrayList<Notification>());
        mRecyclerView.setAdapter(adapter);
        // 设置监听事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((NotificationActivity) activity).showPage(1);
                // The page switches before the sticky post; because the event is sticky, the
                // detail fragment still receives it if it registers later.
                EventBus.getDefault().postSticky(new NotificationEvent(position, (Notification) NotificationFragment.this.adapter.getData().get(position)));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child click from the adapter accepts the request of that row directly, without
                // opening the detail page.
                acceptNotification(adapter, position);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreNotifications();
            }
        }, mRecyclerView);
        adapter.setLoadMoreView(new LoadMoreView());
        // Load-more stays off until a page-1 response reports has_more.
        adapter.setEnableLoadMore(false);
        // The adapter shows this view whenever its data list is empty.
        showEmptyView();
    }

    private void showEmptyView() {
        // 构造没有数据提示页面
        View emptyLayout = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        // Inflated without a parent, so layout params are set by hand to make the empty page fill
        // the list.
        emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView mImage = emptyLayout.findViewById(R.id.iv_empty_image);
        TextView mText = emptyLayout.findViewById(R.id.tv_empty_text);
        TextView mButton = emptyLayout.findViewById(R.id.tv_empty_button);
        mImage.setImageResource(R.drawable.image_empty_notice);
        mText.setText("暂时没有新的消息");
        mButton.setVisibility(View.GONE);
        adapter.setEmptyView(emptyLayout);
    }

    @Override
    protected void initListener() {
        // The first load runs here with refresh false, and the flag is passed on to
        // ApiResponseCallback.
        loadNotifications(false);
    }

    private void loadNotifications(boolean refresh) {
        // 加载推送消息列表
        OkGo.<String>get(ApiUrls.notificationsUrl + "?p=1")
                .tag(this)
                .execute(new ApiResponseCallback(activity, refresh) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        mRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement jsonElement = parser.parse(response.body());
                            if (jsonElement.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject object = jsonElement.getAsJsonObject();
                            String notificationsString = object.get("notifications").toString();
                            boolean hasMore = object.get("has_more").getAsBoolean();
                            // The counter advances only when another page exists, so load-more
                            // asks for the page after the one just received.
                            if (hasMore) {
                                page++;
                            }
                            adapter.setEnableLoadMore(hasMore);
                            NotificationFragment.this.hasMore = hasMore;
                            Gson gson = new Gson();
                            List<Notification> notifications = gson.fromJson(notificationsString, new TypeToken<List<Notification>>() {
                            }.getType());
                            // Either branch leaves the adapter holding exactly the page-1 items;
                            // setNewData replaces the list object, while the other branch refills
                            // the existing list in place.
                            if (hasMore) {
                                adapter.setNewData(notifications);
                            } else {
                                adapter.getData().clear();
                                adapter.getData().addAll(notifications);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs on success and on failure, so the refresh spinner always stops.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadMoreNotifications() {
        // 加载推送消息列表
        OkGo.<String>get(ApiUrls.notificationsUrl + "?p=" + page)
                .tag(this)
                .execute(new ApiResponseCallback(activity) {
                    // Per-request flag set on a non-200 reply or a network error; it makes
                    // onFinish leave the adapter in its failed state so the user can retry.
                    private boolean loadFailed;

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement jsonElement = parser.parse(response.body());
                            // This return does not set loadFailed, so onFinish still completes or
                            // ends load-more based on the previous hasMore.
                            if (jsonElement.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject object = jsonElement.getAsJsonObject();
                            String notificationsString = object.get("notifications").toString();
                            boolean hasMore = object.get("has_more").getAsBoolean();
                            if (hasMore) {
                                page++;
                            }
                            NotificationFragment.this.hasMore = hasMore;
                            Gson gson = new Gson();
                            List<Notification> notifications = gson.fromJson(notificationsString, new TypeToken<List<Notification>>() {
                            }.getType());
                            // New items are appended after the existing rows, so earlier row
                            // indices stay the same.
                            adapter.getData().addAll(notifications);
                            adapter.notifyDataSetChanged();
                        } else {
                            loadFailed = true;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        loadFailed = true;
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (loadFailed) {
                            return;
                        }
                        // hasMore true calls loadMoreComplete, so a later scroll can trigger the
                        // next page; false calls loadMoreEnd, so no further requests are made.
                        if (hasMore) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                });
    }

    /**
     * Sends a fixed "yes" for the row at position and, on a 200 reply, writes the returned
     * request_status into that row and redraws the list. The row is identified only by its index
     * at the time of the click.
     */
    private void acceptNotification(BaseQuickAdapter adapter, final int position) {
        String requestId = ((Notification) this.adapter.getData().get(position)).getRich().getV1().getRequestId();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("accept", "yes");
        PostRequest<String> request = OkGo.<String>post(ApiUrls.shareRequestsUrl + requestId)
                .tag(this)
                .upJson(jsonObject.toString());
        request.execute(new ApiResponseCallback(activity) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                NotificationFragment.this.progressDialog.setMessage("钥匙发送中...");
                NotificationFragment.this.progressDialog.show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonElement jsonElement = parser.parse(response.body());
                    if (jsonElement.isJsonNull()) {
                        ToastUtils.showShort("服务器返回数据错误");
                        return;
                    }
                    JsonObject object = jsonElement.getAsJsonObject();
                    int status = object.get("request_status").getAsInt();
                    // The status is written into the row's notification data, so the row changes
                    // when the adapter redraws after notifyDataSetChanged.
                    NotificationFragment.this.adapter.getData().get(position).getRich().getV1().setStatus(status);
                    NotificationFragment.this.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                NotificationFragment.this.progressDialog.dismiss();
            }
        });
    }

    /**
     * Not sticky: this handles only StatusChangedEvents posted while the fragment is registered;
     * position is an index into the adapter's current data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void statusEvent(StatusChangedEvent event) {
        int position = event.getPosition();
        int status = event.getStatus();
        adapter.getData().get(position).getRich().getV1().setStatus(status);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids the EventBus error for registering the same subscriber twice when
        // onStart runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Staying registered until onDestroy lets status changes from the detail page reach this
        // list while it is off screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
