/*
 * Exercises checkout from the cart. Two rows go into the cart table, one of them unselected, and
 * only the selected row may be ordered. The order is checked on the server and in the payment
 * screen's intent; afterwards, the cart table and the open cart screen must hold just the
 * unselected row. The second test checks that checkout with no address on the server refuses to
 * order.
 */
package com.syvevan.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.entity.OrderGoods;
import com.syvevan.mvp.mall.activity.ConfirmOrderActivity;
import com.syvevan.mvp.mall.activity.PaymentActivity;
import com.syvevan.mvp.mall.activity.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The selected cart rows are ordered to the default address; the order goes to payment and leaves the cart, whose screen reloads. */
public class CheckoutTest extends MallTestBase {

    @Test
    public void ordersTheSelectedRows() {
        addAddress("张三");
        // Two units of goods 1 at 19.9 each; cartRow marks the row selected and sets its total to
        // 39.8.
        ZkApp.getDaoSession().getOrderGoodsDao().insert(cartRow("1", "11", 2, 19.9f));
        OrderGoods unselected = cartRow("2", "21", 1, 15f);
        // Unselected, so it stays out of the order and must remain in the cart.
        unselected.setSelected(false);
        ZkApp.getDaoSession().getOrderGoodsDao().insert(unselected);
        ShoppingCartActivity cartScreen = start(new Intent(app, ShoppingCartActivity.class));
        click(cartScreen.findViewById(R.id.tv_place_order));
        ConfirmOrderActivity screen = follow(ConfirmOrderActivity.class);
        await(() -> "张三".contentEquals(((TextView) screen.findViewById(R.id.tv_consignee_name)).getText()));
        // The price counts only the selected row: 39.80, without the unselected row's 15.
        assertEquals("¥ 39.80", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());
        click(screen.findViewById(R.id.tv_confirm_order));
        // Placing the order asks for confirmation first.
        confirm();
        // The payment screen is requested only after the order goes through, so the test waits for
        // an activity to be requested.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent payment = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());

        JsonArray orders = call("GET", "/1.0/i/mall/orders?p=1", null).getAsJsonArray("orders");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        // The payment screen receives the new order's server id as order_id.
        assertEquals(order.get("id").getAsString(), payment.getStringExtra("order_id"));
        assertEquals("NOT_PAY", order.get("status").getAsString());
        // goods_count is the ordered quantity: 2, from the one selected row.
        assertEquals(2, order.get("goods_count").getAsInt());
        assertEquals("张三", order.getAsJsonObject("shipping").get("receiver").getAsString());
        List<OrderGoods> cart = cart();
        // Ordered rows leave the cart table, so only spec 21 remains, and the cart screen has
        // reloaded to one row.
        assertEquals(1, cart.size());
        assertEquals("21", cart.get(0).getSpecId());
        assertEquals(1, ((RecyclerView) cartScreen.findViewById(R.id.rv_shopping_cart)).getAdapter().getItemCount());
    }

    @Test
    public void noAddressIsRefused() {
        ConfirmOrderActivity screen = start(new Intent(app, ConfirmOrderActivity.class)
                .putExtra("order_goods", new java.util.ArrayList<>(java.util.Collections.singletonList(cartRow("1", "11", 1, 19.9f)))));
        // The progress dialog closing means the default-address request has finished, so the tap
        // below cannot race it.
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the default address was asked for
        click(screen.findViewById(R.id.tv_confirm_order));
        assertEquals("请选择收货地址", toast());
        // No payment screen was requested.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, call("GET", "/1.0/i/mall/orders?p=1", null).getAsJsonArray("orders").size());
    }
}
