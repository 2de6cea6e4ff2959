/*
 * A Tangram cell view that shows one banner image. The constructors inflate a layout holding the
 * image, cellInited makes the whole view forward clicks to the cell, and postBindView loads the
 * cell's "url" parameter into the image on every bind. Nothing is released on unbind.
 */
package com.syvevan.mvp.mall.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.tmall.wireless.tangram.util.ImageUtils;
import com.syvevan.R;

public class BannerImageView extends FrameLayout implements ITangramViewLifeCycle {
    private ImageView imageView;

    public BannerImageView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BannerImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BannerImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor runs this, so imageView is set before any Tangram callback.
     */
    private void initView() {
        inflate(getContext(), R.layout.item_banner_image_layout, this);
        imageView = findViewById(R.id.iv_banner_image);
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        // The BaseCell itself is the click listener, so taps go to the cell's own click handling.
        setOnClickListener(baseCell);
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        ImageUtils.doLoadImageUrl(imageView, baseCell.optStringParam("url"));
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {
    }
}
