/*
 * A bottom sheet for picking one specification of a Goods and a quantity, then posting the result
 * as a CartItem on the default EventBus. onCreate fills name, price and thumbnail from the goods
 * and turns each spec name into a tag in a single-choice FlowTagLayout. The tag listener switches
 * price, image and selectedSpec to match the checked spec. The minus and plus buttons edit the
 * number in the amount text, which is the only place the quantity is stored; sure reads it
 * together with selectedSpec. The confirm button's label decides the CartItem's position field.
 */
package com.syvevan.mvp.mall.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.syvevan.R;
import com.syvevan.event.CartItem;
import com.syvevan.entity.Goods;
import com.syvevan.entity.Tag;
import com.syvevan.mvp.mall.adapter.TagAdapter;
import com.syvevan.utils.FormatUtils;
import com.syvevan.widget.FlowTagLayout;
import com.syvevan.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoodsSelectorDialog extends Dialog {

    @BindView(R.id.tag_flow_layout)
    FlowTagLayout mTagLayout;
    @BindView(R.id.iv_goods_image)
    RoundImageView mImageView;
    @BindView(R.id.tv_goods_price)
    TextView mPrice;
    @BindView(R.id.tv_goods_name)
    TextView mName;
    @BindView(R.id.tv_cart_amount)
    TextView mGoodsAmount;
    @BindView(R.id.iv_cart_sub)
    ImageView mCartSub;
    @BindView(R.id.iv_cart_add)
    ImageView mCartAdd;
    @BindView(R.id.tv_bottom_btn)
    TextView mSure;

    private Goods goods;
    private TagAdapter tagAdapter;
    /**
     * The spec matching the checked tag, or null while no tag is checked.
     */
    private Goods.GoodsSpec selectedSpec;

    public GoodsSelectorDialog(@NonNull Context context, Goods goods) {
        super(context, R.style.dialog_theme);
        this.goods = goods;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_cart);
        setCanceledOnTouchOutside(true);

        ButterKnife.bind(this);

        //设置窗口大小及显示位置
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            getWindow().setWindowAnimations(R.style.dialog_bottom_animation);
            lp.gravity = Gravity.BOTTOM;
            lp.width = ScreenUtils.getScreenWidth();
            getWindow().setAttributes(lp);
        }

        mName.setText(goods.getName());
        mPrice.setText(FormatUtils.formatPrice(goods.getPrice()));

        tagAdapter = new TagAdapter(getContext());
        // single-choice mode
        mTagLayout.setTagCheckedMode(1);
        mTagLayout.setAdapter(tagAdapter);
        mTagLayout.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
            @Override
            public void onTagSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Positions index goods.getSpec(), since the tags were added in that order. If
                // several positions were reported, the last one wins.
                if (selectedList != null && selectedList.size() > 0) {
                    for (int position : selectedList) {
                        // A spec without its own thumbnail falls back to the goods thumbnail.
                        if (TextUtils.isEmpty(goods.getSpec().get(position).getThumbnail())) {
                            Glide.with(getContext()).load(goods.getThumbnail()).into(mImageView);
                        } else {
                            Glide.with(getContext()).load(goods.getSpec().get(position).getThumbnail()).into(mImageView);
                        }
                        mPrice.setText(FormatUtils.formatPrice(goods.getSpec().get(position).getPrice()));
                        selectedSpec = goods.getSpec().get(position);
                    }
                } else {
                    // Unchecking the tag restores the goods-level price and image.
                    mPrice.setText(FormatUtils.formatPrice(goods.getPrice()));
                    Glide.with(getContext()).load(goods.getThumbnail()).into(mImageView);
                    selectedSpec = null;
                }
            }
        });

        // One tag per spec, in the same order, so a tag's position equals its spec index.
        List<Tag> tags = new ArrayList<>();
        for (Goods.GoodsSpec spec : goods.getSpec()) {
            tags.add(new Tag(spec.getName()));
        }
        tagAdapter.addTags(tags);

        Glide.with(getContext()).load(goods.getThumbnail()).into(mImageView);
        // Minus starts disabled. After that it is re-enabled when plus moves the amount from 1 to
        // 2, and disabled again when minus moves it from 2 to 1.
        mCartSub.setEnabled(false);
    }

    @OnClick(R.id.iv_cart_sub)
    public void subAmount() {
        // The amount is parsed from the shown text. For example, 3 becomes 2 with minus still
        // enabled, while 2 becomes 1 and disables minus.
        int cartAmount = Integer.valueOf(mGoodsAmount.getText().toString());
        if (cartAmount == 2) mCartSub.setEnabled(false);
        mGoodsAmount.setText(String.valueOf(cartAmount - 1));
    }

    @OnClick(R.id.iv_cart_add)
    public void addAmount() {
        int cartAmount = Integer.valueOf(mGoodsAmount.getText().toString());
        if (cartAmount == 1) mCartSub.setEnabled(true);
        mGoodsAmount.setText(String.valueOf(cartAmount + 1));
    }

    @OnClick(R.id.rl_bottom_btn)
    public void sure() {
        // A spec must be chosen first; otherwise a short toast asks for one and nothing is posted.
        if (mTagLayout.getCheckedTagCount() < 1) {
            ToastUtils.showShort("请选择商品规格");
            return;
        }
        CartItem cartItem = new CartItem(Integer.valueOf(mGoodsAmount.getText().toString()), selectedSpec);
        // The button label picks the position: "确认加入" gives 2, "立即购买" gives 3 and "确认" gives 1.
        // Any other label leaves position as CartItem set it.
        switch (mSure.getText().toString()) {
            case "确认加入":
                cartItem.position = 2;
                break;

            case "立即购买":
                cartItem.position = 3;
                break;

            case "确认":
                cartItem.position = 1;
                break;
        }
        EventBus.getDefault().post(cartItem);
        dismiss();
    }

    /**
     * Changes the label that sure switches on. mSure is bound in onCreate, so this must be called
     * after the dialog has been created.
     */
    public void setSureText(String text) {
        mSure.setText(text);
    }

}
