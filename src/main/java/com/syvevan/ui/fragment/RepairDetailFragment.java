/*
 * Shows the details of one repair request passed in as a Parcelable argument. initView reads it,
 * and initData fills the address, description, submit time, tag and status label from it.
 * initListener fetches the same repair by id to load its images and, when present, the reply. The
 * fetched object supplies only the images and reply fields; the text set from the argument is not
 * refreshed.
 */
package com.syvevan.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Repair;
import com.syvevan.ui.adapter.UrlPhotoGridAdapter;
import com.syvevan.widget.ninegridimageview.NineGridImageView;

public class RepairDetailFragment extends BaseFragment {
    @BindView(R.id.tv_address)
    TextView mAddress;
    @BindView(R.id.tv_content)
    TextView mContent;
    @BindView(R.id.ngv_photo)
    NineGridImageView mNineGridView;
    @BindView(R.id.tv_date)
    TextView mDate;
    @BindView(R.id.tv_tag)
    TextView mTag;
    @BindView(R.id.tv_status)
    TextView mStatus;
    @BindView(R.id.ll_reply_layout)
    LinearLayout mReplyLayout;
    @BindView(R.id.tv_reply)
    TextView mReply;
    @BindView(R.id.tv_reply_date)
    TextView mReplyDate;

    /**
     * Set from the arguments. initData and initListener dereference it, so the fragment must be
     * created through newInstance with a non-null repair.
     */
    private Repair repair;
    private UrlPhotoGridAdapter imageAdapter;

    public static RepairDetailFragment newInstance(Repair repair) {
        Bundle args = new Bundle();
        args.putParcelable("repair", repair);
        RepairDetailFragment fragment = new RepairDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            repair = getArguments().getParcelable("repair");
        }
    }

    @Override
    protected void initData() {
        imageAdapter = new UrlPhotoGridAdapter();
        mAddress.setText(repair.getAddress());
        mContent.setText(repair.getDesc());
        mDate.setText(repair.getCreatedAt() + " 提交");
        mTag.setText(repair.getTag());
        // Status 1 shows as pending in blue; every other value, unknown ones included, shows as
        // handled in grey.
        if (repair.getStatus() == 1) {
            mStatus.setText("待处理");
            mStatus.setTextColor(activity.getResources().getColor(R.color.text_color_blue));
        } else {
            mStatus.setText("已处理");
            mStatus.setTextColor(activity.getResources().getColor(R.color.text_color_grey));
        }

        // The grid is attached with no images; they are set when the detail request returns.
        mNineGridView.setAdapter(imageAdapter);

    }

    @Override
    protected void initListener() {
        // Fetches the repair by its id, with the request tagged with this fragment.
        OkGo.<String>get(ApiUrls.repairIdentUrl(repair.getId()))
                .tag(this)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            // This local variable shadows the field, so the repair from the
                            // arguments is left unchanged.
                            Repair repair = new Gson().fromJson(response.body(), Repair.class);
                            mNineGridView.setImagesData(repair.getImages());
                            // The reply block is made visible only when the reply content is
                            // non-empty; otherwise it keeps the visibility the layout gives it.
                            if (!TextUtils.isEmpty(repair.getReplyContent())) {
                                mReplyLayout.setVisibility(View.VISIBLE);
                                mReply.setText(repair.getReplyContent());
                                mReplyDate.setText(repair.getReplyAt() + " 回复");
                            }
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service_detail;
    }

}
