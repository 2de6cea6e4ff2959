/*
 * Lets a user pick a report reason and posts a report about a post or comment to the server.
 * newInstance puts corp id, type and target id into the arguments, initView reads them back, and
 * initData maps the checked radio button to a reason code from 1 to 8. initProgressDialog checks
 * that a reason was chosen, sends the JSON with the corp id as a header, and finishes the host
 * activity on HTTP 200.
 */
package com.syvevan.ui.fragment;

import android.os.Bundle;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.widget.MultiRadioGroup;

public class ReportFragment extends BaseFragment {

    @BindView(R.id.rg_report_reason)
    MultiRadioGroup mRadioGroup;

    /**
     * 0 means no reason chosen; the radio listener sets 1 to 8, and the submit method refuses
     * anything below 1.
     */
    private int reportReason;
    private String corpId;
    /**
     * 1 stands for a post and 2 for a comment; any other value sends no type property.
     */
    private int reportType;
    private String reportId;


    /**
     * Values travel in the argument bundle rather than fields so they are still there when the
     * fragment is recreated.
     */
    public static ReportFragment newInstance(String id, int type, String reportId) {
        Bundle args = new Bundle();
        args.putString("corp_id", id);
        args.putInt("report_type", type);
        args.putString("id", reportId);
        ReportFragment fragment = new ReportFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView() {
        // Without arguments the fields keep null and 0, so no type is sent and the target id is
        // null.
        if (getArguments() != null) {
            corpId = getArguments().getString("corp_id");
            reportType = getArguments().getInt("report_type");
            reportId = getArguments().getString("id");
        }

    }

    @Override
    protected void initData() {
        mRadioGroup.setOnCheckedChangeListener(new MultiRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MultiRadioGroup group, int checkedId) {
                // For example, checking rb_report_3 sets reportReason to 3, while an unknown id
                // resets it to 0 so submission is rejected.
                switch (checkedId) {
                    case R.id.rb_report_1:
                        reportReason = 1;
                        break;
                    case R.id.rb_report_2:
                        reportReason = 2;
                        break;
                    case R.id.rb_report_3:
                        reportReason = 3;
                        break;
                    case R.id.rb_report_4:
                        reportReason = 4;
                        break;
                    case R.id.rb_report_5:
                        reportReason = 5;
                        break;
                    case R.id.rb_report_6:
                        reportReason = 6;
                        break;
                    case R.id.rb_report_7:
                        reportReason = 7;
                        break;
                    case R.id.rb_report_8:
                        reportReason = 8;
                        break;
                    default:
                        reportReason = 0;
                }

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report;
    }

    @Override
    protected void initListener() {
    }

    /**
     * Acts as the submit action: it validates, builds the request body, and sends it.
     */
    public void initProgressDialog() {
        // Stops before any network call when no reason has been picked.
        if (reportReason < 1) {
            ToastUtils.showShort("请选择举报类型");
            return;
        }
        JsonObject object = new JsonObject();
        if (reportType == 1) {
            object.addProperty("type", "community:post");
        } else if (reportType == 2) {
            object.addProperty("type", "community:comment");
        }

        object.addProperty("obj_id", reportId);
        // The body looks like {"type":"community:post","obj_id":"...","reason":3}, with the reason
        // as a JSON number.
        object.addProperty("reason", Integer.valueOf(reportReason));
        // Tagging with this fragment lets the request be cancelled by tag; the corp id goes in the
        // X-CorpID header, not the body.
        OkGo.<String>post(ApiUrls.reportUrl)
                .tag(this)
                .upJson(object.toString())
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // Only status 200 shows the toast and closes the host activity; any other
                        // code leaves the screen open.
                        if (response.code() == 200) {
                            ToastUtils.showShort("举报成功");
                            ReportFragment.this.activity.finish();
                        }

                    }
                });
    }


}
