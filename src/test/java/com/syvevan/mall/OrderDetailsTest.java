/*
 * Places an order and starts OrderDetailsActivity with its id in the "order_id" extra. It waits
 * for the server's answer to fill the status, then checks the order number, consignee, sum and the
 * visible bottom bar. Tapping the bottom button must open PaymentActivity with the same id and the
 * amount as a float extra.
 */
package com.syvevan.mall;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.mvp.mall.activity.OrderDetailsActivity;
import com.syvevan.mvp.mall.activity.PaymentActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** One order from the server; an unpaid one offers payment. */
public class OrderDetailsTest extends MallTestBase {

    @Test
    public void showsAnUnpaidOrderAndOffersPayment() {
        JsonObject order = placeOrder();
        OrderDetailsActivity screen = start(new Intent(app, OrderDetailsActivity.class)
                .putExtra("order_id", order.get("id").getAsString()));
        TextView status = screen.findViewById(R.id.tv_order_status);
        // The other fields are read only after the status shows the unpaid text, which marks that
        // the load finished.
        await(() -> "待支付".contentEquals(status.getText()));
        assertEquals(order.get("order_sn").getAsString(), ((TextView) screen.findViewById(R.id.tv_order_sn)).getText().toString());
        assertEquals("张三", ((TextView) screen.findViewById(R.id.tv_consignee_name)).getText().toString());
        assertEquals("广东省深圳市南山区科技园1号", ((TextView) screen.findViewById(R.id.tv_consignee_address)).getText().toString());
        // The sum is shown with two decimals after the currency sign, so 19.9 appears as "¥
        // 19.90".
        assertEquals("¥ 19.90", ((TextView) screen.findViewById(R.id.tv_goods_payment)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_bottom_btn).getVisibility());
        click(screen.findViewById(R.id.tv_bottom_btn));
        Intent payment = follow(PaymentActivity.class).getIntent();
        assertEquals(order.get("id").getAsString(), payment.getStringExtra("order_id"));
        // The amount travels as a float under "order_payment", so it is compared with 19.9 within
        // 0.001.
        assertEquals(19.9f, payment.getFloatExtra("order_payment", 0), 0.001f);
    }
}
