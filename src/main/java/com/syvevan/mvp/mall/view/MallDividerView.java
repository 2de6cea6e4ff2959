/*
 * A Tangram cell view made of one child View that fills the frame, used as a coloured divider.
 * Each bind sets that child's background from the cell's "color" parameter. It has no click
 * handling, and nothing is undone on unbind.
 */
package com.syvevan.mvp.mall.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

public class MallDividerView extends FrameLayout implements ITangramViewLifeCycle {
    private View divider;

    public MallDividerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public MallDividerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MallDividerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Built in code rather than inflated. MATCH_PARENT makes the colour cover the whole cell,
        // whose size comes from the layout.
        divider = new View(getContext());
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(divider);
    }

    @Override
    public void cellInited(BaseCell baseCell) {
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        String color = baseCell.optStringParam("color");
        // A missing or empty color gives a transparent divider, so the cell still keeps its space.
        // Because views are reused, this explicit reset also clears a colour left by a previous
        // cell.
        if (TextUtils.isEmpty(color)) {
            divider.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on text it cannot parse.
        divider.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {
    }
}
