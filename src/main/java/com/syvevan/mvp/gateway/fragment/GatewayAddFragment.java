/*
 * Walks the user through two instruction steps before scanning for a gateway. The first press of
 * next sets firstStep to false and swaps the image and text. A second press opens
 * ScanDeviceActivity and finishes the host. GatewayAddActivity reads firstStep and calls
 * resetToFirstStep so that back undoes the step.
 */
package com.syvevan.mvp.gateway.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.ui.activity.ScanDeviceActivity;

public class GatewayAddFragment extends BaseFragment {
    @BindView(R.id.iv_gateway_image)
    ImageView mGatewayImage;
    @BindView(R.id.tv_gateway_text)
    TextView mGatewayText;

    /**
     * Starts true. Only next() clears it, and only resetToFirstStep sets it back.
     */
    public boolean firstStep = true;

    /**
     * The arguments bundle is empty because this fragment takes no parameters.
     */
    public static GatewayAddFragment newInstance() {
        Bundle args = new Bundle();
        GatewayAddFragment fragment = new GatewayAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gateway_add;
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

    @OnClick(R.id.btn_next)
    public void next() {
        if (firstStep) {
            firstStep = false;
            mGatewayImage.setImageResource(R.drawable.image_add_gateway2);
            mGatewayText.setText("请用手短按网关上方圆形大按钮, 网关将进入可添加状态。然后点击下一步扫描网关设备。");
        } else {
            // Finishing the host right after starting the scan screen removes the add screen from
            // the back stack, so back from scanning does not return here.
            Intent intent = new Intent(activity, ScanDeviceActivity.class);
            intent.putExtra("lock_version", "9");
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Restores the step-one image and text. It uses the bound views, so it must only be called
     * while the fragment's view exists.
     */
    public void resetToFirstStep() {
        firstStep = true;
        mGatewayImage.setImageResource(R.drawable.image_add_gateway1);
        mGatewayText.setText("请插入网线, 然后使用卡针等插入上图红框提示的小孔中, 按压5秒钟松手, 听到“正在恢复出厂设置”及“恢复出厂设置成功”语音提示后点击下一步。");
    }
}
