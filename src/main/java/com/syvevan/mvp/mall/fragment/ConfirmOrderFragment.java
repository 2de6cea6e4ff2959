/*
 * Shows the goods chosen for an order with their count and summed price, shows the receiving
 * address, and submits the order after the user confirms. The goods list comes in through the
 * argument bundle. initView reads it, and initData draws one row per item and adds up the total.
 * initListener asks the presenter for the default address, which returns through showAddress or
 * setAddressVisible. An address picked in AddressChooseActivity arrives as a RecvAddEvent over
 * EventBus. When the presenter reports the created order in showOrder, the ordered goods are
 * deleted from the local database, the cart is told to refresh, and the payment screen opens in
 * place of this one.
 */
package com.syvevan.mvp.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.RefreshCartEvent;
import com.syvevan.event.RecvAddEvent;
import com.syvevan.entity.Order;
import com.syvevan.entity.OrderGoods;
import com.syvevan.entity.RecvAdd;
import com.syvevan.mvp.mall.MallContract;
import com.syvevan.mvp.mall.presenter.OrderSubmitImpl;
import com.syvevan.mvp.mall.activity.AddressChooseActivity;
import com.syvevan.mvp.mall.activity.PaymentActivity;
import com.syvevan.utils.FormatUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmOrderFragment extends BaseFragment implements MallContract.OrderConfirmView {

    @BindView(R.id.tv_none_default)
    TextView mNoneDefault;
    @BindView(R.id.tv_consignee_name)
    TextView mConsigneeName;
    @BindView(R.id.tv_consignee_phone)
    TextView mConsigneePhone;
    @BindView(R.id.tv_consignee_address)
    TextView mConsigneeAddress;
    @BindView(R.id.ll_goods_layout)
    LinearLayout mGoodsLayout;
    @BindView(R.id.tv_goods_quantity)
    TextView mGoodsQuantity;
    @BindView(R.id.tv_goods_price)
    TextView mPriceView;
    @BindView(R.id.tv_price)
    TextView mTotalPriceView;

    /**
     * Goods of this order, set only from the arguments; the same entries are deleted from the
     * local database once the order is created.
     */
    private ArrayList<OrderGoods> goodsList;

    private MallContract.OrderSubmitPresenter presenter;

    /**
     * Null until a default address loads or one is picked; submitOrder refuses to proceed while it
     * is null.
     */
    private RecvAdd address;

    /**
     * Sum of each item's getTotalPrice, built up in initData and shown in both price views.
     */
    private float totalPrice = 0;

    @Nullable
    @Override
    public Activity initProgressDialog() {
        return getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_confirm_order;
    }

    public static ConfirmOrderFragment newInstance(ArrayList<OrderGoods> goodsList) {
        Bundle args = new Bundle();
        args.putSerializable("order_goods", goodsList);
        ConfirmOrderFragment fragment = new ConfirmOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            // Unchecked cast; the stored value must be the ArrayList<OrderGoods> that newInstance
            // put in.
            goodsList = (ArrayList<OrderGoods>) getArguments().getSerializable("order_goods");
        }

        presenter = new OrderSubmitImpl(this);
    }

    @Override
    protected void initData() {
        // goodsList must be non-null here, or the loop throws. For example, two items with totals
        // 10 and 25.5 give a totalPrice of 35.5.
        for (OrderGoods orderGoods : goodsList) {
            addGoodsView(orderGoods);
            totalPrice += orderGoods.getTotalPrice();
        }
        // Counts list entries, not summed quantities, so two entries with quantity 3 each show 2.
        mGoodsQuantity.setText("总计" + goodsList.size() + "件");
        mPriceView.setText(FormatUtils.formatPrice(totalPrice));
        mTotalPriceView.setText(FormatUtils.formatPrice(totalPrice));
    }

    @Override
    protected void initListener() {
        presenter.loadDefaultAddress();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    private void addGoodsView(OrderGoods goods) {
        View goodsView = LayoutInflater.from(activity).inflate(R.layout.item_goods_order, null);
        final ImageView goodsImageView = goodsView.findViewById(R.id.iv_goods_image);
        TextView goodsNameView = goodsView.findViewById(R.id.tv_goods_name);
        TextView goodsSpecView = goodsView.findViewById(R.id.tv_goods_spec);
        TextView goodsPriceView = goodsView.findViewById(R.id.tv_goods_price);
        TextView goodsQuantityView = goodsView.findViewById(R.id.tv_goods_quantity);

        // Glide loads the thumbnail in the background and sets it on the row's image view when
        // ready.
        Glide.with(activity)
                .load(goods.getThumbnail())
                .into(goodsImageView);

        goodsNameView.setText(goods.getGoodsName());
        goodsSpecView.setText(goods.getSpecName());
        goodsPriceView.setText(FormatUtils.formatPrice(goods.getSpecPrice()));
        goodsQuantityView.setText("x" + goods.getQuantity());

        mGoodsLayout.addView(goodsView);

        // 设置竖向列表分割线
        View divider = new View(activity);
        // A full-width line one pixel high follows every row, including the last one.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.parseColor("#e6e6e6"));

        mGoodsLayout.addView(divider);
    }

    @OnClick(R.id.rl_order_address)
    public void selectAddress() {
        // Choosing an address needs a signed-in user; the choice comes back later as a
        // RecvAddEvent.
        if (ZkApp.isLoggedIn()) {
            activity.startActivity(new Intent(activity, AddressChooseActivity.class));
        } else {
            ToastUtils.showShort("请先登录~");
        }
    }

    @OnClick(R.id.tv_confirm_order)
    public void submitOrder() {
        // Submission is checked in order: login first, then a chosen address, then the user's
        // confirmation in the dialog.
        if (!ZkApp.isLoggedIn()) {
            ToastUtils.showShort("请先登录~");
            return;
        }
        if (address == null) {
            ToastUtils.showShort("请选择收货地址");
            return;
        }
        // Only the positive button submits; the negative button just closes the dialog.
        new MaterialDialog.Builder(activity)
                .content("确定要提交该订单吗？")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.submitOrder(address, goodsList); // 提交订单
                    }
                })
                .negativeText("取消")
                .show();
    }

    @Override
    public void showAddress(RecvAdd address) {
        this.address = address;
        mConsigneeName.setText(address.getReceiver());
        mConsigneePhone.setText(address.getCellphone());
        // Joins the parts with no separator, unlike the space-separated area text in the address
        // editor.
        String addressStr = address.getProvince() + address.getCity() + address.getDistrict() + address.getAddress();
        mConsigneeAddress.setText(addressStr);
    }

    @Override
    public void showProgress(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    // Shows the "no default address" hint when true
    @Override
    public void setAddressVisible(boolean noneDefault) {
        if (noneDefault) {
            mNoneDefault.setVisibility(View.VISIBLE);
        } else {
            mNoneDefault.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOrder(Order order) {
        // Deletes the submitted goods from the local order-goods table in one transaction, then
        // posts RefreshCartEvent so that any subscribed cart view can reload.
        ZkApp.getDaoSession().getOrderGoodsDao().deleteInTx(goodsList);
        EventBus.getDefault().post(new RefreshCartEvent());
        Intent intent = new Intent(activity, PaymentActivity.class);
        // The order id and payment go to PaymentActivity. Finishing this activity means Back does
        // not return to the order that was already submitted.
        intent.putExtra("order_id", order.getId());
        intent.putExtra("order_payment", order.getPayment());
        activity.startActivity(intent);
        activity.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAddress(RecvAddEvent recvAddEvent) {
        // A picked address replaces the current one, and the no-default hint is hidden because an
        // address now exists.
        showAddress(recvAddEvent.recvAdd);
        mNoneDefault.setVisibility(View.GONE);
    }
}
