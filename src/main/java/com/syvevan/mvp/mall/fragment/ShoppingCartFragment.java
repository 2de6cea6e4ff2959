/*
 * Shows the cart rows stored locally in the greenDAO OrderGoods table as a list, keeps an
 * on-screen total for the selected rows, and writes selection and quantity changes back to that
 * table. initView loads the rows, and initData builds the adapter over that same list, so initView
 * must run first. Every handler shares selectedPriceSum. Row clicks adjust it by deltas, while
 * select-all, toggleEditMode and refresh events recompute it from the rows. Edit mode swaps the
 * pay bar for a delete button, and the checked rows are then either ordered or deleted.
 */
package com.syvevan.mvp.mall.fragment;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.dao.OrderGoodsDao;
import com.syvevan.event.RefreshCartEvent;
import com.syvevan.entity.OrderGoods;
import com.syvevan.mvp.mall.activity.ConfirmOrderActivity;
import com.syvevan.mvp.mall.activity.GoodsDetailsActivity;
import com.syvevan.mvp.mall.adapter.ShoppingCartAdapter;
import com.syvevan.utils.FormatUtils;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 购物车
 */
public class ShoppingCartFragment extends BaseFragment {

    @BindView(R.id.rv_shopping_cart)
    RecyclerView mRecyclerView;
    @BindView(R.id.cb_all_selected)
    CheckBox mAllSelected;
    @BindView(R.id.tv_total_price)
    TextView mSelectedTotalPrice;
    @BindView(R.id.tv_delete_goods)
    TextView mGoodsDelete;
    @BindView(R.id.ll_bottom_pay)
    LinearLayout mBottomPay;
    @BindView(R.id.tv_place_order)
    TextView mPlaceOrder;

    private ShoppingCartAdapter cartAdapter;
    /**
     * The DAO comes from the application-wide session and is fetched when the fragment is
     * constructed, so that session must already exist by then.
     */
    private OrderGoodsDao goodsDao = ZkApp.getDaoSession().getOrderGoodsDao();
    /**
     * This list is handed to the adapter in initData. Later reloads replace the adapter's data
     * through setNewData, not through this field.
     */
    private List<OrderGoods> goodsList;
    /**
     * Holds the sum of getTotalPrice over the selected rows. Row handlers only add or subtract
     * deltas, so the sum stays correct only if it matched the rows before each change.
     */
    private float selectedPriceSum = 0;

    /**
     * The bundle is empty, so there are no arguments to read back.
     */
    public static ShoppingCartFragment newInstance() {
        Bundle bundle = new Bundle();
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // Clearing greenDAO's identity scope makes loadAll build fresh entities from the table
        // instead of returning cached ones that may hold unsaved edits.
        goodsDao.detachAll();
        goodsList = goodsDao.loadAll();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard stops a second register call from throwing if onCreate runs again on the same
        // instance.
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
        return R.layout.fragment_shopping_cart;
    }

    @Override
    protected void initData() {
        // An empty cart starts with allSelected false, so the all-selected box is never checked
        // with no rows. anySelected turns true once any row is selected, and only then is ordering
        // enabled.
        boolean allSelected = goodsList.size() > 0 ? true : false;
        boolean anySelected = false;
        for (OrderGoods goods : goodsList) {
            if (goods.isSelected()) {
                // Worked example from a zero sum: rows with totals 10.0 (selected) and 4.5 (not
                // selected) give a sum of 10.0, allSelected false and anySelected true.
                selectedPriceSum += goods.getTotalPrice();
            }
            allSelected = allSelected && goods.isSelected();
            anySelected = anySelected || goods.isSelected();
        }
        mAllSelected.setChecked(allSelected);
        mPlaceOrder.setEnabled(anySelected);

        mSelectedTotalPrice.setText(FormatUtils.formatPrice(selectedPriceSum));

        cartAdapter = new ShoppingCartAdapter(goodsList);
        cartAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data, which is the list these row handlers change
                // in place.
                OrderGoods goods = cartAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.cb_goods_checked:
                        boolean isCheck = ((CheckBox) view).isChecked();
                        goods.setSelected(isCheck);
                        // While isEditing is true, the checked state stays in memory only and is
                        // not written to the table.
                        if (!isEditing) {
                            goodsDao.update(goods);
                        }
                        boolean allSelected = true;
                        boolean anySelected = false;
                        // Both flags are recounted over all rows, but the price is adjusted by
                        // this row's total alone.
                        for (OrderGoods row : cartAdapter.getData()) {
                            allSelected = allSelected && row.isSelected();
                            anySelected = anySelected || row.isSelected();
                        }
                        mAllSelected.setChecked(allSelected);
                        mPlaceOrder.setEnabled(anySelected);
                        float price = goods.getTotalPrice();
                        if (isCheck) {
                            selectedPriceSum = selectedPriceSum + price;
                        } else {
                            selectedPriceSum = selectedPriceSum - price;
                        }
                        mSelectedTotalPrice.setText(FormatUtils.formatPrice(selectedPriceSum));
                        break;
                    case R.id.iv_cart_sub:
                        // Worked example: quantity 2, spec price 5.0 and total 10.0 become
                        // quantity 1 and total 5.0. If the row is selected, the shown sum drops by
                        // 5.0.
                        int quantity = goods.getQuantity();
                        float specPrice = goods.getSpecPrice();
                        float totalPrice = goods.getTotalPrice();
                        goods.setQuantity(quantity - 1);
                        goods.setTotalPrice(totalPrice - specPrice);
                        // notifyDataSetChanged rebinds every row so the new quantity and total
                        // appear.
                        cartAdapter.notifyDataSetChanged();
                        if (goods.isSelected()) {
                            selectedPriceSum = selectedPriceSum - specPrice;
                            mSelectedTotalPrice.setText(FormatUtils.formatPrice(selectedPriceSum));
                        }
                        // Only QUANTITY and TOTAL_PRICE are rewritten, for every row that shares
                        // this spec id. sqlEscapeString quotes the spec id as an SQL string
                        // literal.
                        goodsDao.getDatabase().execSQL("UPDATE "
                                + goodsDao.getTablename()
                                + " SET QUANTITY=" + goods.getQuantity()
                                + ",TOTAL_PRICE=" + goods.getTotalPrice()
                                + " WHERE SPEC_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(goods.getSpecId())));
                        break;
                    case R.id.iv_cart_add:
                        int quantity1 = goods.getQuantity();
                        float specPrice1 = goods.getSpecPrice();
                        float totalPrice1 = goods.getTotalPrice();
                        // Mirrors the decrement case: quantity 2 at spec price 5.0 with total 10.0
                        // becomes quantity 3 and total 15.0, and a selected row raises the sum by
                        // 5.0.
                        goods.setQuantity(quantity1 + 1);
                        goods.setTotalPrice(totalPrice1 + specPrice1);
                        cartAdapter.notifyDataSetChanged();
                        if (goods.isSelected()) {
                            selectedPriceSum = selectedPriceSum + specPrice1;
                            mSelectedTotalPrice.setText(FormatUtils.formatPrice(selectedPriceSum));
                        }
                        goodsDao.getDatabase().execSQL("UPDATE "
                                + goodsDao.getTablename()
                                + " SET QUANTITY=" + goods.getQuantity()
                                + ",TOTAL_PRICE=" + goods.getTotalPrice()
                                + " WHERE SPEC_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(goods.getSpecId())));
                        break;
                }
            }
        });
        cartAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped row's goods id to the details screen under the "goods_id" key.
                Intent intent = new Intent(activity, GoodsDetailsActivity.class);
                intent.putExtra("goods_id", cartAdapter.getData().get(position).getGoodsId());
                activity.startActivity(intent);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Separates rows with 10dp gaps in the given colour, built with the project's divider
        // builder.
        RecyclerDivider divider = new RecyclerDivider.Builder(activity)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(3)
                .setColor(Color.parseColor("#f5f8fa"))
                .setSizeDp(10.0F)
                .build();
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setAdapter(cartAdapter);

        // Must run after the adapter exists, because it attaches the placeholder to that adapter.
        initEmptyView();
    }

    /**
     * The checkbox handler reads this to decide whether a selection change is saved.
     * toggleEditMode also reads it but does not change it.
     */
    public boolean isEditing = false;

    @OnClick(R.id.cb_all_selected)
    public void selectedAll() {
        // By the time this click handler runs, the CheckBox has already toggled, so isChecked
        // returns the new state, which is applied to every row.
        for (OrderGoods goods : cartAdapter.getData()) {
            goods.setSelected(mAllSelected.isChecked());
        }
        cartAdapter.notifyDataSetChanged();
        // Saves every row's new selected flag in one transaction.
        goodsDao.updateInTx(cartAdapter.getData());
        // Recomputed from scratch instead of adjusted, because every row changed at once.
        selectedPriceSum = 0;
        if (mAllSelected.isChecked()) {
            for (OrderGoods goods : cartAdapter.getData()) {
                selectedPriceSum += goods.getTotalPrice();
            }
            mSelectedTotalPrice.setText(FormatUtils.formatPrice(selectedPriceSum));
        } else {
            mSelectedTotalPrice.setText(FormatUtils.formatPrice(0.0));
        }
        // With no rows the box can still be checked, which enables ordering. placeOrder then stops
        // at its empty-selection toast.
        mPlaceOrder.setEnabled(mAllSelected.isChecked());
    }

    @OnClick(R.id.tv_place_order)
    public void placeOrder() {
        // Collects the checked rows in display order. An empty selection shows a toast and opens
        // nothing.
        ArrayList<OrderGoods> selected = new ArrayList<>();
        for (OrderGoods goods : cartAdapter.getData()) {
            if (goods.isSelected()) {
                selected.add(goods);
            }
        }
        if (selected.size() == 0) {
            ToastUtils.showShort("请选择需要购买的商品");
            return;
        }
        Intent intent = new Intent(activity, ConfirmOrderActivity.class);
        // The list goes into the intent as a Serializable extra under the "order_goods" key.
        intent.putExtra("order_goods", selected);
        activity.startActivity(intent);
    }

    private void initEmptyView() {
        // The view is inflated without a parent, so its layout params are set by hand to fill the
        // list area.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView image = view.findViewById(R.id.iv_empty_image);
        TextView text = view.findViewById(R.id.tv_empty_text);
        TextView button = view.findViewById(R.id.tv_empty_button);
        image.setImageResource(R.drawable.image_empty_record);
        text.setText("还没有添加商品到购物车");
        // Hides the placeholder's action button, so an empty cart shows only the image and the
        // message.
        button.setVisibility(View.GONE);
        cartAdapter.setEmptyView(view);
    }

    /**
     * 编辑切换
     */
    public void toggleEditMode() {
        // When isEditing is false, the rows are reloaded from the table, which drops any
        // selections made in memory during edit mode. The flags and total are then rebuilt the
        // same way refreshCartEvent does.
        if (!isEditing) {
            mGoodsDelete.setVisibility(View.GONE);
            mBottomPay.setVisibility(View.VISIBLE);

            goodsDao.detachAll();
            cartAdapter.setNewData(goodsDao.loadAll());
            boolean allSelected = cartAdapter.getData().size() > 0 ? true : false;
            boolean anySelected = false;
            selectedPriceSum = 0;
            for (OrderGoods goods : cartAdapter.getData()) {
                if (goods.isSelected()) {
                    selectedPriceSum += goods.getTotalPrice();
                }
                allSelected = allSelected && goods.isSelected();
                anySelected = anySelected || goods.isSelected();
            }
            mAllSelected.setChecked(allSelected);
            mSelectedTotalPrice.setText(FormatUtils.formatPrice(selectedPriceSum));
            mPlaceOrder.setEnabled(anySelected);
        } else {
            // Otherwise the delete button replaces the pay bar and every row is unchecked in
            // memory only. Deletion starts from an empty selection while the stored flags stay as
            // they were.
            mGoodsDelete.setVisibility(View.VISIBLE);
            mBottomPay.setVisibility(View.GONE);
            mAllSelected.setChecked(false);
            for (OrderGoods goods : cartAdapter.getData()) {
                goods.setSelected(false);
            }
            cartAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.tv_delete_goods)
    public void deleteGoods() {
        // Takes a snapshot of the checked rows before the dialog opens, and the confirm callback
        // deletes exactly this list.
        final List<OrderGoods> selected = new ArrayList<>();
        for (OrderGoods goods : cartAdapter.getData()) {
            if (goods.isSelected()) {
                selected.add(goods);
            }
        }
        if (selected.size() == 0) {
            ToastUtils.showShort("请选择想要删除的商品");
            return;
        }
        new MaterialDialog.Builder(activity)
                .content("确定要删除所选商品吗？")
                .positiveText("删除")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction action) {
                        // If every row is being removed, the select-all box is cleared so it is
                        // not left checked over an empty list.
                        if (selected.size() == cartAdapter.getData().size()) {
                            mAllSelected.setChecked(false);
                        }
                        cartAdapter.getData().removeAll(selected);
                        cartAdapter.notifyDataSetChanged();
                        // Rows are dropped from the adapter first and then from the table in one
                        // transaction.
                        goodsDao.deleteInTx(selected);
                    }
                })
                .positiveColor(getResources().getColor(R.color.text_color_red))
                .negativeText("取消")
                .show();
    }

    /**
     * Delivered on the main thread, so it can touch views directly. It reloads from the table and
     * recomputes everything, like the leave-edit branch of toggleEditMode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCartEvent(RefreshCartEvent event) {
        // Detaching first makes the reload reflect rows changed elsewhere rather than cached
        // entities.
        goodsDao.detachAll();
        cartAdapter.setNewData(goodsDao.loadAll());
        boolean allSelected = cartAdapter.getData().size() > 0 ? true : false;
        boolean anySelected = false;
        selectedPriceSum = 0;
        for (OrderGoods goods : cartAdapter.getData()) {
            if (goods.isSelected()) {
                selectedPriceSum += goods.getTotalPrice();
            }
            allSelected = allSelected && goods.isSelected();
            anySelected = anySelected || goods.isSelected();
        }
        mAllSelected.setChecked(allSelected);
        mSelectedTotalPrice.setText(FormatUtils.formatPrice(selectedPriceSum));
        mPlaceOrder.setEnabled(anySelected);
    }

    /**
     * initData and the click annotations already attach every listener, so nothing is set up here.
     */
    @Override
    protected void initListener() {}
}
