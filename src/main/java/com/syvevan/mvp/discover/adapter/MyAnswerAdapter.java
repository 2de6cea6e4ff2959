/*
 * Binds each Answer to an item_my_answer_layout row, showing the answer text and the title of its
 * Topic. convert only forwards to the protected bindAnswer, which a subclass can override to
 * change the row without touching convert.
 */
package com.syvevan.mvp.discover.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.Answer;

import java.util.List;

public class MyAnswerAdapter extends BaseQuickAdapter<Answer, BaseViewHolder> {

    public MyAnswerAdapter(@Nullable List<Answer> data) {
        super(R.layout.item_my_answer_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Answer item) {
        bindAnswer(helper, item);
    }

    protected void bindAnswer(BaseViewHolder helper, Answer item) {
        helper.setText(R.id.tv_answer_content, item.getContent())
                .setText(R.id.tv_topic_title, item.getTopic().getTitle());
    }
}
