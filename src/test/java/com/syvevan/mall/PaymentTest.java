/*
 * Drives PaymentActivity for one order with two methods. Alipay plus submit ends in a refusal
 * toast from the server. WeChat Pay hands the request to WeChatPayStandIn, built on the app and
 * the test's server, and its answer decides the outcome. The first answer is unpaid: the screen
 * stays open and the server still reports NOT_PAY. After payNext() the next submit is paid: the
 * screen finishes, the server reports PAID and OrderDetailsActivity opens showing the WeChat
 * method.
 */
package com.syvevan.mall;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.mvp.mall.activity.OrderDetailsActivity;
import com.syvevan.mvp.mall.activity.PaymentActivity;

import org.junit.Test;

import standin.wechat.WeChatPayStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an order. Alipay is refused; WeChat Pay's unpaid answer keeps the order unpaid, its
 * paid answer (only when the test asks for it) opens the paid order.
 */
public class PaymentTest extends MallTestBase {

    @Test
    public void paysWithWeChat() throws Exception {
        // Created before any submit, so it is in place to answer the request the payment screen
        // sends.
        WeChatPayStandIn weChat = new WeChatPayStandIn(app, server);
        String orderId = placeOrder().get("id").getAsString();
        PaymentActivity screen = start(new Intent(app, PaymentActivity.class)
                .putExtra("order_id", orderId).putExtra("order_payment", 19.9f));
        assertEquals("¥ 19.90", ((TextView) screen.findViewById(R.id.tv_goods_payment)).getText().toString());

        click(screen.findViewById(R.id.rl_alipay)); // the app has no Alipay client: the server refuses it
        click(screen.findViewById(R.id.rl_bottom_btn));
        // The refusal comes back from the server, so the toast is awaited rather than read right
        // after the tap.
        await(() -> "不支持的支付方式".equals(toast()));
        click(screen.findViewById(R.id.rl_wxpay));
        click(screen.findViewById(R.id.rl_bottom_btn));
        // A started activity marks that the WeChat request went out; answer() then gives what was
        // returned for it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNotNull(weChat.answer());
        assertEquals("支付已取消", toast());
        // An unpaid answer leaves the payment screen open, so the user can pay again from the same
        // screen.
        assertFalse(screen.isFinishing());
        assertEquals("NOT_PAY", order(orderId).get("status").getAsString());

        // This has to come before the second submit, since without it the answer stays unpaid.
        weChat.payNext();
        click(screen.findViewById(R.id.rl_bottom_btn));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The answer's extData carries the order id, which ties the payment back to this order.
        assertEquals(orderId, weChat.answer().extData);
        assertTrue(screen.isFinishing());
        assertEquals("PAID", order(orderId).get("status").getAsString());
        OrderDetailsActivity details = follow(OrderDetailsActivity.class);
        await(() -> "支付成功".contentEquals(((TextView) details.findViewById(R.id.tv_order_status)).getText()));
        assertEquals("微信支付", ((TextView) details.findViewById(R.id.tv_order_method)).getText().toString());
    }

    /**
     * Reads the order from the server by id, so the status checks see the server's record and not
     * the screen's.
     */
    private JsonObject order(String id) {
        return call("GET", "/1.0/i/mall/orders/" + id + "/ident", null);
    }
}
