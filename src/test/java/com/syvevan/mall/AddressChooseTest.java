/*
 * Puts three addresses on the server, opens checkout for one cart row, and reaches the address
 * list from its address row. A long press deletes the third entry after confirmation, and the
 * server's list must show the deletion. Tapping another entry closes the list and puts that
 * receiver on checkout.
 */
package com.syvevan.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvevan.R;
import com.syvevan.mvp.mall.activity.AddressChooseActivity;
import com.syvevan.mvp.mall.activity.ConfirmOrderActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From checkout, the address list deletes an address on the server and hands back the one tapped. */
public class AddressChooseTest extends MallTestBase {

    @Test
    public void deletesOneAndChoosesAnother() {
        addAddress("张三");
        addAddress("李四");
        addAddress("王五");
        ConfirmOrderActivity checkout = start(new Intent(app, ConfirmOrderActivity.class)
                .putExtra("order_goods", new ArrayList<>(Collections.singletonList(cartRow("1", "11", 1, 19.9f)))));
        TextView consignee = checkout.findViewById(R.id.tv_consignee_name);
        // Checkout starts with 张三, the first address added, which becomes the default.
        await(() -> "张三".contentEquals(consignee.getText()));
        click(checkout.findViewById(R.id.rl_order_address));
        AddressChooseActivity screen = follow(AddressChooseActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_address);
        // row() forces a layout pass, so the third row's view exists once the adapter holds all
        // three addresses.
        await(() -> list.getAdapter().getItemCount() == 3 && row(list, 2) != null);
        assertEquals("王五", ((TextView) row(list, 2).findViewById(R.id.tv_consignee_name)).getText().toString());

        // The long press asks for confirmation; confirm() presses the dialog's positive button.
        row(list, 2).performLongClick();
        confirm();
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, call("GET", "/1.0/mall/recvadd", null).getAsJsonArray("recvadds").size());

        // After the delete, position 1 is still 李四, the second address added.
        click(row(list, 1));
        assertTrue(screen.isFinishing());
        assertEquals("李四", consignee.getText().toString());
    }
}
