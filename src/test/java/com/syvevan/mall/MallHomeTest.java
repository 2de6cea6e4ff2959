package com.syvevan.mall;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.mvp.mall.activity.GoodsDetailsActivity;
import com.syvevan.mvp.mall.fragment.MallHomeFragment;
import com.syvevan.mvp.mall.view.MallGridView;
import com.syvevan.ui.activity.MallTypeOneActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MallHomeTest extends MallTestBase {

    /**
     * The mall home lists the server's goods; a goods cell opens its details. The code hosts
     * MallHomeFragment on no screen, so a plain one holds it here.
     */
    @Test
    public void listsTheGoodsAndOpensOne() {
        FragmentActivity screen = start(new Intent(app, FragmentActivity.class));
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MallHomeFragment()).commitNow();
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

    /** The corp's mall is its web page; Back, with no page to go back to, closes the screen. */
    @Test
    public void corpMallShowsItsPageAndBackCloses() {
        MallTypeOneActivity screen = start(new Intent(app, MallTypeOneActivity.class).putExtra("corp_id", "1"));
        WebView page = first(screen.getWindow().getDecorView(), WebView.class);
        assertEquals(ApiUrls.mallUrlForCorp("1"), shadowOf(page).getLastLoadedUrl());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
