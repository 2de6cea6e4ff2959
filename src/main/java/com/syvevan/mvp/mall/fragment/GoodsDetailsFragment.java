/*
 * Shows one product's detail page: it reads a goods id from the arguments, asks a presenter to
 * load it, and when showGoods receives the result it fills an image pager, text fields, a spec
 * selector dialog and a column of detail images. One OrderGoods object collects the line being
 * bought. It gets the name in showGoods and the spec, price, quantity and thumbnail from CartItem
 * events handled in selectSpec. The cart and buy buttons open the selector until a spec id is set.
 * After that they either merge the line into the local greenDAO cart table or open order
 * confirmation with it.
 */
package com.syvevan.mvp.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.dao.OrderGoodsDao;
import com.syvevan.event.CartItem;
import com.syvevan.entity.Goods;
import com.syvevan.entity.OrderGoods;
import com.syvevan.mvp.mall.MallContract;
import com.syvevan.mvp.mall.adapter.ImagePagerAdapter;
import com.syvevan.mvp.mall.activity.ConfirmOrderActivity;
import com.syvevan.mvp.mall.presenter.GoodsDetailPresenter;
import com.syvevan.mvp.mall.view.GoodsSelectorDialog;
import com.syvevan.ui.activity.ViewPhotoActivity;
import com.syvevan.utils.FormatUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves both as the pager's page listener, which keeps the image indicator current, and as the
 * view the presenter reports results to.
 */
public class GoodsDetailsFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        MallContract.GoodsView {
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_images_indicator)
    TextView mIndicator;
    @BindView(R.id.tv_goods_name)
    TextView mGoodsName;
    @BindView(R.id.tv_goods_brief)
    TextView mGoodsBrief;
    @BindView(R.id.tv_goods_price)
    TextView mGoodsPrice;
    @BindView(R.id.tv_goods_spec_title)
    TextView mSpecTitle;
    @BindView(R.id.tv_goods_spec)
    TextView mGoodsSpec;
    @BindView(R.id.ll_goods_details)
    LinearLayout mGoodsDetails;
    @BindView(R.id.ll_empty_layout)
    LinearLayout mEmptyLayout;
    @BindView(R.id.iv_empty_image)
    ImageView mEmptyImage;
    @BindView(R.id.tv_empty_text)
    TextView mEmptyText;
    @BindView(R.id.tv_empty_button)
    TextView mEmptyButton;

    /**
     * The same list object is given to the pager adapter and put into each ViewPhotoActivity
     * intent; showGoods appends to it and never clears it.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();
    private ImagePagerAdapter adapter;
    /**
     * Stays null until showGoods runs, so the spec, cart and buy handlers cannot open it before
     * goods have loaded.
     */
    public GoodsSelectorDialog selectorDialog;
    private GoodsDetailPresenter presenter;

    private String goodsId;
    private Goods goods;
    /**
     * The single order line this page builds; initView creates it with only the goods id, and
     * showGoods and selectSpec fill in the rest.
     */
    private OrderGoods orderGoods;

    public static GoodsDetailsFragment newInstance(String goodsId) {
        Bundle args = new Bundle();
        // The id is stored under the same key that initView reads back.
        args.putString("goods_id", goodsId);
        GoodsDetailsFragment fragment = new GoodsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public Activity initProgressDialog() {
        // getActivity returns null while the fragment is not attached, so callers get no host
        // then.
        return super.getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_details;
    }

    @Override
    protected void initView() {
        // Without arguments there is no goods id, so the page shows a toast and closes the host
        // instead of creating the presenter and order line.
        if (getArguments() != null) {
            goodsId = getArguments().getString("goods_id");
            presenter = new GoodsDetailPresenter(this);
            orderGoods = new OrderGoods(goodsId);
        } else {
            ToastUtils.showShort("该商品已下架");
            activity.finish();
        }
    }

    @Override
    protected void initData() {
        // The retry button's listener uses presenter and goodsId, so it depends on initView having
        // set both.
        setupEmptyView();
        adapter = new ImagePagerAdapter(photoUrls);
        adapter.setListener(new ImagePagerAdapter.OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                // Opens the photo viewer at the tapped page; tapping the third image sends
                // position 2 along with the whole url list.
                Intent intent = new Intent(activity, ViewPhotoActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("photos", photoUrls);
                activity.startActivity(intent);
            }
        });
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
    }

    private void setupEmptyView() {
        mEmptyImage.setImageResource(R.drawable.image_empty_404);
        mEmptyText.setText("网络不给力\n请检查网络设置或稍后重试");
        mEmptyButton.setText("重新加载");
        mEmptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadGoods(goodsId);
            }
        });
    }

    @Override
    protected void initListener() {
        // Starts the first load; presenter exists only if initView found arguments.
        presenter.loadGoods(goodsId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions start at 0, so selecting the second of four images shows "2/4".
        mIndicator.setText((position + 1) + "/" + photoUrls.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void showGoods(Goods goods) {
        // A null result means the details could not be fetched, so the page shows a toast and
        // finishes instead of showing empty fields.
        if (goods == null) {
            ToastUtils.showShort("商品详情获取失败");
            activity.finish();
            return;
        }
        this.goods = goods;
        orderGoods.setGoodsName(goods.getName());
        if (goods.getImages() != null) {
            for (Goods.GoodsImage image : goods.getImages()) {
                photoUrls.add(image.getSrc());
            }
        }
        // Refreshes the pager after the urls were appended and resets the indicator to the first
        // page, e.g. "1/3" for three images.
        adapter.notifyDataSetChanged();
        mIndicator.setText("1/" + photoUrls.size());
        mGoodsName.setText(goods.getName());
        mGoodsBrief.setText(goods.getBrief());
        mGoodsPrice.setText(FormatUtils.formatPrice(goods.getPrice()));

        // The dialog is built from the loaded goods, which is why it cannot exist before this
        // point.
        selectorDialog = new GoodsSelectorDialog(activity, goods);
        addDetailItems(goods.getDetail());

        mEmptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // Shows the network-error layout with its reload button; showGoods sets it back to GONE
        // once content arrives.
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    private void addDetailItems(ArrayList<Goods.GoodsDetailItem> detail) {
        // Only items of type 1 become views; every other type is skipped.
        for (Goods.GoodsDetailItem item : detail) {
            switch (item.getType()) {
                case 1:
                    addDetailImage(item);
                    break;
                default:
                    break;
            }
        }
    }

    private void addDetailImage(Goods.GoodsDetailItem item) {
        ImageView imageView = new ImageView(activity);
        // Full width, with the height taken from the image; adjustViewBounds lets that height
        // follow the picture's aspect ratio.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        imageView.setBackgroundColor(Color.parseColor("#F5F6F9"));
        // Glide loads the picture asynchronously, so the view is added at once and the picture
        // appears later.
        Glide.with(activity).load(item.getImage().getSrc()).into(imageView);
        mGoodsDetails.addView(imageView);
    }

    @OnClick(R.id.rl_customer_service)
    public void customerService() {
    }

    @OnClick(R.id.ll_goods_spec)
    public void selectGoodsSpec() {
        if (selectorDialog != null) {
            selectorDialog.show();
            selectorDialog.setSureText("确认");
        }
    }

    @OnClick(R.id.rl_add_cart)
    public void addGoodsInCart() {
        // An empty spec id means selectSpec has not run yet, so the selector opens with its own
        // confirm label instead of adding to the cart.
        if (TextUtils.isEmpty(orderGoods.getSpecId())) {
            if (selectorDialog != null) {
                selectorDialog.show();
                selectorDialog.setSureText("确认加入");
            }
        } else {
            // Once a spec is set, each tap adds the same quantity again; two taps with quantity 2
            // leave 4 in the cart row.
            addToCart();
            ToastUtils.showShort("已添加至购物车");
        }
    }

    @OnClick(R.id.rl_buy)
    public void buyNow() {
        // Uses the same gate as addGoodsInCart: with no spec id the selector opens with a buy
        // label, and otherwise the current line goes straight to order confirmation.
        if (TextUtils.isEmpty(orderGoods.getSpecId())) {
            if (selectorDialog != null) {
                selectorDialog.show();
                selectorDialog.setSureText("立即购买");
            }
        } else {
            goToConfirmOrder();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered guard avoids registering twice with EventBus; together with onPause,
        // this means CartItem events reach this fragment only while it is resumed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it updates views. It records the chosen spec in orderGoods,
     * then acts on cartItem.position: 2 adds to the cart, 3 opens order confirmation, and any
     * other value only updates the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectSpec(CartItem cartItem) {
        Goods.GoodsSpec goodsSpec = cartItem.spec;
        mGoodsPrice.setText(FormatUtils.formatPrice(goodsSpec.getPrice()));
        int quantity = cartItem.quantity;
        mSpecTitle.setText("已选");
        mGoodsSpec.setText(goodsSpec.getName() + " x " + quantity);

        orderGoods.setSpecId(goodsSpec.getId());
        orderGoods.setSpecName(goodsSpec.getName());
        orderGoods.setSpecPrice(goodsSpec.getPrice());
        orderGoods.setQuantity(quantity);
        // Falls back to the goods' own thumbnail when the spec has none; goods is set in
        // showGoods.
        if (!TextUtils.isEmpty(goodsSpec.getThumbnail())) {
            orderGoods.setThumbnail(goodsSpec.getThumbnail());
        } else {
            orderGoods.setThumbnail(goods.getThumbnail());
        }
        // The total is the unit spec price times the quantity, e.g. price 12.5 with quantity 3
        // gives 37.5.
        orderGoods.setTotalPrice(goodsSpec.getPrice() * quantity);

        switch (cartItem.position) {
            case 2:
                addToCart();
                ToastUtils.showShort("已添加至购物车");
                break;
            case 3:
                goToConfirmOrder();
                break;
            default:
                break;
        }
    }

    private void goToConfirmOrder() {
        // ConfirmOrderActivity receives a one-item list; the ArrayList goes in as a Serializable
        // extra, so OrderGoods has to serialize.
        ArrayList<OrderGoods> orderGoodsArrayList = new ArrayList<>();
        orderGoodsArrayList.add(orderGoods);
        Intent intent = new Intent(activity, ConfirmOrderActivity.class);
        intent.putExtra("order_goods", orderGoodsArrayList);
        activity.startActivity(intent);
    }

    /**
     * Synchronized on the fragment, so calls from it run one at a time through the
     * load-then-insert-or-update sequence.
     */
    private synchronized void addToCart() {
        OrderGoodsDao orderGoodsDao = ZkApp.getDaoSession().getOrderGoodsDao();
        // detachAll clears the DAO's identity scope, so load reads the stored row instead of a
        // cached entity.
        orderGoodsDao.detachAll();
        // Cart rows are keyed by spec id, so adding the same spec again merges into one row.
        OrderGoods cachedGoods = orderGoodsDao.load(orderGoods.getSpecId());
        // not cached in database
        if (cachedGoods == null) {
            orderGoods.setSelected(true);
            orderGoodsDao.insert(orderGoods);
        } else {
            // Adds the new quantity to the stored one and refreshes name, spec, thumbnail and
            // price. For example, 2 stored plus 3 new at price 10 gives quantity 5 and total 50.
            int quantity = cachedGoods.getQuantity() + orderGoods.getQuantity();
            cachedGoods.setQuantity(quantity);
            cachedGoods.setGoodsName(orderGoods.getGoodsName());
            cachedGoods.setSpecName(orderGoods.getSpecName());
            cachedGoods.setThumbnail(orderGoods.getThumbnail());
            cachedGoods.setSpecPrice(orderGoods.getSpecPrice());
            cachedGoods.setTotalPrice(quantity * orderGoods.getSpecPrice());
            orderGoodsDao.update(cachedGoods);
        }
    }
}
