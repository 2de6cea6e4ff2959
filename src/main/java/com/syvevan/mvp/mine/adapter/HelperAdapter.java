/*
 * Binds a list of HelpArticle items to rows of item_helper_layout through BaseQuickAdapter, which
 * inflates each row and calls convert.
 */
package com.syvevan.mvp.mine.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.HelpArticle;

import java.util.List;

/**
 * One row per help article, showing its title.
 */
public class HelperAdapter extends BaseQuickAdapter<HelpArticle, BaseViewHolder> {

    public HelperAdapter(@Nullable List<HelpArticle> data) {
        super(R.layout.item_helper_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HelpArticle item) {
        // convert runs each time a row is bound or reused, so the title is set again on every
        // bind.
        helper.setText(R.id.tv_article_title, item.getTitle());
    }
}
