/*
 * Shows a refreshable list of services for the corp id passed in the fragment arguments. initView
 * reads the id, initData sets up the refresh layout, divider and adapter (with an empty page and a
 * click handler), and initListener sends the first request. requestServices sends a GET tagged
 * with this fragment and shows the refresh spinner from the request's start to its finish. On a
 * 200 response it replaces the adapter's rows with the parsed list. Pulling to refresh runs the
 * same request, and tapping a row passes that PropertyService to the host DetailChildActivity.
 */
package com.syvevan.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.PropertyService;
import com.syvevan.entity.PropertyServiceList;
import com.syvevan.mvp.key.activity.DetailChildActivity;
import com.syvevan.ui.adapter.ServiceAdapter;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;

public class PropertyServiceFragment extends BaseFragment {
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_detail_list)
    RecyclerView mRecyclerView;

    private String corpId;
    private ServiceAdapter serviceAdapter;

    /**
     * The id is stored under "corp_id", the same key initView reads back, so the two keys must
     * stay in step.
     */
    public static PropertyServiceFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("corp_id", id);
        PropertyServiceFragment fragment = new PropertyServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        // Arguments are absent only when the fragment was built without newInstance; corpId then
        // stays null.
        if (getArguments() != null) {
            corpId = getArguments().getString("corp_id");
        }
    }

    @Override
    protected void initData() {
        // 设置刷新
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // Pulling to refresh runs the same request again; the spinner is switched on and off by
        // the request callback, not by this listener.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestServices();
            }
        });
        // 设置列表
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Puts an 8dp gap in the page background colour between rows of the vertical list; the
        // type value 0 is passed through to the builder unchanged.
        RecyclerDivider divider = new RecyclerDivider.Builder(activity).setOrientation(LinearLayoutManager.VERTICAL).setType(0).setColorRes(R.color.activity_color_bg).setSizeDp(8.0F).build();
        mRecyclerView.addItemDecoration(divider);
        // The adapter starts with an empty list, so the empty page shows until data arrives;
        // setNewData later replaces the whole list.
        serviceAdapter = new ServiceAdapter(new ArrayList<PropertyService>());
        serviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // position indexes the adapter's current data, so the item is read at click time; the
            // cast needs the host activity to be a DetailChildActivity, or a ClassCastException is
            // thrown.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((DetailChildActivity) activity).showPropertyServiceDetail(serviceAdapter.getData().get(position));
            }
        });
        mRecyclerView.setAdapter(serviceAdapter);
        // This must run after serviceAdapter is created, because it attaches the empty page to
        // that adapter.
        initProgressDialog();
    }

    /**
     * Builds the page the adapter shows while its data is empty: an image and a message that the
     * community has set up no services, with the button hidden.
     */
    private void initProgressDialog() {
        // 列表无数据时显示的页面
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        // The view is inflated with a null parent, so its layout params are set by hand to fill
        // the list area.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 获取emptyView上的控件
        ImageView iv_empty = view.findViewById(R.id.iv_empty_image);
        TextView tv_msg = view.findViewById(R.id.tv_empty_text);
        TextView tv_btn = view.findViewById(R.id.tv_empty_button);
        iv_empty.setImageResource(R.drawable.image_empty_setup);
        tv_msg.setText("社区未设置服务");
        tv_btn.setVisibility(View.GONE);
        serviceAdapter.setEmptyView(view);
    }

    @Override
    protected void initListener() {
        requestServices();
    }

    /**
     * Sends GET serviceUrl?corp_id=<corpId>; the tag groups this fragment's requests in OkGo.
     */
    private void requestServices() {
        OkGo.<String>get(ApiUrls.serviceUrl + "?corp_id=" + corpId)
                .tag(this)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The spinner shows for every request, including the first load from
                        // initListener, not only for pulls.
                        mRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // Only a 200 response replaces the list, and any other code leaves the
                        // current rows or the empty page as they were. Each success replaces the
                        // rows instead of appending, so repeated refreshes do not duplicate them.
                        if (response.code() == 200) {
                            PropertyServiceList list = new Gson().fromJson(response.body(), PropertyServiceList.class);
                            serviceAdapter.setNewData(list.getServices());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs whether the request succeeded or failed, so the spinner
                        // stops in both cases.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_list;
    }
}
