/*
 * Adds goods 1 to the cart twice from its details screen and reads the cart table after each add.
 * The first add opens the spec selector, whose button reads 确认加入 (confirm add), and the test picks
 * the first spec. The second add goes straight in and merges into the same row instead of making a
 * new one.
 */
package com.syvevan.mall;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.syvevan.R;
import com.syvevan.entity.OrderGoods;
import com.syvevan.mvp.mall.activity.GoodsDetailsActivity;
import com.syvevan.widget.FlowTagLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Adding to the cart writes the chosen spec to the cart's table; adding it again adds to its quantity. */
public class AddToCartTest extends MallTestBase {

    @Test
    public void addsAndMergesTheSpec() {
        GoodsDetailsActivity screen = start(new Intent(app, GoodsDetailsActivity.class).putExtra("goods_id", "1"));
        // Tapping waits for the goods name to show, which means the details and their specs have
        // loaded.
        await(() -> "智能门锁电池".contentEquals(((TextView) screen.findViewById(R.id.tv_goods_name)).getText()));
        click(screen.findViewById(R.id.rl_add_cart));
        Dialog selector = ShadowDialog.getLatestDialog();
        assertEquals("确认加入", ((TextView) selector.findViewById(R.id.tv_bottom_btn)).getText().toString());
        click(((FlowTagLayout) selector.findViewById(R.id.tag_flow_layout)).getChildAt(0));
        click(selector.findViewById(R.id.rl_bottom_btn));
        assertEquals("已添加至购物车", toast());
        List<OrderGoods> cart = cart();
        assertEquals(1, cart.size());
        // The first tag in the flow layout is spec 11; the new row starts at quantity 1 and
        // selected.
        assertEquals("11", cart.get(0).getSpecId());
        assertEquals(1, cart.get(0).getQuantity());
        assertTrue(cart.get(0).isSelected());

        click(screen.findViewById(R.id.rl_add_cart)); // the spec is chosen now: straight in
        cart = cart();
        assertEquals(1, cart.size());
        assertEquals(2, cart.get(0).getQuantity());
        // Two units at 19.9 give 39.8, so the merged row's total follows its quantity; it is
        // compared within 0.001 because it is a float.
        assertEquals(39.8f, cart.get(0).getTotalPrice(), 0.001f);
    }
}
