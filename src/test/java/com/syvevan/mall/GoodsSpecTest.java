/*
 * Opens goods 1's spec selector before each test and checks what confirming it does. A chosen spec
 * and quantity go to the details screen's spec line and price, and the cart is left untouched.
 * Confirming with no spec chosen is refused, and the selector stays open.
 */
package com.syvevan.mall;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.syvevan.R;
import com.syvevan.mvp.mall.activity.GoodsDetailsActivity;
import com.syvevan.mvp.mall.view.GoodsSelectorDialog;
import com.syvevan.widget.FlowTagLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The spec and quantity chosen in the selector become the goods' selection; a spec is required. */
public class GoodsSpecTest extends MallTestBase {

    private GoodsDetailsActivity screen;
    private Dialog selector;

    /**
     * Runs before each test and sets screen and selector; it waits for the goods name so the specs
     * have loaded before the selector opens.
     */
    @Before
    public void openSelector() {
        screen = start(new Intent(app, GoodsDetailsActivity.class).putExtra("goods_id", "1"));
        await(() -> "智能门锁电池".contentEquals(((TextView) screen.findViewById(R.id.tv_goods_name)).getText()));
        click(screen.findViewById(R.id.ll_goods_spec));
        selector = ShadowDialog.getLatestDialog();
        assertTrue(selector instanceof GoodsSelectorDialog && selector.isShowing());
    }

    @Test
    public void chosenSpecAndQuantityAreShown() {
        // Picks the second tag, the 8节装 spec; iv_cart_add then raises the quantity from 1 to 2.
        click(((FlowTagLayout) selector.findViewById(R.id.tag_flow_layout)).getChildAt(1));
        click(selector.findViewById(R.id.iv_cart_add));
        click(selector.findViewById(R.id.rl_bottom_btn));
        await(() -> !selector.isShowing());
        assertEquals("已选", ((TextView) screen.findViewById(R.id.tv_goods_spec_title)).getText().toString());
        assertEquals("8节装 x 2", ((TextView) screen.findViewById(R.id.tv_goods_spec)).getText().toString());
        // The price line shows ¥ 36.00 for this spec and quantity.
        assertEquals("¥ 36.00", ((TextView) screen.findViewById(R.id.tv_goods_price)).getText().toString());
        // Choosing from the spec line sets only the selection; nothing is written to the cart
        // table.
        assertTrue(cart().isEmpty());
    }

    @Test
    public void noSpecChosenIsRefused() {
        click(selector.findViewById(R.id.rl_bottom_btn));
        assertEquals("请选择商品规格", toast());
        // The selector stays open so that a spec can still be chosen, and the title never switches
        // to 已选 (chosen).
        assertTrue(selector.isShowing());
        assertFalse("已选".contentEquals(((TextView) screen.findViewById(R.id.tv_goods_spec_title)).getText()));
    }
}
