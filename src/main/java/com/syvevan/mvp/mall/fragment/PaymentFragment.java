/*
 * Lets the user pick WeChat Pay or Alipay for an order and starts payment through PayPresenter.
 * The order id and amount arrive as arguments from newInstance; the amount is only displayed,
 * while the id and the selected method string go to presenter.pay. The fragment is registered on
 * the default EventBus from onCreate to onDestroy. When a PaySuccessEvent arrives, it opens
 * OrderDetailsActivity for the same order and finishes its host activity.
 */
package com.syvevan.mvp.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.PaySuccessEvent;
import com.syvevan.mvp.mall.MallContract;
import com.syvevan.mvp.mall.activity.OrderDetailsActivity;
import com.syvevan.mvp.mall.presenter.PayPresenter;
import com.syvevan.utils.FormatUtils;
import com.syvevan.widget.MultiRadioGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaymentFragment extends BaseFragment implements MallContract.ActivityView {
    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    @BindView(R.id.tv_goods_payment)
    TextView mPaymentView;

    @BindView(R.id.rg_payment)
    MultiRadioGroup mRadioGroup;

    private PayPresenter presenter;

    /**
     * The default "wxpay" matches the radio button checked in initData, so paying without tapping
     * a row uses WeChat Pay.
     */
    private String paymentMethod = "wxpay";

    private String orderId;

    private float payment;

    public static PaymentFragment newInstance(String id, float payment) {
        Bundle args = new Bundle();
        args.putString("order_id", id);
        args.putFloat("order_payment", payment);
        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            orderId = getArguments().getString("order_id");
            // If this key is absent, Bundle.getFloat returns 0, so the screen shows a formatted
            // zero.
            payment = getArguments().getFloat("order_payment");
        }
        presenter = new PayPresenter(this);
    }

    @Override
    protected void initData() {
        mPaymentView.setText(FormatUtils.formatPrice(payment));

        mRadioGroup.check(R.id.rb_wxpay);
    }

    @Override
    protected void initListener() {
    }

    @OnClick(R.id.rl_wxpay)
    public void selectWxpay() {
        // Each row click updates both the radio group and paymentMethod, so the method shown and
        // the method sent stay the same.
        mRadioGroup.check(R.id.rb_wxpay);
        paymentMethod = "wxpay";
    }

    @OnClick(R.id.rl_alipay)
    public void selectAlipay() {
        mRadioGroup.check(R.id.rb_alipay);
        paymentMethod = "alipay";
    }

    @OnClick(R.id.rl_bottom_btn)
    public void pay() {
        // Sends the order id with either "wxpay" or "alipay", whichever row was picked last.
        presenter.pay(orderId, paymentMethod);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PaySuccessEvent event) {
        Intent intent = new Intent(activity, OrderDetailsActivity.class);
        intent.putExtra("order_id", orderId);
        activity.startActivity(intent);
        activity.finish();
    }
}
