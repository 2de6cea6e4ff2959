/*
 * Binds a Tangram image cell to a view that holds one image and two tag labels. Inflation happens
 * once, in whichever constructor runs. cellInited routes taps to the cell, and postBindView loads
 * the url param and reconciles both labels with the cell's tags. Both labels get a visibility on
 * every bind, because the view can be recycled for a different cell.
 */
package com.syvevan.mvp.mall.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.tmall.wireless.tangram.util.ImageUtils;
import com.syvevan.R;
import com.syvevan.widget.RatioImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagImageView extends FrameLayout implements ITangramViewLifeCycle {

    private RatioImageView imageView;
    private TextView tagType1View;
    private TextView tagType2View;

    public TagImageView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public TagImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TagImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating into this view makes the three children available to the lookups that follow.
        inflate(getContext(), R.layout.item_mall_image_layout, this);
        imageView = findViewById(R.id.iv_mall_image);
        tagType1View = findViewById(R.id.tv_tag_type1);
        tagType2View = findViewById(R.id.tv_tag_type2);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Clicks go to the cell object, not to a handler in this class.
        setOnClickListener(cell);
    }

    @Override
    public void postBindView(BaseCell cell) {
        ImageUtils.doLoadImageUrl(imageView, cell.optStringParam("url"));
        ArrayList<String> tagTypes = new ArrayList<>();
        JSONArray tags = cell.optJsonArrayParam("tags");
        if (tags != null) {
            // Each tag of type TAG_TYPE1 or TAG_TYPE2 makes its label visible with the tag's text.
            // Every type, known or not, is remembered for the check after the loop.
            for (int i = 0; i < tags.length(); i++) {
                JSONObject tag = tags.optJSONObject(i);
                String type = tag.optString("type");
                switch (type) {
                    case "TAG_TYPE1":
                        tagType1View.setVisibility(VISIBLE);
                        tagType1View.setText(tag.optString("text"));
                        break;
                    case "TAG_TYPE2":
                        tagType2View.setVisibility(VISIBLE);
                        tagType2View.setText(tag.optString("text"));
                        break;

                }
                tagTypes.add(type);
            }
        }
        // Types absent from the tags are hidden here. For example, a single TAG_TYPE1 tag leaves
        // the second label GONE, and no tags array hides both labels.
        if (!tagTypes.contains("TAG_TYPE1")) {
            tagType1View.setVisibility(GONE);
        }
        if (!tagTypes.contains("TAG_TYPE2")) {
            tagType2View.setVisibility(GONE);
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }


}
