/*
 * Binds each bulletin to one row of item_bulletin_layout with its title, body and a shortened
 * creation date; the library calls convert for each visible row, and convert passes it to
 * bindBulletin.
 */
package com.syvevan.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.Bulletin;

import java.util.List;

public class BulletinAdapter extends BaseQuickAdapter<Bulletin, BaseViewHolder> {

    public BulletinAdapter(@Nullable List<Bulletin> data) {
        super(R.layout.item_bulletin_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Bulletin item) {
        bindBulletin(helper, item);
    }

    protected void bindBulletin(BaseViewHolder helper, Bulletin bulletin) {
        // The date text keeps only what comes before the first space of createdAt, so a value
        // shaped like "YYYY-MM-DD hh:mm" is shown as "YYYY-MM-DD".
        helper.setText(R.id.tv_bulletin_title, bulletin.getTitle())
                .setText(R.id.tv_bulletin_content, bulletin.getContent())
                .setText(R.id.tv_bulletin_date, bulletin.getCreatedAt().split(" ")[0]);
    }
}
