/*
 * Places two orders on the server, opens the orders screen from the mine tab of MainActivity, and
 * checks the list and the screen a goods row opens. The assertions read the list as three rows per
 * order, newest order first: a header row with status and order number, a goods row, then a count
 * row. Tapping the newest order's goods row must start OrderDetailsActivity with that order's id.
 */
package com.syvevan.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvevan.R;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.mvp.mall.activity.MyOrderActivity;
import com.syvevan.mvp.mall.activity.OrderDetailsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My orders (from the mine tab) list the server's orders (number, status, goods, sum); a goods row opens the order. */
public class MyOrdersTest extends MallTestBase {

    @Test
    public void listsAndOpensAnOrder() {
        // The first order is listed second, so its number is expected in row 3, the second order's
        // header row.
        String orderSn = placeOrder().get("order_sn").getAsString();
        String orderId = placeOrder().get("id").getAsString(); // the newest is listed first
        click(start(MainActivity.class).findViewById(R.id.tv_my_order)); // the mine tab's entry
        MyOrderActivity screen = follow(MyOrderActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_my_order);
        // Rows arrive from the server asynchronously; two orders at three rows each make the six
        // rows awaited.
        await(() -> list.getAdapter().getItemCount() >= 6);
        assertEquals("未付款", ((TextView) row(list, 0).findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals("共1件", ((TextView) row(list, 2).findViewById(R.id.tv_order_count)).getText().toString());
        assertEquals(orderSn, ((TextView) row(list, 3).findViewById(R.id.tv_order_sn)).getText().toString());
        // Row 1 is the newest order's goods row, so the started intent must carry orderId and not
        // the first order's id.
        click(row(list, 1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(orderId, opened.getStringExtra("order_id"));
    }
}
