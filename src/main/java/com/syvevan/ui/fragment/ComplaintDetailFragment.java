/*
 * Shows a single complaint passed in as a Parcelable argument. initData fills the status, tag,
 * date and text from that argument at once. initListener then fetches the full record by id and
 * adds its photos and, if present, the reply.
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
import com.syvevan.entity.Complaint;
import com.syvevan.ui.adapter.UrlPhotoGridAdapter;
import com.syvevan.widget.ninegridimageview.NineGridImageView;

public class ComplaintDetailFragment extends BaseFragment {

    @BindView(R.id.tv_status)
    TextView mStatus;
    @BindView(R.id.tv_tag)
    TextView mTag;
    @BindView(R.id.tv_address)
    TextView mAddress;
    @BindView(R.id.tv_date)
    TextView mDate;
    @BindView(R.id.tv_content)
    TextView mContent;
    @BindView(R.id.ngv_photo)
    NineGridImageView mNineGridView;
    @BindView(R.id.ll_reply_layout)
    LinearLayout mReplyLayout;
    @BindView(R.id.tv_reply)
    TextView mReply;
    @BindView(R.id.tv_reply_date)
    TextView mReplyDate;

    /**
     * Set only from the arguments; initData and initListener dereference it, so the fragment must
     * be created through newInstance with a non-null complaint.
     */
    private Complaint complaint;

    private UrlPhotoGridAdapter photoAdapter;

    public static ComplaintDetailFragment newInstance(Complaint complaint) {
        Bundle args = new Bundle();
        args.putParcelable("complaint", complaint);
        ComplaintDetailFragment fragment = new ComplaintDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service_detail;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            complaint = getArguments().getParcelable("complaint");
        }
    }

    @Override
    protected void initData() {
        photoAdapter = new UrlPhotoGridAdapter();

        // The address row of this layout is hidden for complaints.
        mAddress.setVisibility(View.GONE);
        mContent.setText(complaint.getDesc());
        mDate.setText(complaint.getCreatedAt() + " 提交");
        mTag.setText(complaint.getTag());

        // Status 1 shows a pending label in blue; every other value shows a handled label in grey.
        if (complaint.getStatus() == 1) {
            mStatus.setText("待处理");
            mStatus.setTextColor(activity.getResources().getColor(R.color.text_color_blue));
        } else {
            mStatus.setText("已处理");
            mStatus.setTextColor(activity.getResources().getColor(R.color.text_color_grey));
        }
        // The adapter is attached before any images exist, and the grid gets its images only when
        // the detail request succeeds.
        mNineGridView.setAdapter(photoAdapter);
    }

    @Override
    protected void initListener() {
        // The id from the passed complaint selects the full record, whose images and reply fields
        // are used below.
        OkGo.<String>get(ApiUrls.complaintIdentUrl(complaint.getId()))
                .tag(this)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            Complaint identity = gson.fromJson(response.body(), Complaint.class);
                            // Only the images and the reply come from the fetched record; the
                            // fields already shown keep the values from the argument.
                            mNineGridView.setImagesData(identity.getImages());

                            // The reply block is shown only when reply text is non-empty;
                            // otherwise it stays as the layout sets it.
                            if (!TextUtils.isEmpty(identity.getReplyContent())) {
                                mReplyLayout.setVisibility(View.VISIBLE);
                                mReply.setText(identity.getReplyContent());
                                mReplyDate.setText(identity.getReplyAt() + " 回复");
                            }
                        }
                    }
                });
    }

}
