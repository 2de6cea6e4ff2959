/*
 * Displays one image cell inside a Tangram layout. The constructors inflate an image and two tag
 * labels. cellInited hands clicks to the cell, and postBindView loads the cell's url and sets the
 * labels from its tags array. Each bind sets the visibility of both labels, so a reused view keeps
 * no tag from the cell it showed before.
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

public class SingleImageView extends FrameLayout implements ITangramViewLifeCycle {

    private RatioImageView imageView;
    private TextView tagType1View;
    private TextView tagType2View;

    public SingleImageView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SingleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SingleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is inflated with this view as parent, so the findViewById lookups below find
        // the image and labels among its children.
        inflate(getContext(), R.layout.item_mall_image_layout, this);
        imageView = findViewById(R.id.iv_mall_image);
        tagType1View = findViewById(R.id.tv_tag_type1);
        tagType2View = findViewById(R.id.tv_tag_type2);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // The cell itself is the click listener, so a tap is handled by whichever cell was last
        // passed in.
        setOnClickListener(cell);
    }

    @Override
    public void postBindView(BaseCell cell) {
        ImageUtils.doLoadImageUrl(imageView, cell.optStringParam("url"));
        ArrayList<String> tagTypes = new ArrayList<>();
        JSONArray tags = cell.optJsonArrayParam("tags");
        if (tags != null) {
            // A tag of a known type shows its label and sets the text. If two tags share a type,
            // the later text wins. Other types are recorded but change no view.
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
        // Any label whose type was in no tag is hidden. For example, tags [{type: TAG_TYPE2}]
        // leave only the second label showing, and a missing tags array hides both.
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
