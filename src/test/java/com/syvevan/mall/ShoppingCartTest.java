/*
 * Seeds the cart table with two rows through the DAO session, opens ShoppingCartActivity and
 * checks that the total follows quantity and selection changes. cart() reads each change back from
 * the table. In manage mode a marked row is deleted from both list and table after confirmation.
 * An empty cart refuses to place an order with a toast and starts no screen.
 */
package com.syvevan.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.entity.OrderGoods;
import com.syvevan.mvp.mall.activity.ShoppingCartActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The cart shows the cart's table; quantity, selection and deletion are written back to it. */
public class ShoppingCartTest extends MallTestBase {

    @Test
    public void changeSelectAndDelete() {
        ZkApp.getDaoSession().getOrderGoodsDao().insert(cartRow("1", "11", 1, 19.9f));
        ZkApp.getDaoSession().getOrderGoodsDao().insert(cartRow("2", "21", 2, 15f));
        ShoppingCartActivity screen = start(new Intent(app, ShoppingCartActivity.class));
        RecyclerView list = screen.findViewById(R.id.rv_shopping_cart);
        TextView total = screen.findViewById(R.id.tv_total_price);
        // Both rows count towards the total at start: 1 × 19.9 + 2 × 15 = 49.90.
        assertEquals("¥ 49.90", total.getText().toString());

        click(row(list, 0).findViewById(R.id.iv_cart_add));
        // One more of the first goods makes 2 × 19.9 = 39.8, and adding the second row's 30 gives
        // 69.80.
        assertEquals("¥ 69.80", total.getText().toString());
        assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.tv_goods_quantity)).getText().toString());
        click(row(list, 1).findViewById(R.id.cb_goods_checked));
        // Unchecking the second row drops its 30 from the total, leaving 39.80.
        assertEquals("¥ 39.80", total.getText().toString());
        // The table must hold the same state as the screen: quantity 2 and total 39.8 on the first
        // row, the second row unselected.
        List<OrderGoods> cart = cart();
        assertEquals(2, cart.get(0).getQuantity());
        assertEquals(39.8f, cart.get(0).getTotalPrice(), 0.001f);
        assertFalse(cart.get(1).isSelected());

        click(screen.findViewById(R.id.tv_title_right)); // 管理
        // In manage mode, checking the second row marks it, so the deletion below removes it and
        // leaves only spec "11".
        click(row(list, 1).findViewById(R.id.cb_goods_checked));
        click(screen.findViewById(R.id.tv_delete_goods));
        confirm();
        assertEquals(1, list.getAdapter().getItemCount());
        cart = cart();
        assertEquals(1, cart.size());
        assertEquals("11", cart.get(0).getSpecId());
    }

    @Test
    public void orderingNothingIsRefused() {
        ShoppingCartActivity screen = start(new Intent(app, ShoppingCartActivity.class));
        // On an empty cart, select-all enables the order button without selecting any goods, which
        // reaches the refusal path.
        click(screen.findViewById(R.id.cb_all_selected)); // an empty cart: this enables the order button
        click(screen.findViewById(R.id.tv_place_order));
        assertEquals("请选择需要购买的商品", toast());
        // A null next intent means tapping the order button started no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
