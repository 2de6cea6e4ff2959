/*
 * Shows one bulletin's title, content and date, and sends a request to that bulletin's URL. The
 * bulletin is passed in through the fragment arguments and read back in initView, and initData
 * relies on it being set. updateBulletin swaps in a different bulletin on the same fragment,
 * refilling the text and sending the request again.
 */
package com.syvevan.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Bulletin;

public class BulletinDetailFragment extends BaseFragment {
    @BindView(R.id.tv_bulletin_title) TextView mTitle;
    @BindView(R.id.tv_bulletin_content) TextView mContent;
    @BindView(R.id.tv_bulletin_date) TextView mDate;

    private Bulletin bulletin;

    public BulletinDetailFragment() {
    }

    public static BulletinDetailFragment newInstance(Bulletin bulletin) {
        Bundle args = new Bundle();
        args.putParcelable("bulletin", bulletin);
        BulletinDetailFragment fragment = new BulletinDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bulletin_detail;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            bulletin = getArguments().getParcelable("bulletin");
        }
    }

    @Override
    protected void initData() {
        mTitle.setText(bulletin.getTitle());
        mContent.setText(bulletin.getContent());
        // Keeps only the text before the first space, so a value shaped like yyyy-MM-dd HH:mm:ss
        // shows as yyyy-MM-dd; with no space the whole value is shown.
        mDate.setText(bulletin.getCreatedAt().split(" ")[0]);
    }

    @Override
    protected void initListener() {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.corpBulletinUrl(bulletin.getId())).tag(this);
        // The response is left entirely to ApiResponseCallback; nothing here reads the body.
        request.execute(new ApiResponseCallback(activity, false));
    }

    public void updateBulletin(Bulletin bulletin) {
        this.bulletin = bulletin;
        initData();
        initListener();
    }
}
