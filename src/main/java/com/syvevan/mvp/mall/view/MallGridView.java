/*
 * A Tangram product-card view. The constructors inflate the card layout and cache its image, two
 * tag labels, name, brief and both prices; cellInited routes clicks to the cell, and postBindView
 * fills everything from the cell's parameters. The "tags" parameter is a JSON array of objects
 * with "type" and "text". Only TAG_TYPE1 and TAG_TYPE2 have labels, and each label is shown only
 * while a matching entry exists, so a reused view does not keep a tag from a previous cell.
 */
package com.syvevan.mvp.mall.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.tmall.wireless.tangram.util.ImageUtils;
import com.syvevan.R;
import com.syvevan.utils.FormatUtils;
import com.syvevan.widget.RatioImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallGridView extends FrameLayout implements ITangramViewLifeCycle {

    private TextView tagType1View;
    private TextView tagType2View;
    private TextView nameView;
    private TextView briefView;
    private TextView priceView;
    private RatioImageView image;
    private TextView originalPriceView;

    public MallGridView(@NonNull Context context) {
        super(context);
        initView();
    }

    public MallGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MallGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_mall_grid_layout, this);

        image = findViewById(R.id.iv_products_image);
        tagType1View = findViewById(R.id.tv_tag_type1);
        tagType2View = findViewById(R.id.tv_tag_type2);
        nameView = findViewById(R.id.tv_products_name);
        briefView = findViewById(R.id.tv_products_brief);
        priceView = findViewById(R.id.tv_price);
        originalPriceView = findViewById(R.id.tv_original_price);
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        setOnClickListener(baseCell);
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        ImageUtils.doLoadImageUrl(image, baseCell.optStringParam("url"));
        // Collects every type seen, unknown ones included, so the checks below can tell which
        // labels this cell did not fill.
        ArrayList<String> tagsType = new ArrayList<>();
        JSONArray tagsArray = baseCell.optJsonArrayParam("tags");
        if (tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); i++) {
                JSONObject tagObject = tagsArray.optJSONObject(i);
                String type = tagObject.optString("type");
                // If a type repeats, the later entry's text wins, because each match overwrites
                // the label.
                switch (type) {
                    case "TAG_TYPE1":
                        tagType1View.setVisibility(VISIBLE);
                        tagType1View.setText(tagObject.optString("text"));
                        break;

                    case "TAG_TYPE2":
                        tagType2View.setVisibility(VISIBLE);
                        tagType2View.setText(tagObject.optString("text"));
                        break;
                }
                tagsType.add(type);
            }
        }
        // Hides labels without an entry. For example, tags [{"type":"TAG_TYPE2","text":"x"}] shows
        // only the second label, and a missing "tags" array hides both.
        if (!tagsType.contains("TAG_TYPE1")) {
            tagType1View.setVisibility(GONE);
        }
        if (!tagsType.contains("TAG_TYPE2")) {
            tagType2View.setVisibility(GONE);
        }
        nameView.setText(baseCell.optStringParam("name"));
        briefView.setText(baseCell.optStringParam("brief"));
        priceView.setText(FormatUtils.formatPrice(baseCell.optDoubleParam("price")));
        originalPriceView.setText(FormatUtils.formatPrice(baseCell.optDoubleParam("original_price")));
        // ORing keeps the existing paint flags and adds strike-through to the original price.
        // Setting it again on a rebind changes nothing.
        originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {
    }
}
