/*
 * Shows one property service. The passed service's photo, name, description and provider form a
 * list header, its item list is fetched by service id, and a bottom button dials the service
 * phone. The service arrives as a Parcelable argument that initView reads. initData, the request
 * and callUp all depend on it, so the fragment needs the argument from newInstance.
 */
package com.syvevan.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.PropertyService;
import com.syvevan.ui.adapter.PropertyServiceAdapter;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;

public class PropertyServiceDetailFragment extends BaseFragment {
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_detail_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_bottom_btn)
    TextView mBottomBtn;
    /**
     * Set only from the arguments, and null if the fragment was created without them.
     */
    private PropertyService service;
    private PropertyServiceAdapter adapter;

    public static PropertyServiceDetailFragment newInstance(PropertyService service) {
        Bundle args = new Bundle();
        args.putParcelable("property_service", service);
        PropertyServiceDetailFragment fragment = new PropertyServiceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bottom_button_list;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            service = getArguments().getParcelable("property_service");
        }
    }

    @Override
    protected void initData() {
        mBottomBtn.setText("\u7535\u8bdd\u8054\u7cfb");
        // Pull-to-refresh is turned off, so the list loads only once.
        mRefreshLayout.setEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerDivider divider = new RecyclerDivider.Builder(activity).setOrientation(LinearLayoutManager.VERTICAL).setType(0).setColorRes(R.color.activity_color_bg).setSizeDp(2.0F).build();
        mRecyclerView.addItemDecoration(divider);
        adapter = new PropertyServiceAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(adapter);
        // This local view shadows the field, which is why the passed data is read through
        // this.service below.
        @SuppressLint("InflateParams") View service = View.inflate(activity, R.layout.item_service_layout, null);
        ImageView photo = service.findViewById(R.id.iv_service_photo);
        TextView name = service.findViewById(R.id.tv_service_name);
        TextView desc = service.findViewById(R.id.tv_service_desc);
        TextView provider = service.findViewById(R.id.tv_service_provider);
        Glide.with(activity).load(this.service.getPic()).into(photo);
        name.setText(this.service.getName());
        desc.setText(this.service.getDesc());
        provider.setText(this.service.getProvider());
        // setHeaderView puts the service card first. addHeaderView below appends the 16dp blank
        // spacer after it, above the items.
        adapter.setHeaderView(service);
        View footer = new View(activity);
        // SizeUtils.dp2px converts 16dp to pixels for the current screen density.
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(16)));
        adapter.addHeaderView(footer);
    }

    @Override
    protected void initListener() {
        initProgressDialog();
    }

    private void initProgressDialog() {
        // The service id from the arguments selects the items. The reply is parsed as another
        // PropertyService, whose items replace the list.
        GetRequest<String> getRequest = OkGo.<String>get(ApiUrls.serviceIdentUrl(this.service.getId())).tag(this);
        getRequest.execute(new ApiResponseCallback(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    PropertyService propertyService = gson.fromJson(response.body(), PropertyService.class);
                    adapter.setNewData(propertyService.getItems());
                }
            }
        });
    }

    /**
     * Opens the dialer with the service's phone filled in; no call is placed.
     */
    @OnClick(R.id.rl_bottom_layout)
    public void callUp() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service.getPhone()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }
}
