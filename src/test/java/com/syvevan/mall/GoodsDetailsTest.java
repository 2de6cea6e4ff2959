/*
 * Opens goods 1's details and checks its fields against the server's goods record: the name, the
 * brief, the image pager and the detail images.
 */
package com.syvevan.mall;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevan.R;
import com.syvevan.mvp.mall.activity.GoodsDetailsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A goods item's details, from the server's goods record. */
public class GoodsDetailsTest extends MallTestBase {

    @Test
    public void showsTheGoodsFromTheServer() {
        GoodsDetailsActivity screen = start(new Intent(app, GoodsDetailsActivity.class).putExtra("goods_id", "1"));
        TextView name = screen.findViewById(R.id.tv_goods_name);
        // The name shows once the goods record has loaded, so the other fields are read after it.
        await(() -> "智能门锁电池".contentEquals(name.getText()));
        assertEquals("五号碱性电池 4节装", ((TextView) screen.findViewById(R.id.tv_goods_brief)).getText().toString());
        // The indicator reads position/total; with one gallery image, that is 1/1.
        assertEquals("1/1", ((TextView) screen.findViewById(R.id.tv_images_indicator)).getText().toString());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter().getCount());
        // one detail image (type 1)
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.ll_goods_details)).getChildCount());
    }
}
