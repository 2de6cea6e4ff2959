/*
 * Lists a corp's property phone numbers under a header that shows the corp's description, and
 * opens the dialer for a tapped number. initData builds the header, adapter, click handling and
 * empty view. initListener then fetches the phone data for corpId and fills both the header text
 * and the list.
 */
package com.syvevan.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.lzy.okgo.request.GetRequest;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.PropertyPhone;
import com.syvevan.ui.adapter.PropertyPhoneAdapter;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;

public class PropertyPhoneFragment extends BaseFragment {
    @BindView(R.id.rv_property_phone)
    RecyclerView mRecyclerView;
    /**
     * This view lives in the header built in initData, and initListener's reply writes the corp
     * description into it.
     */
    private TextView remarkText;
    private String corpId;
    private PropertyPhoneAdapter adapter;

    public static PropertyPhoneFragment newInstance(String corpId) {
        Bundle args = new Bundle();
        args.putString("corp_id", corpId);
        PropertyPhoneFragment fragment = new PropertyPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_property_phone;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            corpId = getArguments().getString("corp_id");
        }
    }

    @Override
    protected void initData() {
        // The header is inflated without a parent and handed to the adapter, so it scrolls with
        // the list.
        @SuppressLint("InflateParams") View header = View.inflate(activity, R.layout.header_property_phone_layout, null);
        remarkText = header.findViewById(R.id.tv_remark);
        adapter = new PropertyPhoneAdapter(new ArrayList<>());
        adapter.setHeaderView(header);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_call_phone:
                        // The phone number is read from the adapter's data at the clicked
                        // position.
                        String phone = PropertyPhoneFragment.this.adapter.getData().get(position).getPhone();
                        // ACTION_DIAL only opens the dialer with the number filled in. No call is
                        // placed, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerDivider divider = new RecyclerDivider.Builder(activity).setOrientation(LinearLayoutManager.VERTICAL).setType(0).setColorRes(R.color.activity_color_bg).setSizeDp(4.0F).build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(adapter);
        // This call only installs the empty view; the data itself is requested in initListener.
        initProgressDialog();
    }

    /**
     * Only prepares the placeholder shown while the phone list is empty; it makes no request.
     */
    private void initProgressDialog() {
        @SuppressLint("InflateParams") View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView emptyPic = emptyView.findViewById(R.id.iv_empty_image);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_text);
        TextView emptyButton = emptyView.findViewById(R.id.tv_empty_button);
        emptyPic.setImageResource(R.drawable.image_empty_setup);
        emptyText.setText("\u793e\u533a\u672a\u8bbe\u7f6e\u7269\u4e1a\u7535\u8bdd");
        emptyButton.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void initListener() {
        // No X-CorpID header is sent here; the corp id goes into the URL instead.
        GetRequest<String> getRequest = OkGo.<String>get(ApiUrls.wuyePhoneUrlForCorp(corpId)).tag(this);
        getRequest.execute(new ApiResponseCallback(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // A non-200 reply leaves the header text blank and the list empty, so the
                // placeholder stays.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    PropertyPhone propertyPhone = gson.fromJson(response.body(), PropertyPhone.class);
                    remarkText.setText(propertyPhone.getCorpDesc());
                    // setNewData replaces the list with the numbers from the reply.
                    adapter.setNewData(propertyPhone.getPhoneNumbers());
                }
            }
        });
    }

}
