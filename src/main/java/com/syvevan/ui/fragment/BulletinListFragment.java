/*
 * Lists a company's bulletins with pull-to-refresh and hands a tapped bulletin to the host
 * BulletinActivity. The company id arrives in the arguments. The list starts with an empty adapter
 * that shows an empty-page view, and initListener triggers the first load. The first load and
 * every swipe both go through fetchBulletins. It shows the spinner, replaces the whole list with
 * the server's bulletins array on HTTP 200, and hides the spinner when the call ends.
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Bulletin;
import com.syvevan.ui.activity.BulletinActivity;
import com.syvevan.ui.adapter.BulletinAdapter;
import com.syvevan.widget.RecyclerDivider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BulletinListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.rv_detail_list) RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mRefreshLayout;
    private BulletinAdapter adapter;
    private String corpId;

    public BulletinListFragment() {

    }

    public static BulletinListFragment newInstance(String corpId) {
        Bundle args = new Bundle();
        args.putString("corp_id", corpId);
        BulletinListFragment fragment = new BulletinListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_list;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            // corpId stays null if no arguments were set; it is the only input to the list URL.
            corpId = getArguments().getString("corp_id");
        }
    }

    @Override
    protected void initData() {
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe starts a new fetch; the spinner is turned off only in that request's
                // onFinish.
                fetchBulletins();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerDivider divider = new RecyclerDivider.Builder(activity)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(0)
                .setColorRes(R.color.activity_color_bg)
                .setSizeDp(8.0F)
                .build();
        mRecyclerView.addItemDecoration(divider);
        // Starts with an empty list so the empty view is what shows until data arrives.
        adapter = new BulletinAdapter(new ArrayList<Bulletin>());
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        initEmptyView();
    }

    private void initEmptyView() {
        // Inflated without a parent, so the root's layout params from XML are dropped; the ones
        // set below make it fill the list area.
        View emptyView = LayoutInflater
                .from(activity)
                .inflate(R.layout.layout_empty_page, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView emptyImage = emptyView.findViewById(R.id.iv_empty_image);
        TextView emptyTextView = emptyView.findViewById(R.id.tv_empty_text);
        TextView emptyButton = emptyView.findViewById(R.id.tv_empty_button);
        emptyImage.setImageResource(R.drawable.image_empty_bulletin);
        emptyTextView.setText("没有新公告");
        emptyButton.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void initListener() {
        fetchBulletins();
    }

    private void fetchBulletins() {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.corpBulletinsUrlForCorp(corpId)).tag(this);
        request.execute(new ApiResponseCallback(activity) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Turning the spinner on here also covers the first load, which no swipe started.
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject rootObject = parser.parse(response.body()).getAsJsonObject();
                    Type type = new TypeToken<List<Bulletin>>(){}.getType();
                    // Parses the bulletins array through a TypeToken, because List.class alone
                    // would lose the Bulletin element type.
                    List<Bulletin> bulletins = new Gson().fromJson(rootObject.get("bulletins").toString(), type);
                    // setNewData replaces rather than appends, so each refresh shows exactly the
                    // latest server list; an empty array brings back the empty view.
                    adapter.setNewData(bulletins);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish also runs after a failed request, so a failed call stops the spinner as
                // well.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Position i indexes adapter.getData(), which holds the last list loaded; the host activity
     * must be a BulletinActivity for the cast to succeed.
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        ((BulletinActivity) activity).showDetailPage((Bulletin) adapter.getData().get(i));
    }
}
