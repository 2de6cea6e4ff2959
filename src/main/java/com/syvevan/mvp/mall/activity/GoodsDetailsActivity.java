/*
 * Shows one product's details: the "goods_id" extra is passed into a details fragment added on
 * first creation. The custom title bar's back, cart and share icons are wired through Butter Knife
 * annotations to finish, to open the shopping cart, or to run the empty share handler. Unlike the
 * title-based screens, it supplies its own layout through getLayoutId.
 */
package com.syvevan.mvp.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvevan.R;
import com.syvevan.base.BaseActivity;
import com.syvevan.mvp.mall.fragment.GoodsDetailsFragment;

public class GoodsDetailsActivity extends BaseActivity {


    @BindView(R.id.ll_mall_detail_title)
    LinearLayout mTitle;
    @BindView(R.id.iv_nav_back)
    ImageView mNavBack;
    @BindView(R.id.iv_nav_shopping_cart)
    ImageView mNavCart;
    @BindView(R.id.iv_nav_share)
    ImageView mNavShare;
    /**
     * Assigned only on a fresh start; after recreation it stays null, because the restored
     * fragment is never looked up here.
     */
    private GoodsDetailsFragment goodsFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusBarStyle(true, true);
        super.onCreate(savedInstanceState);
        String goodsId = getIntent().getStringExtra("goods_id");
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            goodsFragment = GoodsDetailsFragment.newInstance(goodsId);
            fragmentTransaction.add(R.id.fragment_container, goodsFragment);
            fragmentTransaction.commit();
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_details;
    }

    @OnClick(R.id.iv_nav_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.iv_nav_shopping_cart)
    public void shoppingCart() {
        startActivity(new Intent(this, ShoppingCartActivity.class));
    }

    @OnClick(R.id.iv_nav_share)
    public void share() {

    }
}
