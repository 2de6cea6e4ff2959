/*
 * Shows one order's details. The order id comes in through the arguments that newInstance builds,
 * an OrderDetailPresenter is asked to load it, and the result arrives in showOrder, which fills
 * the status header, consignee, goods list, totals and payment method. A swipe refresh, the retry
 * button on the error view and reloadOrder all repeat the same presenter.loadOrder call with the
 * current orderId. hideLoading stops the spinner and shows the network-error view. The amount due
 * from the last shown order is kept so the bottom pay button can pass it, with the id, to
 * PaymentActivity.
 */
package com.syvevan.mvp.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.Order;
import com.syvevan.entity.OrderGoods;
import com.syvevan.entity.OrderShipping;
import com.syvevan.mvp.mall.MallContract;
import com.syvevan.mvp.mall.activity.GoodsDetailsActivity;
import com.syvevan.mvp.mall.activity.PaymentActivity;
import com.syvevan.mvp.mall.presenter.OrderDetailPresenter;
import com.syvevan.utils.FormatUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class OrderDetailsFragment extends BaseFragment implements MallContract.OrderDetailView {
    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.rl_order_status)
    RelativeLayout mOrderStatusLayout;
    @BindView(R.id.tv_order_status)
    TextView mOrderStatus;
    @BindView(R.id.tv_order_extra)
    TextView mOrderExtra;
    @BindView(R.id.iv_order_status)
    ImageView mOrderStatusIcon;
    @BindView(R.id.tv_order_status_spec)
    TextView mOrderStatusSpec;

    @BindView(R.id.tv_consignee_name)
    TextView mConsigneeName;
    @BindView(R.id.tv_consignee_phone)
    TextView mConsigneePhone;
    @BindView(R.id.tv_consignee_address)
    TextView mConsigneeAddress;

    @BindView(R.id.ll_goods_layout)
    LinearLayout mGoodsLayout;
    @BindView(R.id.tv_goods_price)
    TextView mGoodsPrice;
    @BindView(R.id.tv_goods_payment)
    TextView mGoodsPayment;

    @BindView(R.id.tv_order_sn)
    TextView mOrderSn;
    @BindView(R.id.tv_order_create)
    TextView mOrderCreateAt;
    @BindView(R.id.ll_order_method)
    LinearLayout mOrderMethodLayout;
    @BindView(R.id.tv_order_method)
    TextView mOrderMethod;

    @BindView(R.id.rl_bottom_btn)
    RelativeLayout mBottomBarLayout;

    @BindView(R.id.ll_empty_layout)
    LinearLayout mEmptyLayout;
    @BindView(R.id.iv_empty_image)
    ImageView mEmptyImage;
    @BindView(R.id.tv_empty_text)
    TextView mEmptyText;
    @BindView(R.id.tv_empty_button)
    TextView mEmptyButton;

    /**
     * Created in initView, and every load path dereferences it, so the listeners set in initData
     * and the load in initListener rely on initView having run first.
     */
    private OrderDetailPresenter presenter;

    /**
     * Id of the order on screen, read from the "order_id" argument; reloadOrder replaces it, so
     * every later refresh or retry loads the new id.
     */
    private String orderId;

    /**
     * Amount due of the most recently shown order, forwarded by pay(); it stays 0 until showOrder
     * has run once.
     */
    private float payment;

    /**
     * Stores the id under "order_id", the key initView reads back, so renaming one key without the
     * other leaves orderId null.
     */
    public static OrderDetailsFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("order_id", id);
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_details;
    }

    @Override
    protected void initView() {
        // Without arguments orderId stays null, and that null is what every loadOrder call then
        // receives.
        if (getArguments() != null) {
            orderId = getArguments().getString("order_id");
        }
        presenter = new OrderDetailPresenter(this);
    }

    @Override
    protected void initData() {
        // The error view's text and retry button are set once here; the view itself stays hidden
        // until hideLoading makes it visible.
        setupEmptyView();

        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the same order; in this class the spinner is turned off
                // only by showOrder or hideLoading.
                presenter.loadOrder(orderId);
            }
        });
    }

    private void setupEmptyView() {
        mEmptyImage.setImageResource(R.drawable.image_empty_404);
        mEmptyText.setText("网络不给力\n请检查网络设置或稍后重试");
        mEmptyButton.setText("重新加载");
        mEmptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadOrder(orderId);
            }
        });
    }

    @Override
    protected void initListener() {
        //触发自动刷新
        mRefreshLayout.setRefreshing(true);
        // Starts the first load as soon as the listeners exist; the spinner switched on just above
        // stays until showOrder or hideLoading runs.
        presenter.loadOrder(orderId);
    }

    @Override
    public void showOrder(Order order) {
        // A successful result hides the error view that an earlier failed load may have left
        // visible.
        mEmptyLayout.setVisibility(View.GONE);
        mRefreshLayout.setRefreshing(false);
        // Cached for pay(), which sends this raw float, not the formatted text, to
        // PaymentActivity.
        payment = order.getPayment();

        // Each handled status sets the header background, title, extra line, icon, spec text and
        // colour, and the bottom bar; an unknown status falls to default and leaves those views as
        // they were before.
        switch (order.getStatus()) {
            case "NOT_PAY":
                mOrderStatusLayout.setBackgroundResource(R.drawable.bg_order);
                mOrderStatus.setText("待支付");
                mOrderExtra.setVisibility(View.VISIBLE);

                // The deadline is the creation time, parsed at minute precision in the device's
                // locale and time zone, plus 86,400,000 ms (24 hours). For example, an order
                // created three hours ago gives FormatUtils.formatDuration a span of about 21
                // hours between now and the deadline.
                try {
                    //订单创建24小时后关闭
                    long endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(order.getCreatedAt()).getTime() + 86400000L;
                    long startTime = System.currentTimeMillis();

                    mOrderExtra.setText("订单将于" + FormatUtils.formatDuration(startTime, endTime) + "后关闭");
                } catch (ParseException e) {
                    // A createdAt that does not match "yyyy-MM-dd HH:mm" blanks the countdown line
                    // instead of stopping the rest of the render.
                    mOrderExtra.setText("");
                }
                mOrderStatusIcon.setImageResource(R.drawable.ic_header_tobepaid);
                mOrderStatusSpec.setText("未付款");
                mOrderStatusSpec.setTextColor(activity.getResources().getColor(R.color.text_color_grey));

                // The bottom pay bar is shown only for unpaid orders; every other handled status
                // hides it.
                mBottomBarLayout.setVisibility(View.VISIBLE);
                break;
            // Paid, shipped and finished orders share one header and differ only in the spec line
            // below it.
            case "PAID":
            case "CONSIGN":
            case "FINISHED":
                mOrderStatusLayout.setBackgroundResource(R.drawable.bg_order);
                mOrderStatus.setText("支付成功");
                mOrderExtra.setVisibility(View.VISIBLE);
                mOrderExtra.setText("订单提交成功，请关注物流信息");
                mOrderStatusIcon.setImageResource(R.drawable.ic_header_payment);

                if ("PAID".equals(order.getStatus())) {
                    mOrderStatusSpec.setText("已付款");
                    mOrderStatusSpec.setTextColor(activity.getResources().getColor(R.color.text_color_blue));
                } else if ("CONSIGN".equals(order.getStatus())) {
                    // A shipped order with a tracking code shows the carrier name and code in grey
                    // in place of the generic shipped label.
                    if (!TextUtils.isEmpty(order.getDeliveryCode())) {
                        mOrderStatusSpec.setText(order.getDeliveryName() + " " + order.getDeliveryCode());
                        mOrderStatusSpec.setTextColor(activity.getResources().getColor(R.color.text_color_grey));
                    } else {
                        mOrderStatusSpec.setText("已发货");
                        mOrderStatusSpec.setTextColor(activity.getResources().getColor(R.color.text_color_blue));
                    }
                } else if ("FINISHED".equals(order.getStatus())) {
                    mOrderStatusSpec.setText("交易成功");
                    mOrderStatusSpec.setTextColor(activity.getResources().getColor(R.color.text_color_blue));
                }

                mBottomBarLayout.setVisibility(View.GONE);
                break;
            // Refunded and closed orders share the cancelled header, and the extra line is hidden,
            // so a countdown left from an earlier load is not shown.
            case "REFUNDED":
            case "CLOSED":
                mOrderStatusLayout.setBackgroundResource(R.drawable.bg_order_cancel);
                mOrderStatus.setText("订单已取消");
                mOrderExtra.setVisibility(View.GONE);
                mOrderStatusIcon.setImageResource(R.drawable.ic_header_cancel);
                if ("REFUNDED".equals(order.getStatus())) {
                    mOrderStatusSpec.setText("已退款");
                    mOrderStatusSpec.setTextColor(activity.getResources().getColor(R.color.text_color_blue));
                } else if ("CLOSED".equals(order.getStatus())) {
                    mOrderStatusSpec.setText("已关闭");
                    mOrderStatusSpec.setTextColor(activity.getResources().getColor(R.color.text_color_grey));
                }
                mBottomBarLayout.setVisibility(View.GONE);
                break;

            default:
                break;

        }

        // The address parts are joined with no separator, so province, city, district and street
        // run together as one string.
        OrderShipping shipping = order.getShipping();
        mConsigneeName.setText(shipping.getReceiver());
        mConsigneePhone.setText(shipping.getCellphone());
        mConsigneeAddress.setText(shipping.getProvince() + shipping.getCity() + shipping.getDistrict() + shipping.getAddress());

        // Clearing first keeps a refresh from appending the goods a second time; each item then
        // adds one row and one divider.
        mGoodsLayout.removeAllViews();
        for (OrderGoods goods : order.getGoods()) {
            addGoodsView(goods);
        }

        // The order price is shown as raw float text, while the payment line goes through
        // FormatUtils.formatPrice, so the two can be formatted differently.
        mGoodsPrice.setText(String.valueOf(order.getOrderPrice()));
        mGoodsPayment.setText(FormatUtils.formatPrice(order.getPayment()));

        mOrderSn.setText(order.getOrderSn());
        mOrderCreateAt.setText(order.getCreatedAt());
        // Method code 1 maps to the Alipay label and 2 to the WeChat Pay label; any other code
        // hides the whole row.
        if (order.getPaymentMethod() == 1) {
            mOrderMethodLayout.setVisibility(View.VISIBLE);
            mOrderMethod.setText("支付宝支付");
        } else if (order.getPaymentMethod() == 2) {
            mOrderMethodLayout.setVisibility(View.VISIBLE);
            mOrderMethod.setText("微信支付");
        } else {
            mOrderMethodLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void hideLoading() {
        // Stops the spinner and shows the network-error view prepared in setupEmptyView, whose
        // retry button runs loadOrder again with the current orderId.
        mRefreshLayout.setRefreshing(false);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    private void addGoodsView(OrderGoods goods) {
        // Inflates one goods row and fills it with the Glide-loaded thumbnail, name, spec,
        // formatted price and quantity; a quantity of 3 shows as "x3".
        View item = LayoutInflater.from(activity).inflate(R.layout.item_goods_order, null);
        ImageView goodsImage = item.findViewById(R.id.iv_goods_image);
        TextView goodsName = item.findViewById(R.id.tv_goods_name);
        TextView goodsSpec = item.findViewById(R.id.tv_goods_spec);
        TextView goodsPrice = item.findViewById(R.id.tv_goods_price);
        TextView goodsQuantity = item.findViewById(R.id.tv_goods_quantity);
        Glide.with(activity).load(goods.getThumbnail()).into(goodsImage);
        goodsName.setText(goods.getGoodsName());
        goodsSpec.setText(goods.getSpecName());
        goodsPrice.setText(FormatUtils.formatPrice(goods.getSpecPrice()));
        goodsQuantity.setText("x" + goods.getQuantity());

        // Tapping a row opens GoodsDetailsActivity with that item's goods id under "goods_id".
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, GoodsDetailsActivity.class);
                intent.putExtra("goods_id", goods.getGoodsId());
                activity.startActivity(intent);
            }
        });

        mGoodsLayout.addView(item);
        // A full-width grey divider one pixel high goes after every row, so the list also ends
        // with a divider.
        View dividerView = new View(activity);
        dividerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        dividerView.setBackgroundColor(Color.parseColor("#e6e6e6"));
        mGoodsLayout.addView(dividerView);
    }

    @OnClick(R.id.tv_bottom_btn)
    public void pay() {
        // Reached from the bottom button, which is visible only for unpaid orders; sends the id
        // and the cached amount under "order_id" and "order_payment".
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_payment", payment);
        activity.startActivity(intent);
    }

    /**
     * Switches this fragment to another order without recreating it: the spinner is shown, orderId
     * is replaced so later refreshes and retries use it, and the load starts.
     */
    public void reloadOrder(String orderId) {
        //触发自动刷新
        mRefreshLayout.setRefreshing(true);
        this.orderId = orderId;
        presenter.loadOrder(orderId);
    }
}
