/*
 * Shows a binding hint screen with a one-minute timeout. If the user has not moved on after 60
 * seconds, a toast appears, the next button is hidden and the back button is shown. The timer
 * starts when the view is set up. It is cancelled when the user proceeds to device scanning or
 * when the view is destroyed.
 */
package com.syvevan.mvp.lock.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.ui.activity.ScanDeviceActivity;

public class BindHintFragment extends BaseFragment {

    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.btn_back)
    Button btnBack;
    /**
     * Created on the thread that runs initView, so the timeout runs on that thread's looper; it is
     * nulled again in onDestroyView.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    public static BindHintFragment newInstance() {
        return new BindHintFragment();
    }

    @Override
    protected void initView() {
        // 设置一分钟的等待时间，如果超时提示用户退出后重新操作。
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort("已超时，请退出后重新设置");
                btnNext.setVisibility(View.GONE);
                btnBack.setVisibility(View.VISIBLE);
            }
        };
        timeoutHandler = new Handler();
        // The delay is 60 * 1000 = 60000 ms; removing the callback before then stops the timeout
        // from firing.
        timeoutHandler.postDelayed(timeoutRunnable, 60 * 1000);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_bind_hint;
    }

    @Override
    public void onDestroyView() {
        // Removes the pending timeout so the runnable never touches the button fields after the
        // view is gone.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
        }
        super.onDestroyView();
    }

    @OnClick(R.id.btn_next)
    public void gotoNextView() {
        startActivity(new Intent(activity, ScanDeviceActivity.class));
        activity.finish();
        // Cancels the timeout so it cannot fire while the host is finishing.
        timeoutHandler.removeCallbacks(timeoutRunnable);
    }

    @OnClick(R.id.btn_back)
    public void timeoutBack() {
        activity.finish();
    }

}
