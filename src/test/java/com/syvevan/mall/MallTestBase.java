package com.syvevan.mall;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvevan.ZkApp;
import com.syvevan.account.AccountTestBase;
import com.syvevan.entity.OrderGoods;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mall's screens on AccountTestBase (the manifest's app, the stand-in server, each test's
 * screens closed after it), with the seed's user signed in. What a test checks is read from the
 * screens, the cart's table (OrderGoodsDao) and the server.
 */
public abstract class MallTestBase extends AccountTestBase {

    @Before
    public void signIn() throws Exception {
        // ButterKnife ignores taps until the looper re-arms it; one left pending by an earlier test
        // in this JVM (its looper is gone) would swallow this test's first tap.
        Field armed = DebouncingOnClickListener.class.getDeclaredField("enabled");
        armed.setAccessible(true);
        armed.setBoolean(null, true);
        signedIn("13800000000", "admin123");
    }

    /** Adds an address on the server (the first one becomes the default). */
    protected JsonObject addAddress(String receiver) {
        return call("POST", "/1.0/mall/recvadd/new", "{\"receiver\":\"" + receiver + "\",\"cellphone\":\"13900000001\","
                + "\"province\":\"广东省\",\"city\":\"深圳市\",\"district\":\"南山区\",\"address\":\"科技园1号\"}");
    }

    /** Places an order on the server for one unit of goods 1 (spec 11), as the checkout sends it. */
    protected JsonObject placeOrder() {
        return call("POST", "/1.0/mall/orders/new", "{\"receiver\":\"张三\",\"cellphone\":\"13900000001\",\"province\":\"广东省\","
                + "\"city\":\"深圳市\",\"district\":\"南山区\",\"address\":\"科技园1号\",\"goods\":"
                + new Gson().toJson(Collections.singletonList(cartRow("1", "11", 1, 19.9f))) + "}");
    }

    protected static OrderGoods cartRow(String goodsId, String specId, int quantity, float price) {
        return new OrderGoods(goodsId, "goods " + goodsId, specId, "spec " + specId, null, quantity, price, price * quantity, true);
    }

    protected static List<OrderGoods> cart() {
        ZkApp.getDaoSession().getOrderGoodsDao().detachAll();
        return ZkApp.getDaoSession().getOrderGoodsDao().loadAll();
    }

    protected void await(BooleanSupplier condition) {
        waitFor("the screen", condition);
    }

    /** A tap; the looper then runs, as between a user's taps (ButterKnife's clicks re-arm on it). */
    protected void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** Presses the positive button of the MaterialDialog on screen. */
    protected void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** The row view at an adapter position, after a layout pass. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The first view under root showing that text, or null. */
    protected static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
