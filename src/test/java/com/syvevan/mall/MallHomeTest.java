package com.syvevan.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvevan.R;
import com.syvevan.mvp.mall.activity.GoodsDetailsActivity;
import com.syvevan.mvp.mall.view.MallGridView;
import com.syvevan.ui.activity.MallTypeOneActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** M1 (J32): the mall home, opened as the manifest offers it, lists the server's goods; a goods cell opens its details. */
public class MallHomeTest extends MallTestBase {

    @Test
    public void listsTheGoodsAndOpensOne() {
        MallTypeOneActivity screen = start(new Intent(app, MallTypeOneActivity.class).putExtra("corp_id", "1"));
        RecyclerView list = screen.findViewById(R.id.rv_mall_list);
        TextView[] cell = new TextView[1];
        await(() -> row(list, 0) != null && (cell[0] = text(list, "智能门锁电池")) != null);
        View goods = cell[0];
        while (!(goods instanceof MallGridView)) goods = (View) goods.getParent();
        click(goods);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("goods_id"));
    }
}
