/*
 * A Tangram title row that shows either an image or a text, never both. A non-empty "url"
 * parameter loads that image and hides the text; otherwise the "title" text is shown. Clicks go to
 * the cell, and the "align" parameter sets the row's gravity.
 */
package com.syvevan.mvp.mall.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.tmall.wireless.tangram.util.ImageUtils;
import com.syvevan.R;

public class MallTitleView extends LinearLayout implements ITangramViewLifeCycle {

    private ImageView image;
    private TextView titleView;

    public MallTitleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public MallTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MallTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_mall_title_layout, this);
        // Fills the parent's width and wraps its height. Inside a LinearLayout subclass,
        // LayoutParams resolves to LinearLayout.LayoutParams.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        image = findViewById(R.id.iv_title_image);
        titleView = findViewById(R.id.tv_title_text);
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        setOnClickListener(baseCell);
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        // Both branches set the visibility of both views, so a reused row never keeps the other
        // mode's view.
        if (!TextUtils.isEmpty(baseCell.optStringParam("url"))) {
            titleView.setVisibility(GONE);
            image.setVisibility(VISIBLE);
            ImageUtils.doLoadImageUrl(image, baseCell.optStringParam("url"));
        } else {
            titleView.setVisibility(VISIBLE);
            image.setVisibility(GONE);
            titleView.setText(baseCell.optStringParam("title"));
        }

        // "left" uses CENTER_VERTICAL only, which leaves the content at the start horizontally.
        // "center" and any other value centre it both ways.
        switch (baseCell.optStringParam("align")) {
            case "left":
                setGravity(Gravity.CENTER_VERTICAL);
                break;

            case "center":
                setGravity(Gravity.CENTER);
                break;

            default:
                setGravity(Gravity.CENTER);
                break;
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }
}
