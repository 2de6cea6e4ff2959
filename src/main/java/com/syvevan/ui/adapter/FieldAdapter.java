/*
 * Builds one input row per field name in item_field_layout, using the same string for the row's
 * label and for its text box hint.
 */
package com.syvevan.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;

import java.util.List;

public class FieldAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FieldAdapter(@Nullable List<String> data) {
        super(R.layout.item_field_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindField(helper, item);
    }

    protected void bindField(BaseViewHolder helper, String field) {
        // The hint is the field name prefixed with "请输入", so field "X" gives the hint "请输入X". The
        // cast requires et_field to be an EditText.
        helper.setText(R.id.tv_field, field);
        ((EditText)helper.getView(R.id.et_field)).setHint("请输入" + field);
    }
}
